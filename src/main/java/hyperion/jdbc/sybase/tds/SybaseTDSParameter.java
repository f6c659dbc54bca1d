/*
 * Builds the format entry and the value bytes for one RPC parameter of a Sybase TDS request. setup
 * copies the name, direction, SQL type and value from the BaseParameters entry at a given index,
 * and setSqlType or setUserType may then override the types. prepareTDSData picks a native type
 * code, converts data into the class that code needs, and fills in the length, precision, scale,
 * sign and fmtLength fields. writeFormat and then writeData serialize the parameter from those
 * fields without recomputing them, so the calls must come in that order.
 */
package hyperion.jdbc.sybase.tds;

import hyperion.jdbc.sybase.SybaseDateTime;
import hyperion.jdbc.sybase.SybaseImplConnection;
import hyperion.jdbc.sybase.SybaseMetaData;
import hyperion.jdbc.informixbase.BaseCharacterStreamWrapper;
import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbc.informixbase.BaseData;
import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.jdbc.informixbase.BaseInputStreamWrapper;
import hyperion.jdbc.informixbase.BaseParameter;
import hyperion.jdbc.informixbase.BaseParameters;
import hyperion.jdbc.informixbase.BaseTimestamp;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilDebug;
import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilTransliterator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The class is used for process RPC parameters.
 */

public class SybaseTDSParameter extends SybaseTDS {

	private static String footprint = "$Revision:   3.33.1.1  $";

	/**
	 * Factory for every SQLException raised here; it also wraps UtilException and IOException
	 * failures from the writer and streams.
	 */
	BaseExceptions exceptions;

	/**
	 * Is this an input parameter.
	 */
	public boolean isInput;

	/**
	 * Is this an output parameter.
	 */
	public boolean isOutput;

	/**
	 * The parameter sql type.
	 */
	public int sqlType;
	/**
	 * Reset to 0 by setup. prepareTDSData sets it to 34 or 35 for the national character SQL
	 * types, and isUniCharacterType and writeFormat read it.
	 */
	public int userType;

	/**
	 * TRUE unless the SQL type was set explicitly through setSqlType.
	 */
	private boolean sqlTypeInferredByApp;

	/**
	 * Native type of input value.
	 */
	public short nativeTypeOfInputVal;

	/**
	 * The actual length of input value. Used in writing TDS Data.
	 */
	public int actualDataLengthOfInputVal;

	/**
	 * Precision of input value. Used in writing TDS data for binary buffer.
	 */
	public int precisionOfInputVal;

	/**
	 * Scale of input value. Used in writing TDS data for binary buffer.
	 */
	public int scaleOfInputVal;
	
	/**
	 * Sign of input value. Used in writing TDS data for binary buffer
	 */
	public int signOfInputVal;
	
    /**
     * The magnitude of a decimal is compared with this to detect zero, which is then given
     * precision 1 and scale 1.
     */
    private static final BigInteger ZERO = new BigInteger("0"); //$NON-NLS-1$

	/**
	 * Scale for output parameter.
	 */
	public int scaleOfOutputVal;

	/**
	 * Parameter value.
	 */
	public Object data;

	/**
	 * Data type of parameter value.
	 */
	public int baseDataType;

	/**
	 * Parameter name. Only set for named parameters.
	 */
	public String name;

	/**
	 * Length of the parameter format.
	 */
	public int fmtLength;

	/**
	 * Optional meta data for output value.
	 */
	public SybaseMetaData metaDataForOutputValue = null;

    /**
     * The input entry when one exists, otherwise the output entry; prepareTDSData reads nullness
     * and converted values from it.
     */
    BaseParameter par;

	/**
	 * Reported in error parameters, and in setup it picks which fixed name a named parameter gets.
	 */
	int paramIndex;
    /**
     * Supplies the wide-table flag and the transliterators that writeData switches between.
     */
    SybaseTDSCommunication comm;
    /**
     * Its implConnection is cast to SybaseImplConnection to read the server version, the page size
     * and date/time support.
     */
    BaseConnection connection;

