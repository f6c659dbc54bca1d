/*
 * Turns the metadata the MySQL server reports for one result-set field (native type code, flag
 * bits, decimals, maximum length, character set index) into the JDBC column description kept in
 * the BaseColumn fields. The constructor first sets names and defaults shared by all types and
 * derives signedness, auto-increment and nullability from the flag bits. A switch on the native
 * type then picks the java.sql.Types code, type name, precision, scale, display size and
 * searchability. For string types, isRealBinary together with the statement's isShowCommand and
 * the connection's treatBinaryAsChar decides whether the column is reported as binary; otherwise
 * determineCaseSensitive is set and isCaseSensitive is left unset.
 */
package hyperion.jdbc.mysql;

import hyperion.jdbc.informixbase.BaseColumn;
import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilTransliterator;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * Has the information about columns in a MySQLResultSet
 */
final class MySQLColumn extends BaseColumn {
    
    private static String footprint = "$Revision:   1.22.1.0  $";

    /**
     * Server type code that both the constructor's switch and isRealBinary test, for example 253
     * for VAR_STRING.
     */
    int nativeType;
    
    /**
     * Falls back to name when the server sends no original name; tableNameOriginal does the same
     * with tableName.
     */
    String nameOriginal;
    String tableNameOriginal;
    String databaseName;
	/**
	 * Read by isRealBinary and the BLOB case; only the value 63 changes how a column is typed.
	 */
	private int		charsetIndex = 0;
    /**
     * Taken from flag bit 0x80; binary typing needs both this and charset 63.
     */
    boolean         isBinary;
    /**
     * Set only for non-binary VARCHAR, VAR_STRING and STRING columns, where the constructor leaves
     * isCaseSensitive unset.
     */
    boolean         determineCaseSensitive;
    /**
     * Written only by isImplicitTemporaryTable.
     */
    private boolean isImplicitTempTable = false;
    
