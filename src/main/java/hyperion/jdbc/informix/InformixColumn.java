/*
 * Describes one result or parameter column of an Informix SQLI stream and maps its wire type code
 * to JDBC metadata. readColumnInfo or readFParamColumnInfo pull the raw fields from the
 * communication reader in a fixed order and capture the connection's exception factory.
 * analyzeTypeInfo then turns nativeType, extId and qualifier into the JDBC type, type name,
 * precision, scale and display size inherited from BaseColumn. extractColumnName fills name and
 * label from a shared byte buffer, and buildTypeInfo parses a SQL type string into the same raw
 * fields before calling analyzeTypeInfo.
 */
package hyperion.jdbc.informix;

import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilDebug;
import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilTransliterator;
import hyperion.jdbc.informix.sqli.InformixSQLICommunication;
import hyperion.jdbc.informixbase.BaseColumn;
import hyperion.jdbc.informixbase.BaseData;
import hyperion.jdbc.informixbase.BaseExceptions;

import java.sql.SQLException;

public class InformixColumn extends BaseColumn
{
	private static String footprint = "$Revision:   3.12.1.0  $";
//------------------------------------------------------------------------
// Public Data
//========================================================================	
    public Object data;
	public BaseData baseData;
	
	/**
	 * Wire type code that analyzeTypeInfo dispatches on; that method overwrites it with 43, 44 or
	 * 45 for lvarchar, blob or clob, and boolean.
	 */
	public int nativeType;
	/**
	 * Packed per type: the length for the char kinds, precision in the high byte and scale in the
	 * low byte for decimal and money, and start and end codes for datetime.
	 */
	public int qualifier;
	/**
	 * Subtype selector read alongside nativeType; codes 40 and 41 consult it to choose lvarchar,
	 * boolean, blob or clob.
	 */
	public int extId;
	public String typeOwner;
	public int byValue;
	public int alignment;
	public int sourceType;
	/**
	 * Start index of this column's NUL-terminated name inside the buffer that is later passed to
	 * extractColumnName.
	 */
	public int columnNameOffset;
	public int dataOffset;
	public int length;
	
	public boolean allowRandomAccess = true;
	