    /**
     * Stands in for an empty character value so that a one-character string with length 1 is sent
     * instead.
     */
    static String SINGLE_BLANK = new String(" ");

    
	/**
	 * Only stores the exception factory; setup must run before prepareTDSData, since the other
	 * fields start unset.
	 */
	public SybaseTDSParameter(BaseExceptions exceptions) {
		this.exceptions = exceptions;
	}
	
     
     public void setup(SybaseTDSCommunication comm, BaseConnection connection,
                    BaseParameters parameters, int paramIndex, 
			        boolean namedParams)
	{
		BaseParameter input, output;

		this.paramIndex = paramIndex;
        this.comm = comm;
        this.connection = connection;
		name = ""; //$NON-NLS-1$

		if (namedParams) {
			switch (paramIndex) {
				case 2 : {
					name = "@name"; //$NON-NLS-1$

					break;
				}

				case 3 : {
					name = "@status"; //$NON-NLS-1$

					break;
				}

				case 4 : {
					name = "@flags"; //$NON-NLS-1$

					break;
				}

				case 5 : {
					name = "@mode"; //$NON-NLS-1$

					break;
				}
			}
		}

		// -1 means no native type has been chosen yet; an SQL type that prepareTDSData does not
		// handle leaves it at -1 and trips the format-length assertion.
		nativeTypeOfInputVal = -1;
		actualDataLengthOfInputVal = 0;

		// The parameter is input, output or both, depending on which list has an entry at this
		// index.
		input = parameters.getInput(paramIndex);
		isInput = input != null;
		output = parameters.getOutput(paramIndex);
		isOutput = output != null;

		// The output scale is kept for the decimal mapping, where it fixes the scale of the
		// format.
		if (isOutput) {
			scaleOfOutputVal = output.scale;
		}

		// When both entries exist, the input supplies the type and value; at least one must exist,
		// because par is dereferenced next.
		par = isInput ? input : output;

		sqlType = par.sqlType;
		// true means the type came from the parameter entry; only then may a BIGINT value be sent
		// as an int.
		sqlTypeInferredByApp = true;
		data = par.getObject();

		baseDataType = par.getType();
		userType = 0;
	}
 
	/**
	 * This function is used to determine if the sql type is a character type.
	 */
	private boolean isCharacterType(int type) {
		// Accepts the same SQL types as the character branch of prepareTDSData; the native type 36
		// cases use it to tell text from bytes.
		switch (type) {
			case Types.CHAR :
			case Types.VARCHAR :
			case Types.LONGVARCHAR :
			case Types.NCHAR :
			case Types.NVARCHAR :
			case Types.LONGNVARCHAR :
			case Types.CLOB :
			case Types.NCLOB :
			case -8 :
			case -10 :
				return true;
		}
		return false;
	}

    /**
     * Tells whether character data goes through the UCS-2 transliterator. It reads the fields, so
     * it sees a userType set by prepareTDSData or setUserType.
     */
    private boolean isUniCharacterType() {
	    switch (this.sqlType) {
            case Types.NCHAR :
            case Types.NVARCHAR :
            case Types.LONGNVARCHAR :
            case Types.NCLOB :
            case -8 :
            case -10 :
                return true;
            default:
            // For any other SQL type the user type decides, so a CHAR parameter given user type 34
            // through setUserType still counts as Unicode.
            switch (this.userType) {
                case 34 :
                case 35 :
					return true;
            }
	    }
        return false;
    }