    /**
     * Builds the column description from the field metadata sent by the server.
     */
    MySQLColumn(MySQLImplConnection connection,
    		MySQLImplStatement statement,
                String name,
                String nameOriginal,
                String tableName,
                String tableNameOriginal,
                String catalog,
                
                String schema,
                int nativeType,
                int flags,
                int decimals,
                long maxLength,
                int charsetIndex,
                UtilTransliterator trans)
        throws UtilException
    {
        this.name = name;
        if (nameOriginal == null)
           this.nameOriginal = name;
        else
           this.nameOriginal = nameOriginal;
        this.catalogName = catalog;
        // The schema is always empty, and the catalog is also kept as databaseName.
        this.schemaName = "";
        this.tableName = tableName;
        if (tableNameOriginal == null)
           this.tableNameOriginal = tableName;
        else
           this.tableNameOriginal = tableNameOriginal;
        this.databaseName = catalog;
        label = name;
        // maxLength is a long and can exceed the int range, so it is clamped to Integer.MAX_VALUE
        // instead of wrapping negative; many cases below overwrite this default.
        displaySize = maxLength < Integer.MAX_VALUE ? (int)maxLength : Integer.MAX_VALUE;
        isCurrency = false;
        isDefinitelyWritable = true;
        isWritable = true;
        isReadOnly = false;
        // field flags: 0x20 unsigned, 0x200 auto increment, 0x01 not null, 0x80 binary
        isSigned = (flags & 0x20) > 0 ? false : true;
        isAutoIncrement = (flags & 0x200) > 0 ? true : false;
        isNullable = (flags & 0x1) > 0 ? ResultSetMetaData.columnNoNulls : ResultSetMetaData.columnNullable;
        // Default searchability kept by the cases that do not set 3, such as non-binary strings,
        // DATE, TIME and YEAR.
        isSearchable = 4;
        this.charsetIndex = charsetIndex;
		this.transliterator = trans;
		isBinary = (flags & 0x80) > 0 ? true : false;
        
        // Must be assigned before the switch, because isRealBinary reads nativeType along with
        // charsetIndex and isBinary set just above.
        this.nativeType = nativeType;
        
        switch (nativeType) {
            case 16: // BIT
                // A zero length becomes precision 1; display size is twice the precision, so
                // maxLength 8 gives precision 8 and displaySize 16.
                precision = (int)maxLength > 0 ? (int)maxLength : 1;
                displaySize = precision;
                type = Types.BINARY;
                typeName = "BIT";
                baseDataType = 2;
                displaySize *= 2;
                this.scale = decimals;
            this.isCaseSensitive = false;
            isSearchable = 3;
            	isSigned = false;
                break;
            case 247: // ENUM
                type = Types.VARCHAR;
                typeName = "ENUM";
                precision = (int)maxLength;
                scale = 0;
                isCaseSensitive = false;
            isSigned = false;
                baseDataType = 10;
                break;
            case 248: // SET
                type = Types.VARCHAR;
                typeName = "SET";
                precision = (int)maxLength;
                scale = 0;
                isCaseSensitive = false;
            isSigned = false;
                baseDataType = 10;
                break;
            case 1: // TINY
                precision = (int)maxLength;
                type = Types.TINYINT;
                if (isSigned) {
                    // Signed precision is capped at 3, so a signed maxLength of 4 gives 3;
                    // unsigned keeps maxLength as is.
                    precision = precision < 4 ? precision : 3;
                    typeName = "TINYINT";
                } else {
                    typeName = "TINYINT UNSIGNED";
                }
                this.scale = decimals;
                this.isCaseSensitive = false;
            isSearchable = 3;
                baseDataType = 3;
                break;
            case 2: // SHORT
                type = Types.SMALLINT;
                precision = (int)maxLength;
                if (isSigned) {
                    typeName = "SMALLINT";
                    // Signed SMALLINT precision is capped at 5, so maxLength 6 gives 5.
                    precision = precision < 6 ? precision : 5;
                } else {
                    typeName = "SMALLINT UNSIGNED";
                }
                this.scale = decimals;
                this.isCaseSensitive = false;
            isSearchable = 3;
                baseDataType = 4;
                break;
            case 9: // INT24
                precision = (int)maxLength;
                if (isSigned) {
                    type = Types.INTEGER;
                    typeName = "MEDIUMINT";
                    // Signed MEDIUMINT precision is capped at 8, so maxLength 9 gives 8.
                    precision = precision < 9 ? precision : 8;
                } else {
                    type = Types.INTEGER;
                    typeName = "MEDIUMINT UNSIGNED";
                }
                this.scale = decimals;
                this.isCaseSensitive = false;
            isSearchable = 3;
                baseDataType = 4;
                break;
            case 3: // LONG
                precision = (int)maxLength;
                if (isSigned) {
                    type = Types.INTEGER;
                    typeName = "INTEGER";
                    // Signed INTEGER precision is capped at 10, so maxLength 11 gives 10.
                    precision = precision < 11 ? precision : 10;
                } else {
                    // Unsigned 32-bit values can exceed Integer.MAX_VALUE, so they are reported as
                    // BIGINT.
                    type = Types.BIGINT;
                    typeName = "INTEGER UNSIGNED";
                }
                this.scale = decimals;
                this.isCaseSensitive = false;
            isSearchable = 3;
                baseDataType = 5;
                break;
            case 246: // NEWDECIMAL
            case 0: // DECIMAL
                type = Types.DECIMAL;
                if (isSigned) {
                    typeName = "DECIMAL";
                } else {
                    typeName = "DECIMAL UNSIGNED";
                }
                // One is subtracted from maxLength, and one more when there are decimals. Example:
                // maxLength 12, decimals 2 gives precision 10, scale 2. When precision equals
                // decimals, as with maxLength 4, decimals 2 giving precision 2, displaySize is
                // raised by one.
                this.precision = (int)maxLength - 1;
                if (decimals > 0) this.precision--;
                if (this.precision == decimals) this.displaySize++;
                this.scale = decimals;
                this.isCaseSensitive = false;
            this.isSearchable = 3;
                baseDataType = 8;
                break;
            case 8: // LONGLONG
                this.precision = (int)maxLength;
                if (isSigned) {
                    type = Types.BIGINT;
                    typeName = "BIGINT";
                    // Signed BIGINT precision is capped at 19; unsigned values can exceed
                    // Long.MAX_VALUE and are reported as DECIMAL.
                    this.precision = precision < 20 ? precision : 19;
                } else {
                    type = Types.DECIMAL;
                    typeName = "BIGINT UNSIGNED";
                }
                this.scale = decimals;
                this.isCaseSensitive = false;
            isSearchable = 3;
                baseDataType = 8;
                break;
            case 4: // FLOAT
                type = Types.REAL;
                typeName = isSigned ? "FLOAT" : "FLOAT UNSIGNED";
                this.displaySize = 13;
                     /* But a float may only have six valid digits.	 A further
              * exception is made for integer values of Float that return
              * as 7 valid digits.
              */
                if (maxLength < decimals){
		    this.precision = 7;
		    this.scale = 0;
		}
		else{
		    this.precision = (int)maxLength;
		    this.scale = decimals;
		}
                this.isCaseSensitive = false;
            isSearchable = 3;
                baseDataType = 6;
                break;
            case 5: // DOUBLE
                type = Types.DOUBLE;
                typeName = isSigned ? "DOUBLE" : "DOUBLE UNSIGNED";
                this.displaySize = 22;
                    /* But a double may only have 15 valid digits.	 A further
              * exception is made for integer values of Float that return
              * as 17 valid digits.
              */
                if (maxLength < decimals){
		    this.precision = 15;
		    this.scale = 0;
		}
		else{
		    this.precision = (int)maxLength;
		    this.scale = decimals;
		}
                isCaseSensitive = false;
            isSearchable = 3;
                baseDataType = 7;
                break;
            case 15: // VARCHAR
            case 253: // VAR_STRING
                type = Types.VARCHAR;
                typeName = "VARCHAR";
                precision = (int)maxLength;
                this.scale = 0;
                baseDataType = 10;
		        isSigned = false;
				// Binary typing is skipped for SHOW commands and when the connection treats binary
				// as character data; when taken, displaySize is twice maxLength, so 16 gives 32.
				if(!statement.isShowCommand && !connection.treatBinaryAsChar && isRealBinary(tableNameOriginal))
				{
					this.isCaseSensitive = false;
					type = Types.VARBINARY;
					typeName = "VARBINARY";
					baseDataType = 2;
                    displaySize = (int)maxLength * 2;
                    isSearchable = 3;
				} else {  
                  
                    // Case sensitivity is left to be decided later rather than set here.
                    determineCaseSensitive = true;
                }
                break;
            case 254: // STRING
                type = Types.CHAR;
                typeName = "CHAR";
                precision = (int)maxLength;
                this.scale = 0;
		        isSigned = false;
                baseDataType = 10;
				if(!statement.isShowCommand && !connection.treatBinaryAsChar && isRealBinary(tableNameOriginal))
				{
					this.isCaseSensitive = false;
					type = Types.BINARY;
					typeName = "BINARY";
					baseDataType = 2;
                    displaySize = (int)maxLength * 2;
                    isSearchable = 3;
				} else {
                    // enum (0x100) or set (0x800) flag
                    if ((flags & 0x100) > 0 || (flags & 0x800) > 0) {
                        type = Types.VARCHAR;
                        typeName = "VARCHAR";
                    }
                    determineCaseSensitive = true;
                }
                break;
            case 252: // BLOB
                type = Types.LONGVARBINARY;
                // charset 63 is the binary charset
                if (maxLength == 255) {
                    if(charsetIndex == 63 && this.isBinary) { //This is BLOB
                    	typeName = "TINYBLOB";
                        type = Types.LONGVARBINARY;
                        baseDataType = 2;
                        displaySize = (int)maxLength *2;
                        isSearchable = 3;
                    }
                    else { //This is TEXT
                    	typeName = "TINYTEXT";
                        type = Types.LONGVARCHAR;
                        baseDataType = 10;                       
                    }
                } else if (maxLength == 65535) {
                	if(charsetIndex == 63 && this.isBinary)  { //This is BLOB
                    	typeName = "BLOB";
                        type = Types.LONGVARBINARY;
                        baseDataType = 2;
                        displaySize = (int)maxLength *2;
                        isSearchable = 3;
                    }
                	else { //This is TEXT
                        typeName = "TEXT";
                        type = Types.LONGVARCHAR;
                        baseDataType = 10;
                       
                    }
                } else if (maxLength == 16777215) {
                    if(charsetIndex == 63 && this.isBinary) { //This is BLOB
                    	typeName = "MEDIUMBLOB";
                        type = Types.LONGVARBINARY;
                        baseDataType = 14;
                        displaySize = (int)maxLength *2;
                        isSearchable = 3;
                    }
                    else { //This is TEXT
                    	typeName = "MEDIUMTEXT";
                        type = Types.LONGVARCHAR;
                        baseDataType = 18;
                       
                    }
                } else if (maxLength > 16777215) {
                	if(charsetIndex == 63 && this.isBinary)  { //This is BLOB
                    	typeName = "LONGBLOB";
                        type = Types.LONGVARBINARY;
                        baseDataType = 14;
                        // The comparison is done in long, so a maxLength of 4294967295 doubled is
                        // clamped to Integer.MAX_VALUE instead of overflowing.
                        displaySize =  maxLength * 2 < Integer.MAX_VALUE  ? (int)maxLength * 2 : Integer.MAX_VALUE;
                        isSearchable = 3;
                    }
                	else { //This is TEXT 
                        typeName = "LONGTEXT";
                        type = Types.LONGVARCHAR;
                        baseDataType = 18;
                        
                    }
                } else {
                	if(charsetIndex == 63 && this.isBinary)  { //This is BLOB
                    	typeName = "BLOB";
                        type = Types.LONGVARBINARY;
                        baseDataType = 2;
                        displaySize = maxLength * 2 < Integer.MAX_VALUE ? (int)maxLength *2 : Integer.MAX_VALUE;
                        isSearchable = 3;
                    }
                	else { //This is TEXT
                        typeName = "TEXT";
                        type = Types.LONGVARCHAR;
                        baseDataType = 10;
                       
                    }
                }
                // Clamped the same way, so a LONGTEXT length of 4294967295 gives precision
                // Integer.MAX_VALUE.
                precision = maxLength < Integer.MAX_VALUE ? (int)maxLength : Integer.MAX_VALUE;
                this.scale = 0;
                isCaseSensitive = false;
            isSigned = false;
                break;
            case 10: // DATE
                type = Types.DATE;
                typeName = "DATE";
                precision = (int)maxLength;
                this.scale = 0;
                isCaseSensitive = false;
            isSigned = false;
                baseDataType = 11;
                break;
            case 13: // YEAR
                type = Types.SMALLINT;
                typeName = "YEAR";
                precision = (int)maxLength;
                scale = 0;
                // Unlike the other date and time types, YEAR keeps isSigned from the flags and the
                // default searchability, and leaves isCaseSensitive unset.
                baseDataType = 4;
                break;
            case 11: // TIME
                type = Types.TIME;
                typeName = "TIME";
                precision = (int)maxLength;
                scale = 0;
                isCaseSensitive = false;
            isSigned = false;
                baseDataType = 12;
                break;
            case 7: // TIMESTAMP
                type = Types.TIMESTAMP;
                typeName = "TIMESTAMP";
                scale = 0;
                isCaseSensitive = false;
            isSigned = false;
                baseDataType = 13;
		// Fixed at 19 whatever maxLength the server reports.
		displaySize = 19;
		precision = 19;
                break;
            case 12: // DATETIME
                type = Types.TIMESTAMP;
                typeName = "DATETIME";
                precision = (int)maxLength;
                scale = 0;
                isCaseSensitive = false;
            isSigned = false;
                baseDataType = 13;
                break;
            case 6: // NULL
                type = Types.NULL;
                typeName = "NULL";
                precision = (int)maxLength;
                scale = 0;
                isCaseSensitive = false;
                isSigned = false;
                baseDataType = 0;
                break;
            // Unrecognized codes are reported as VARCHAR named UNKNOWN and leave baseDataType
            // unchanged.
            default:
                type = Types.VARCHAR;
                typeName = "UNKNOWN";
                precision = (int)maxLength;
                scale = 0;
                isSigned = false;
                isCaseSensitive = false;
                break;
        }
        
    }//end constructor
    
	/**
	 * Returns true only for STRING or VAR_STRING fields with charset 63 and the binary flag.
	 * Column names shaped like MONTHNAME(...) or DAYNAME(...), or starting with TIMESTAMPADD(,
	 * return false so those columns stay character types.
	 */
	boolean isRealBinary(String tableOriginal)
	{
		// binary charset on a VAR_STRING (253) or STRING (254) field
		if((this.charsetIndex == 63) && this.isBinary && (nativeType == 254 || nativeType == 253)) {
			// special case for functions - look at function names
			if (name.startsWith("MONTHNAME(") && name.charAt(name.length()-1) == ')')
				return false;
			if (name.startsWith("DAYNAME(") && name.charAt(name.length()-1) == ')')
				return false;
			if (name.startsWith("TIMESTAMPADD("))
				return false;	
			return true;
		}
		return false;
	}

    /**
     * True when tableName starts with "#sql_" and has more than five characters, for example
     * "#sql_1a"; the result is also stored in isImplicitTempTable.
     */
    private boolean isImplicitTemporaryTable() {
        isImplicitTempTable = (tableName.length() > 5 && tableName.startsWith("#sql_"));
        return isImplicitTempTable;
    }
    
}//end MySQLColumn