	/**
	 * Set only by the two read methods; analyzeTypeInfo needs it to raise the interval error, so
	 * one of them must run before that path is reached.
	 */
	BaseExceptions exceptions;
//------------------------------------------------------------------------
// Public Methods
//========================================================================	
public void readColumnInfo(InformixSQLICommunication sqliCommunication)
	throws UtilException
{
	// The reads follow the exact field order of the column description in the stream, and skipping
	// or reordering one shifts every later field. Only the low byte of the 16-bit type word is
	// kept as the type code.
	UtilByteOrderedDataReader reader = sqliCommunication.getReader();
	columnNameOffset 	= reader.readInt16();
    dataOffset			= reader.readInt32();
    nativeType			= reader.readInt16() & 0xff;
    extId 				= reader.readInt32();
    typeOwner	 		= sqliCommunication.readString();
    typeName 			= sqliCommunication.readString();
    byValue 			= reader.readInt16();
    alignment 			= reader.readInt16();
    sourceType 			= reader.readInt32();
    qualifier 			= reader.readInt32();
    // Each column gets its own BaseData bound to the owning connection.
    baseData			= new BaseData(null, sqliCommunication.getImplConnection().connection);
    exceptions 			= sqliCommunication.exceptions;
}

/**
 * Parameter descriptions use a different layout: nullability, type, extId, length, precision and
 * scale, with no name offset, owner or qualifier. qualifier therefore keeps its previous value,
 * which is 0 on a new column.
 */
public void readFParamColumnInfo(InformixSQLICommunication sqliCommunication)
	throws UtilException
{
	UtilByteOrderedDataReader reader = sqliCommunication.getReader();
	isNullable			= reader.readInt8();
	nativeType			= reader.readInt16() & 0xff;
    extId				= reader.readInt32();
    length				= reader.readInt32();
    precision			= reader.readInt16();
    scale	    		= reader.readInt16();
    baseData			= new BaseData(null, sqliCommunication.getImplConnection().connection);
    exceptions 			= sqliCommunication.exceptions;
}

/**
 * Dispatches on nativeType, and on extId for codes 40 and 41, then sets the JDBC type through
 * setType along with the size and sign flags. nCharAsChar reports nchar and nvarchar as CHAR and
 * VARCHAR instead of NCHAR and NVARCHAR. The remapped codes 43 and 44 have no case of their own,
 * so this method expects the wire code.
 */
public void analyzeTypeInfo(boolean nCharAsChar)
	throws SQLException
{
	String dateTimeName = null;

	switch (nativeType)
	{
	//--------------------------------------------------------------------------
	// CHAR TYPES
	//--------------------------------------------------------------------------
	case 0:		/* CHARTYPE */
		typeName = "char";
	    setType(java.sql.Types.CHAR);
	    displaySize = qualifier;
	    precision = qualifier;
	    isSigned = false;
	    isCaseSensitive = true;
		break;

	case 13:	/* VCHARTYPE */
	    typeName = "varchar";
	    setType(java.sql.Types.VARCHAR);
	    displaySize = qualifier;
	    precision = qualifier;
	    isSigned = false;
	    isCaseSensitive = true;
		break;
		
	case 40:	/* LVARCHAR */
		// Any other extId leaves every field as it was.
		if (extId == 1) {
			typeName = "lvarchar";
			nativeType = 43;
			setType(java.sql.Types.LONGVARCHAR);
			displaySize = 2048;	// Default size for LVARCHAR objects
			baseDataType = 10;
		    isSigned = false;
		}
		break;
		
	//--------------------------------------------------------------------------
	// NUMERIC TYPES
	//--------------------------------------------------------------------------
	case 1:		/* SMINTTYPE */
		typeName = "smallint";
		setType(java.sql.Types.SMALLINT);
		break;

	case 2:		/* INTTYPE */
		typeName = "integer";
		setType(java.sql.Types.INTEGER);
		break;

	case 17: /* INT8TYPE */
		setType(java.sql.Types.BIGINT);
		typeName = "INT8";
		break;
		
	case 18: /* SERIAL8TYPE */
		typeName = "serial8";
		setType(java.sql.Types.BIGINT);
	    isAutoIncrement = true;
		isWritable = false;
		isReadOnly = true;
		break;
		
	case 3:		/* FLOATTYPE */
		typeName = "float";
		setType(java.sql.Types.FLOAT);
		break;

	case 4:		/* SMFLOATTYPE */
		typeName = "smallfloat";
		setType(java.sql.Types.REAL);
		break;

	case 6:		/* SERIALTYPE */
		typeName = "serial";
		setType(java.sql.Types.INTEGER);
		isAutoIncrement = true;
		isWritable = false;
		isReadOnly = true;
		break;

	case 5:		/* DECIMALTYPE */
		// Example: qualifier 2562 (0x0A02) gives precision 10 and scale 2, so displaySize is 13.
		typeName = "decimal";
		setType(java.sql.Types.DECIMAL);
		// Precision is kept in the high byte, scale in the low byte
		precision = qualifier >> 8 & 0xff;
		scale = qualifier & 0xff;
		// 'space' for sign char, the decimal dot and a null byte.
		displaySize = precision+3;
		break;
		
	case 8:		/* MONEYTYPE */
		typeName = "money";
		setType(java.sql.Types.DECIMAL);
		// Money uses the same precision and scale packing as decimal.
		precision = qualifier >> 8 & 0xff;
		scale = qualifier & 0xff;
		isCurrency = true;
		displaySize = precision+3;
		break;

	case 15: /* NCHARTYPE */
		typeName = "nchar";
		if (nCharAsChar) {
			setType(java.sql.Types.CHAR);
		} else {
			setType(java.sql.Types.NCHAR);
		}
		displaySize = qualifier;
		precision = qualifier;
		isCaseSensitive = true;
	    isSigned = false;
		break;

	case 16: /* NVCHARTYPE */
		typeName = "nvarchar";
		if (nCharAsChar)
			setType(java.sql.Types.VARCHAR);
		else
			setType(java.sql.Types.NVARCHAR);
		displaySize = qualifier;
		precision = qualifier;
		isCaseSensitive = true;
	    isSigned = false;
		break;

	//--------------------------------------------------------------------------
	// BYTE TYPES
	//--------------------------------------------------------------------------
	case 11: /* BYTETYPE */
		typeName = "byte";
		setType(java.sql.Types.LONGVARBINARY);
		// Only character-style predicates are reported as searchable for this type.
		isSearchable = java.sql.DatabaseMetaData.typePredChar;
		precision = Integer.MAX_VALUE; // don't know?
    	displaySize = Integer.MAX_VALUE; // don't know?
    	isSigned = false;
		break;

	case 12: /* TEXTTYPE */
		typeName = "text";
		setType(java.sql.Types.LONGVARCHAR);
		isSearchable = java.sql.DatabaseMetaData.typePredChar;
		precision = Integer.MAX_VALUE;
		displaySize = Integer.MAX_VALUE;
		isSigned = false;
		break;
    	
	case 41:	/* Extended BOOLEAN/BLOB/CLOB */
		// An extId other than 5, 10 or 11 leaves the type unset.
		if (extId == 5) { //BOOLEAN
			typeName = "boolean";
			nativeType = 45; // Nativetype that will be used in other code
			setType(java.sql.Types.BIT);
			precision = 1;
			scale = 0;
		    isSigned = false;
		} else if (extId == 10) { // BLOB
			typeName = "blob";
			nativeType = 44; // Nativetype that will be used in other code
			setType(java.sql.Types.BLOB);
			precision = Integer.MAX_VALUE;
			displaySize = Integer.MAX_VALUE;
		    isSigned = false;
		} else if (extId == 11) { // CLOB
			typeName = "clob";
			nativeType = 44; // Nativetype that will be used in other code
			setType(java.sql.Types.CLOB);
			precision = Integer.MAX_VALUE;
			displaySize = Integer.MAX_VALUE;
		    isSigned = false;
		}
		
		break;

	case 45:	/* BOOLEAN */
		typeName = "boolean";
		setType(java.sql.Types.BIT);
		precision = 1;
		scale = 0;
	    isSigned = false;
		break;

	//--------------------------------------------------------------------------
	// DATETIME TYPES
	//--------------------------------------------------------------------------
	case 7:		/* DATETYPE */
		typeName = "date";
		setType(java.sql.Types.DATE);
		// Expose date types as unsigned.
	    isSigned = false;
		break;

	case 10:	/* DTIMETYPE */
		dateTimeName = "datetime";
		// fall through
	case 14:	/* INTRVLTYPE */
		// Start and end fields are derived from the qualifier
		{
		// Only the datetime case sets dateTimeName before falling through, so reaching here from
		// code 14 always throws the unsupported-type error for interval.
		if (dateTimeName == null)
		{
	    	/* Throw unsupported property exception */
			String fieldName[] = { "interval" };
			throw exceptions.getException(
				InformixLocalMessages.UNSUPPORTED_TYPE_WITH_NAME, fieldName);
		}
		// For a 16-bit qualifier, sb is the low byte minus the high byte and eb works out to the
		// high byte. The first switch picks the leading field from sb, adds a per-field offset to
		// eb, and sets the full width from that field down to fraction(5). The second switch names
		// the trailing field and subtracts the digits after it. Example: qualifier 3594 (0x0E0A)
		// gives sb = 10 - 14 = -4 and eb = 14, so the result is TIMESTAMP, 'datetime year to
		// second', precision 25 - 6 = 19 and scale 0.
		int sb = (qualifier & 0xff) - (qualifier >> 8);
		int eb = (qualifier & 0xff) - sb;
		// Store data type
        switch (sb) {
        case -4: // YEAR
        	setType(java.sql.Types.TIMESTAMP);
        	typeName	= dateTimeName + " year";
        	eb += 0;
        	precision = 25;
        	break;
        case 32: // MONTH
        	setType(java.sql.Types.TIMESTAMP);
        	typeName	= dateTimeName + " month";
        	eb += 4;
        	precision = 20;
        	break;
        case 66: // DAY
        	setType(java.sql.Types.TIMESTAMP);
        	typeName	= dateTimeName + " day";
        	eb += 6;
        	precision = 17;
        	break;
        case 100: // HOUR
        	setType(java.sql.Types.TIME);
        	typeName	= dateTimeName + " hour";
        	eb += 8;
        	precision = 14;
        	break;
        case 134: // MINUTE
        	setType(java.sql.Types.TIME);
        	typeName	= dateTimeName + " minute";
        	eb += 10;
        	precision = 11;
        	break;
        case 168: // SECOND
        	setType(java.sql.Types.TIME);
        	typeName	= dateTimeName + " second";
        	eb += 12;
        	precision = 8;
        	break;
        case 202: // FRACTION_
        	setType(java.sql.Types.TIME);
        	typeName	= dateTimeName + " fraction";
        	eb += 14;
        	precision = 5;
        	break;
        }
        // Add the ending bytes to type name and correct the precision
        switch (eb) {
        case 4: // YEAR
        	typeName 	+= " to year";
        	precision 	-= 21;
        	scale = 0;
        	break;
        case 6: // MONTH
        	typeName 	+= " to month";
        	precision 	-= 18;
        	scale = 0;
        	break;
        case 8: // DAY
        	typeName 	+= " to day";
        	precision 	-= 15;
        	scale = 0;
        	// If sb=YEAR, you have a date, else, a timestamp...
        	if (sb == -4)
        		setType(java.sql.Types.DATE);
        	break;
        case 10: // HOUR
        	typeName 	+= " to hour";
        	precision 	-= 12;
        	scale = 0;
        	break;
        case 12:
        	typeName 	+= " to minute";
        	precision 	-= 9;
        	scale = 0;
        	break;
        case 14:
        	typeName 	+= " to second";
        	precision 	-= 6;
        	scale = 0;
        	break;
        case 15:
        	typeName 	+= " to fraction(1)";
        	precision -= 4;
        	scale = 1;
        	break;
        case 16:
        	typeName 	+= " to fraction(2)";
        	precision 	-= 3;
        	scale = 2;
        	break;
        case 17:
        	typeName 	+= " to fraction(3)";
        	precision 	-= 2;
        	scale = 3;
        	break;
        case 18:
        	typeName 	+= " to fraction(4)";
        	precision 	--;
        	scale = 4;
        	break;
        case 19:
        	typeName 	+= " to fraction(5)";
        	precision 	-= 0;
        	scale = 5;
        	break;
        }
        // Expose date types as unsigned.
	    isSigned = false;
		break;
		}

	default:
		UtilDebug.DDTek_assert("Informix type " + nativeType + " not supported.", false);
		break;
	}
}

/**
 * The name runs from columnNameOffset up to the first NUL byte. If no NUL follows, stop stays 0
 * and the decode length is zero or negative. Any decode exception is swallowed, which leaves name
 * and label empty.
 */
public void extractColumnName(UtilTransliterator dataConverter, byte[] buffer)
{
	name = "";
	label = "";
	int i, stop, start;
	stop = 0;
	start = columnNameOffset;
	for (i = start; i < buffer.length; i++) {
		if (buffer[i] == 0) {
			stop = i;
			break;
		}
	}

	try {
		// label and name share the same decoded string.
		label = name = dataConverter.decode(buffer, start, stop - start);
	}
	catch (Exception e)
	{
	}

	// Names starting with '(' are expressions, so don't put that in.
	if (name.length() > 0 && name.charAt(0) == '(') {
		name = "";
		label = "";
	}
}

/**
 * Derives nativeType and extId, and the qualifier for char, varchar and decimal, from a SQL type
 * string, then relies on analyzeTypeInfo for everything else. The string is lowercased first, so
 * 'INT8' matches int8.
 */
public void buildTypeInfo(String sqlType, boolean nCharAsChar)
	throws SQLException
{
	int l_paren, l_comma, r_paren;
	l_paren = l_comma = r_paren = 0;

	sqlType = sqlType.toLowerCase();
	if (sqlType.startsWith("char") || sqlType.startsWith("nchar")) {
		l_paren = sqlType.indexOf('(');
		r_paren = sqlType.indexOf(')');
		// A bare char or nchar without parentheses means length 1; char(20) gives qualifier 20.
		qualifier = 1;
		if (l_paren != -1 && r_paren != -1) {
			qualifier = Integer.parseInt(
					sqlType.substring(l_paren + 1, r_paren));
		}
		typeName = sqlType.startsWith("n") ? "nchar" : "char";
	} else if (sqlType.startsWith("varchar") || sqlType.startsWith("nvarchar")) {
		l_paren = sqlType.indexOf('(');
		l_comma = sqlType.indexOf(',');
		r_paren = sqlType.indexOf(')');
		// For varchar(m,r) only m becomes the qualifier, and the text after the comma is ignored.
		if (l_comma == -1) {
			qualifier = Integer.parseInt(
					sqlType.substring(l_paren + 1, r_paren));
		} else {
			qualifier = Integer.parseInt(sqlType.substring(
					l_paren + 1, l_comma));
		}
		typeName = sqlType.startsWith("n") ? "nvarchar" : "varchar";
	} else if (sqlType.startsWith("decimal")) {
		l_paren = sqlType.indexOf('(');
		l_comma = sqlType.indexOf(',');
		r_paren = sqlType.indexOf(')');
		// Without parentheses, precision and scale both stay 0. decimal(10,2) gives precision 10,
		// scale 2 and qualifier 2562, the same packing that analyzeTypeInfo unpacks.
		precision = scale = 0;
		if (l_paren != -1 || r_paren != -1) {
			if (l_comma == -1) {
				precision = Integer.parseInt(
						sqlType.substring(l_paren + 1, r_paren));
			} else {
				precision = Integer.parseInt(
						sqlType.substring(l_paren + 1, l_comma));
				scale = Integer.parseInt(
						sqlType.substring(l_comma + 1, r_paren));
			}
		}
		qualifier = (precision << 8) + scale;
		typeName = "decimal";
	} else if (sqlType.startsWith("references")) {
		// Skips the 10-character keyword and keeps the next four characters, so 'references byte'
		// becomes 'byte'.
		typeName = sqlType.substring(10).trim().substring(0, 4);
	} else {
		/* Just get the first term */
		l_paren = sqlType.indexOf(' ');
		// The name ends at the first space or '(', whichever comes earlier, so 'money(16,2)' gives
		// 'money'. Such types keep their previous qualifier, because it is not parsed here.
		r_paren = sqlType.indexOf('(');
		if (r_paren != -1 && (l_paren == -1 || r_paren < l_paren)) {
			l_paren = r_paren;
		}
		if (l_paren == -1) {
			typeName = sqlType;
		} else {
			typeName = sqlType.substring(0, l_paren);
		}
	}

	// A name not in this chain leaves nativeType and extId unchanged, so analyzeTypeInfo works
	// from whatever values the column already held.
	if (typeName.equals("char")) {
		nativeType = 0;
	} else if (typeName.equals("varchar")) {
		nativeType = 13;
	} else if (typeName.equals("nchar")) {
		nativeType = 15;
	} else if (typeName.equals("nvarchar")) {
		nativeType = 16;
	} else if (typeName.equals("lvarchar")) {
		// lvarchar, clob and blob are stored as wire codes 40 and 41 with an extId, so
		// analyzeTypeInfo takes its extended-type branches and remaps them.
		nativeType = 40;
		extId = 1;
	} else if (typeName.equals("date")) {
		nativeType = 7;
	} else if (typeName.equals("smallint")) {
		nativeType = 1;
	} else if (typeName.equals("integer") || typeName.equals("int")) {
		nativeType = 2;
	} else if (typeName.equals("serial")) {
		nativeType = 6;
	} else if (typeName.equals("int8")) {
		nativeType = 17;
	} else if (typeName.equals("serial8")) {
		nativeType = 18;
	} else if (typeName.equals("smallfloat")) {
		nativeType = 4;
	} else if (typeName.equals("float")) {
		nativeType = 3;
	} else if (typeName.equals("decimal")) {
		nativeType = 5;
	} else if (typeName.equals("money")) {
		nativeType = 8;
	} else if (typeName.equals("text")) {
		nativeType = 12;
	} else if (typeName.equals("byte")) {
		nativeType = 11;
	} else if (typeName.equals("boolean")) {
		nativeType = 45;
	} else if (typeName.equals("clob")) {
		nativeType = 41;
		extId = 11;
	} else if (typeName.equals("blob")) {
		nativeType = 41;
		extId = 10;
	} 
	analyzeTypeInfo(nCharAsChar);
}
}