	/**
	 * Also clears sqlTypeInferredByApp, which turns off the BIGINT-as-int shortcut in
	 * prepareTDSData.
	 */
	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
		sqlTypeInferredByApp = false;
	}

	/**
	 * prepareTDSData overwrites this for the national character SQL types, so a value set here
	 * only lasts for other types.
	 */
	public void setUserType(int userType) {
		this.userType = userType;
	}


    /**
     * Maps the SQL type and the base data type to a native type, converting data to match, and
     * then computes fmtLength. For null or output-only values most branches set only the native
     * type and leave actualDataLengthOfInputVal at the 0 from setup.
     */
    public void prepareTDSData() throws SQLException {
        long length;
        // Determine the TDS type by the SQL type
        // and input data taxonomy.
        switch (this.sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
            case -8:
            case -10:
                // Each base data type measures its length differently; types 20 and other
                // non-string values are converted first, so data and baseDataType agree when
                // writeData runs.
                if (isInput && !par.isNull()) {
                    length = 0;
                    switch (baseDataType) {
                        case 10:
                            length = ((String)data).length();
                            break;
                        case 15:
                            length = ((BaseInputStreamWrapper)data).determineLength();
                            break;
                        case 18:
                            length = ((BaseCharacterStreamWrapper)data).determineLength();
                            break;
                        case 20:
                            // Turning the value into a reader and relabeling it as 18 lets
                            // writeData treat it like any other character stream.
                            data = par.getCharacterStreamReader(-1, connection, exceptions);
                            length = ((BaseCharacterStreamWrapper)data).determineLength();
                            baseDataType = 18;
                            break;
                        default:
                            data = par.getString(-1, exceptions);
                            length = ((String)data).length();
                            break;
                    }
                    // An empty value is always sent as one blank with native type 39, whatever the
                    // server version.
                    if (length == 0) { // sending empty string
                        nativeTypeOfInputVal = 39;
                        actualDataLengthOfInputVal = 1;
                        data = SINGLE_BLANK;
                    }
                    else if (((SybaseImplConnection)connection.implConnection).getServerVersion() < 12.5) {
                        // Below server version 12.5 a length over 255 raises error 7004 with
                        // SQLState 22001, naming the parameter index; for example 300 fails and
                        // 255 passes.
                        if (length > 255) {
						String[] params = new String[1];
						params[0] = String.valueOf(paramIndex);
						throw exceptions.getException(7004, params, "22001");
                        }
                        nativeTypeOfInputVal = 39;
                        actualDataLengthOfInputVal = (int)length;
                        // The value is read again as a String because writeData writes native type
                        // 39 with writeStringWithLength8, even when data was a stream.
                        data = par.getString(-1, exceptions);
                    }
                    else if (length < ((SybaseImplConnection)connection.implConnection).getPageSize())
                    {
                        // From 12.5 on, a value shorter than the page size uses native type -81
                        // with its exact length; a length equal to or above the page size, for
                        // example 2048 against a 2048 page, takes native type 36 and is streamed.
                        nativeTypeOfInputVal = -81;
                        actualDataLengthOfInputVal = (int)length;
                    }
                    else
                        nativeTypeOfInputVal = 36;
                }
                else {
                    // A null input or an output-only parameter still gets native type 39, with an
                    // empty string as data.
                    nativeTypeOfInputVal = 39;
                     data = "";
                }
                
                // The national character SQL types force user type 34 or 35. That selects the
                // UCS-2 transliterator and, for native type -81, changes the type written in the
                // format.
                switch (this.sqlType) {
                    case Types.NCHAR :
                    case -8 :
                        this.userType = 34;
                        break;
                    case Types.NVARCHAR :
                    case Types.LONGNVARCHAR :
                    case Types.NCLOB :
                    case -10 :
                        this.userType = 35;
                        break;
                }
                break;
            
            case Types.BIT :
                // A null BIT is rejected with error 7006 and SQLState 23000 unless the parameter
                // is also an output.
                if (par.isNull() && !isOutput) {
                    String[] params = new String[1];
                    params[0] = String.valueOf(paramIndex);
                    throw exceptions.getException(7006, params, "23000");
                }
                nativeTypeOfInputVal = 50;	
                if (isInput && !par.isNull()) {
                    data = new Boolean(par.getBoolean(exceptions));
                }
                break;
            case Types.INTEGER:
            case Types.TINYINT:
            case Types.SMALLINT:
                // TINYINT and SMALLINT are widened to a 4-byte Integer, which writeData writes in
                // its length-4 case.
                nativeTypeOfInputVal = 38;
                if (isInput && !par.isNull()) {
                    data = new Integer(par.getInteger(exceptions));
                    actualDataLengthOfInputVal = 4;
                }
                break;
            case Types.BIGINT :
                // Values that fit into an int are sent as an int.
                if (sqlTypeInferredByApp && isInput && !isOutput &&
                    !par.isNull() && par.getType() == 5) {
                    // The shortcut applies only to base type 5 when the type was not set through
                    // setSqlType. For example, 42 is sent as native type 38 with length 4, while
                    // 3000000000 falls through to the decimal path.
                    long longVal = par.getLongNoConvert();
                    if (longVal >= -2147483648L && longVal <= 2147483647L) {
                        nativeTypeOfInputVal = 38;
                        data = new Integer((int)longVal);
                        actualDataLengthOfInputVal = 4;
                        break;
                    }
                }
                // fall through
            case Types.NUMERIC:
            case Types.DECIMAL:
                // A decimal is sent as the unsigned unscaled magnitude plus a separate sign, with
                // precision and scale in the format.
                nativeTypeOfInputVal = 106;
                BigDecimal bigDecimal;
                // An output takes its scale from the output parameter, capped at 38, and a fixed
                // precision of 38. An input-only value gets scale -1, which means the scale is
                // taken from the value itself.
                if (isOutput) {
                    if (scaleOfOutputVal > 38)
                    scaleOfInputVal = 38;
                    else
                    scaleOfInputVal = scaleOfOutputVal;
                    precisionOfInputVal = 38;  
                }
                else {
                    scaleOfInputVal = -1;
                }
                if (isInput && !par.isNull()) {
                    // 33 marks the value as non-null; writeData replaces it with the real byte
                    // count.
                    actualDataLengthOfInputVal = 33;
                    // Base type 8 data is used as a BigDecimal as it is; any other type is
                    // converted.
                    if (baseDataType != 8) {
                    data = par.getBigDecimal(exceptions);
                    }
                    bigDecimal = (BigDecimal)data;
                    // A larger output scale pads the value, for example 1.5 at scale 3 becomes
                    // 1.500. A smaller one loses digits when toBigInteger drops the fraction, for
                    // example 1.2345 at scale 2 gives 123.
                    if (scaleOfInputVal > bigDecimal.scale()) {
                        data = bigDecimal.setScale(scaleOfInputVal);
                    }
                    else {
                        if (scaleOfInputVal == -1)
                        scaleOfInputVal = bigDecimal.scale();
                    }
                    
                    // BigDecimal can have a negative scale.
                    if (scaleOfInputVal < 0) {
                        // For example, 1E+3 has scale -3; resetting the scale to 0 makes its
                        // magnitude 1000.
                        scaleOfInputVal = 0;
                        data = bigDecimal.setScale(scaleOfInputVal);
                    }
                    
                    // This is the unscaled magnitude without its sign, for example -12.34 at scale
                    // 2 gives 1234; the sign travels in signOfInputVal.
                    BigInteger bigInteger = bigDecimal.movePointRight(scaleOfInputVal).toBigInteger().abs();

                    if (!isOutput) {
                        // For an input-only value, precision is the digit count of the magnitude,
                        // raised to the scale if the scale is larger: 0.05 gives magnitude 5,
                        // which is 1 digit raised to precision 2.
                        if (bigInteger.compareTo(ZERO) == 0) {
                            precisionOfInputVal = 1;
                            scaleOfInputVal = 1;
                        }
                        else {
                            precisionOfInputVal = String.valueOf(bigInteger).length();
                            if (precisionOfInputVal < scaleOfInputVal)
                                precisionOfInputVal = scaleOfInputVal;
                        }
                    }

                    signOfInputVal = bigDecimal.signum();
                    
                    // Error 7005 with SQLState JZ00B is raised here. An output already has
                    // precision 38 and a scale capped at 38, so only an input-only value can reach
                    // it.
                    if (precisionOfInputVal > 38 || scaleOfInputVal > 38) {
                        String[] param = new String[1];
                        param[0] = String.valueOf(paramIndex);
                        throw exceptions.getException(7005, param, "JZ00B");
                    }
                    // From here on data holds the BigInteger magnitude that writeData's native
                    // type 106 case casts to.
                    data = bigInteger;
                }
                else {
                    // A null input-only value gets scale 19 for the format; no precision is
                    // computed on this path.
                    if(scaleOfInputVal == -1)
                    scaleOfInputVal = 19; // default scale
                }
                break;      
             case Types.REAL:
            case Types.DOUBLE:
            case Types.FLOAT:
                // All three floating SQL types are sent as an 8-byte Double.
                nativeTypeOfInputVal = 109;
                if (isInput && !par.isNull()) {
                    data = new Double(par.getDouble(exceptions));
                    actualDataLengthOfInputVal = 8;
                }
                break;            
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                // Follows the character branch: type 19 becomes a binary stream relabeled 14, and
                // other non-array types become byte arrays. There is no special case for empty
                // values, so on 12.5 or later an empty array takes native type -31 with length 0.
                if (isInput && !par.isNull()) {
                    length = 0;
                    switch (baseDataType) {
                        case 2:
                            length = ((byte[])data).length;
                            break;
                        case 14:
                            length = ((BaseInputStreamWrapper)data).determineLength();
                            break;
                        case 19:
                            data = par.getBinaryStream(-1, connection, exceptions);
                            length = ((BaseInputStreamWrapper)data).determineLength();
                            baseDataType = 14;
                            break;
                        default:
                            data = par.getBytes(-1, exceptions);
                            length = ((byte[])data).length;
                            break;
                    }
                    // Older servers get native type 37 with at most 255 bytes; the value is read
                    // again as a byte array because writeData writes 37 with writeBytes.
                    if (((SybaseImplConnection)connection.implConnection).getServerVersion() < 12.5) {
                        if (length > 255) {
                            String[] params = new String[1];
                            params[0] = String.valueOf(paramIndex);
                            throw exceptions.getException(7004, params, "22001");
                        }
                        nativeTypeOfInputVal = 37;
                        actualDataLengthOfInputVal = (int)length;
                        data = par.getBytes(-1, exceptions);
                    }
                    else if (length < ((SybaseImplConnection)connection.implConnection).getPageSize()) {
                        nativeTypeOfInputVal = -31;
                        actualDataLengthOfInputVal = (int)length;
                    }
                    else {
                        nativeTypeOfInputVal = 36;
                    }
                }
                else {
                    // A null or output-only binary value uses native type 37, and writeData then
                    // writes a zero length.
                    nativeTypeOfInputVal = 37; 
                }
                break;
            case Types.DATE: // fall through
            case Types.TIME:
                // DATE and TIME have native types of their own only when the connection reports
                // support for them; otherwise both fall through to the timestamp path.
                if (((SybaseImplConnection)connection.implConnection).supportsDateAndTimeTypes) {
                    if (sqlType == Types.DATE) {
                        nativeTypeOfInputVal = 123;
                        if (isInput && !par.isNull()) {
                            data = par.getDate(exceptions);
                            actualDataLengthOfInputVal = 4;
                            // The date is checked by SybaseDateTime.validateDate before it can be
                            // sent.
                            SybaseDateTime.validateDate(exceptions, (Date)data);
                        }
                    }
                    else {
                        nativeTypeOfInputVal = -109;
                        if (isInput && !par.isNull()) {
                            // TIME is read as a timestamp because writeData passes it to
                            // toNativeTime as a BaseTimestamp.
                            data = par.getTimestamp(exceptions);
                            actualDataLengthOfInputVal = 4; 
                        }
                    }
                    break;
                }
                // fall through
            case Types.TIMESTAMP:
                nativeTypeOfInputVal = 111;
                if (isInput && !par.isNull()) {
                    try {
                        data = par.getTimestamp(exceptions);
                        actualDataLengthOfInputVal = 8;
                    }
                    catch (SQLException e) {
                        // The value cannot be read as a timestamp, so it is passed as a string.
                        data = par.getString(23, exceptions);
                        nativeTypeOfInputVal = 39;
                        actualDataLengthOfInputVal = ((String)data).length();    
                    }
                    if(nativeTypeOfInputVal == 111){
                        SybaseDateTime.validateTimestamp(exceptions,(BaseTimestamp)data);
                    }
                }
                break;
            // Any other SQL type keeps native type -1, which reaches the assertion in the
            // format-length switch.
            default :
                break;
        }

        /*
         Compute the format
         */
        fmtLength =
            1 // Parameter name length
            +name.length()
            +4 // status
            +1 // type
            +1; // format length
        // The format-length field is 4 bytes with wide tables and 1 byte without. For example,
        // @status with native type 38 and wide tables gives 1 + 7 + 4 + 1 + 1 + 4 + 1 = 19.
        if (comm.supportsWideTables) {
            fmtLength += 4; // format length for wide tables
        } else {
            ++fmtLength;
        }

        // The extra bytes counted for each native type match what writeFormat writes after the
        // type byte for that type.
        switch (nativeTypeOfInputVal) {
            case 111 :
            case 39 :
            case 37 :
            case 38 :
                ++fmtLength; // max length
                break;
            case 36 :
                fmtLength += 3; // max length, pattern length
                break;
            case 106 :
                fmtLength += 3; // max length, precision, scale
                break;
            case 109 :
            case -109 :
            case 123 :
                ++fmtLength; // max length
                break;
            case 50 :
                break;
            case -81 :
            case -31 :
                fmtLength += 4; // max length
                break;
            default:
                UtilDebug.DDTek_assert("Unexpected TDS Type", false);
                break;
        }
    }

    
	/**
	 * Writes the parameter name with a one-byte length, the status, the user type, the native
	 * type, the type-specific length fields and a zero locale byte. The status is 1 for output
	 * parameters and 0 otherwise: 4 bytes when wideStatus is set, 1 byte when not.
	 */
	public void writeFormat(UtilByteOrderedDataWriter writer, boolean wideStatus) throws UtilException {

		// Parameter name length
		writer.writeStringWithLength8(name);
		if (wideStatus) {
		    // Status
	        writer.writeInt32(isOutput ? 1 : 0);
	    }
	    else { // There is no wide status field
	        writer.writeInt8(isOutput ? 1 : 0);
	    }

        // Parameter type
        if ((userType == 34 || userType == 35) && nativeTypeOfInputVal == -81) {
                // A Unicode value of native type -81 is written in the format as type -31 with
                // user type 34 or 35. Every other case writes user type 0, even when setUserType
                // gave another value.
                writer.writeInt32(this.userType);
                writer.writeInt8(-31);
        } else {
                writer.writeInt32(0);
                writer.writeInt8(nativeTypeOfInputVal);
        } 
		switch (nativeTypeOfInputVal) {
		// Native type 36 writes one code byte, 5 for Unicode text, 3 for other text and 4 for
		// bytes, followed by a zero pattern length.
		case 36:
			// Max length
			// Determine the use of the unicode type
		    if (isCharacterType(sqlType)) {
		    	if (isUniCharacterType()) {
		    		writer.writeInt8(5);
		    	} else {
		    		writer.writeInt8(3);
		    	}
		    	} else {
		    		writer.writeInt8(4);
		    	}
			//  pattern length
			writer.writeInt16(0);
			break;

		// Native types -81 and -31 declare a fixed maximum, 16384 and Integer.MAX_VALUE, whatever
		// the actual length.
		case -81:
			// Max length
			writer.writeInt32(16384);
			break;

		case -31:
			// Max length
			writer.writeInt32(Integer.MAX_VALUE);
			break;

		// Precision and scale come from prepareTDSData; the maximum 33 equals the marker it gives
		// non-null decimals.
		case 106:
			// Max length
			writer.writeInt8(33);

			//Precision
			writer.writeInt8(precisionOfInputVal);

			// Scale
			writer.writeInt8(scaleOfInputVal);

			break;

		// Native types 39 and 37 share the 255 maximum, which matches the limit checked for
		// servers below 12.5.
		case 39:
			// Max length
		case 37:
			writer.writeInt8(0xFF);
			break;

                // Fixed-size types write their size: 4 for the Integer type 38, 8 for the Double
                // type 109 and the timestamp type 111, 4 for date and time, and nothing for type
                // 50.
                case 38:
                        //Max Length as long
                        writer.writeInt8(4);
                        break;
                case 109:
                        //Max Length as long
                        writer.writeInt8(8);
                        break;
                case 50:
                    break;
		case 111:
                        //Max Length as long
                        writer.writeInt8(8);
                        break;
		case 123:
		case -109:
                        //Max Length as long
                        writer.writeInt8(4);
                        break;

		default:
			UtilDebug.DDTek_assert("Unexpected TDS Type", false);
			break;
		}

		// locale
		writer.writeInt8(0);
	}

    
	/**
	 * Writes the value in the layout of nativeTypeOfInputVal and casts data to whatever class
	 * prepareTDSData left in it. Character cases change the writer's transliterator and set it
	 * back to the default charset afterwards, so that later writes are not encoded with the
	 * parameter's charset.
	 */
	public void writeData(UtilByteOrderedDataWriter writer) throws UtilException,
            SQLException
	{
		switch (nativeTypeOfInputVal) {

		case -81:
                        try {
                            // Determine the use of unicode
                            if (userType == 34 || userType == 35) 
                                writer.setTransliterator(comm.ucs2Transliterator);
                            else writer.setTransliterator(comm.transliteratorForCharData);
                            switch (baseDataType) {
                                case 15:
                                // The stream length comes from determineLength, the same value
                                // that prepareTDSData compared with the page size.
                                writer.writeAsciiStreamWithLength32((InputStream)data, (int)((BaseInputStreamWrapper)data).determineLength());
                                break;
                                case 18:
                                writer.writeReaderWithLength32((Reader)data, (int)((BaseCharacterStreamWrapper)data).determineLength());
                                break;
                                default:
                                writer.writeStringWithLength32((String) data);
                                break;
                            }
                            writer.setTransliterator(comm.transliteratorForDefaultCharset);
					} catch (UtilException utilException) {
                            // The default transliterator is restored on failure as well, before
                            // the UtilException is wrapped as an SQLException.
                            writer.setTransliterator(comm.transliteratorForDefaultCharset);
                            throw exceptions.getException(utilException); 
                        }
			break;

		case -31:
                        try {
                                switch (baseDataType) {
                                    case 14:
                                // Streams write the length from determineLength; byte arrays write
                                // the length stored by prepareTDSData and then the bytes.
                                writer.writeStreamWithLength32((InputStream)data, (int)((BaseInputStreamWrapper)data).determineLength());
                                break;
                                default:
                                writer.writeInt32(actualDataLengthOfInputVal);
                                writer.writeBytes((byte[]) data);
					break;
					}
                        } catch (UtilException utilException) {
                                throw exceptions.getException(utilException); 
					}
			break;

		case 36 :
			// Values at or above the page size go through a blob output stream. It is closed after
			// all data is written, and an IOException from close is wrapped too.
			SybaseTDSBlobOutputStream outStream = new SybaseTDSBlobOutputStream(writer);
			if (isCharacterType(sqlType)) {
				UtilTransliterator transliterator;
				if (isUniCharacterType()) {
					transliterator = comm.ucs2Transliterator;
				} else {
					transliterator = comm.transliteratorForCharData;
				}
				switch (baseDataType) {
					case 15 :
						transliterator.encode((BaseInputStreamWrapper)data, (int)((BaseInputStreamWrapper)data).determineLength(), outStream);
					break;
					case 18 :
					transliterator.encode((Reader)data, (int)((BaseCharacterStreamWrapper)data).determineLength(), outStream);
					break;
					default :
						// Any other base type is converted to a String through BaseData and
						// encoded from a StringReader using its character count.
						String str = new BaseData(baseDataType, data, connection).getString(-1, exceptions);
						Reader reader = new StringReader(str);
					transliterator.encode(reader, str.length(), outStream);
				}
			} else {
				InputStream dataStream = null;
				switch (baseDataType) {
					case 14 :
						dataStream = (BaseInputStreamWrapper)data;
					break;
					default :
						byte[] bytes = new BaseData(baseDataType, data, connection).getBytes(-1, exceptions);
						dataStream = new ByteArrayInputStream(bytes);

				}
				try {
					// Binary data is copied in 2048-byte chunks until read returns -1.
					byte[] writeArray = new byte[2048];
					int count = -1;
					while ((count = dataStream.read(writeArray, 0, 2048)) >= 0) {
						outStream.write(writeArray, 0, count);
					}
				} catch (IOException exc) {
					throw exceptions.getException(exc);
				}
			}
			try {
				outStream.close();
			} catch (IOException exc) {
				throw exceptions.getException(exc);
			}

			break;

		case 106:

				if (actualDataLengthOfInputVal == 0) {
					// NULL value
					writer.writeInt8(actualDataLengthOfInputVal);
					break;
				}

				// toByteArray gives big-endian two's complement. Since the magnitude is not
				// negative, a leading zero byte appears only for zero or when the top bit is set,
				// for example 200 gives 0x00 0xC8.
				byte databytes [] = ((BigInteger)data).toByteArray();
				// The length counts the sign byte plus the magnitude bytes.
				actualDataLengthOfInputVal = databytes.length +1;
				int offset = 0;

				// For 200 the length 3 drops to 2 and the offset moves to 1. A zero magnitude of
				// one byte keeps length 2 and sends that byte.
				if(databytes[0] ==0 && actualDataLengthOfInputVal> 2){
					// Skip the leading zero byte of the magnitude
					actualDataLengthOfInputVal--;
					offset++;
				}
				// Data length
				writer.writeInt8(actualDataLengthOfInputVal);
				// Sign byte
				writer.writeInt8((signOfInputVal>=0) ? 0 : 1);
				// The magnitude follows the sign byte, which is 1 for negative values and 0
				// otherwise, and any dropped zero byte is skipped through offset.
				writer.writeBytes(databytes, offset, databytes.length - offset);
			break;
		case 39: 
			// Uses a one-byte length and the character-data charset; this includes the single
			// blank sent for empty strings.
			writer.setTransliterator(comm.transliteratorForCharData);
			writer.writeStringWithLength8((String) data);
			writer.setTransliterator(comm.transliteratorForDefaultCharset);

			break;

		case 37:

			// Length of data
			writer.writeInt8(actualDataLengthOfInputVal);
			// A null binary has length 0, and no bytes follow when data is null.
			if (data != null)
				writer.writeBytes((byte[]) data);
			break;

                case 38:
                        // Length of data
                        writer.writeInt8(actualDataLengthOfInputVal);
                        // Only lengths 1, 2 and 4 write a value; the length 0 of a null writes
                        // just the length byte.
                        switch (actualDataLengthOfInputVal) {
                        case 1:
                        	writer.writeInt8(((Byte) data).byteValue());
                        	break;
                        case 2:
                        	writer.writeInt16(((Short) data).shortValue());
                        	break;
                        case 4:
                        	writer.writeInt32(((Integer) data).intValue());
                        	break;
                        }
                        break;
                case 109:
                        // Length of data
                        writer.writeInt8(actualDataLengthOfInputVal);
                        // Length 4 expects a Float and length 8 a Double; prepareTDSData builds
                        // only Doubles with length 8 for this type.
                        switch (actualDataLengthOfInputVal) {
                        case 4:
                            writer.writeIEEE32BitFloat(((Float) data).floatValue());
                            break;
                        case 8:
                        	writer.writeIEEE64BitDouble(((Double) data).doubleValue());
                            break;
                        }
                        break;
		case 50:		
			// A null BIT value sends byte 0, the same byte as false.
			if (data != null)
			{	// Write data as a Boolean byte
				boolean boolVal = ((Boolean) data).booleanValue();
				byte val = (boolVal) ? (byte) 1 : (byte) 0;
				writer.writeInt8(val);
			}
			else
			{
				// NULL value
				writer.writeInt8(0);
			}
		break;		
		case -109:
			// Length is 0 for NULL.
			writer.writeInt8(actualDataLengthOfInputVal);
			// The SybaseDateTime helpers turn the stored value into one int for time and dates and
			// two ints for a timestamp; length 0 skips them.
			if (actualDataLengthOfInputVal != 0) {
				writer.writeInt32(SybaseDateTime.toNativeTime((BaseTimestamp) data));
			}
			break;
		case 111:
			// Length is 0 for NULL.
			writer.writeInt8(actualDataLengthOfInputVal);

			if (actualDataLengthOfInputVal != 0) {
				int[] dt = SybaseDateTime.toNativeTimestamp((BaseTimestamp) data);
				writer.writeInt32(dt[0]);
				writer.writeInt32(dt[1]);
			}

			break;


		case 123 :
			// Length is 0 for NULL.
			writer.writeInt8(actualDataLengthOfInputVal);

			if (actualDataLengthOfInputVal != 0) {
				writer.writeInt32(SybaseDateTime.toNativeDate((Date)data));
			}

			break;

		// Native type -1, left by an SQL type that prepareTDSData does not handle, lands here and
		// writes nothing.
		default:
			UtilDebug.DDTek_assert("Not implmented input data type", false);
			break;
		}
	}
}
