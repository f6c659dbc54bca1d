/*
 * Turns the rows of a Sybase TDS request into result-set values. fetchAtPosition moves the request
 * forward one row at a time and closes the set once no row comes back. close finishes row
 * processing on the request only once, guarded by the isClosed flag. getData first checks whether
 * the statement marks this as a metadata result set; if so it may renumber the column, build a
 * constant value or convert a type code before reading. Any other column is read from the native
 * column, and long data is wrapped as a stream, Blob or Clob.
 */
package hyperion.jdbc.sybase;

import hyperion.jdbc.sybase.tds.SybaseTDSCommunication;
import hyperion.jdbc.sybase.tds.SybaseTDSCursorRequest;
import hyperion.jdbc.sybase.tds.SybaseTDSRequest;
import hyperion.jdbc.informixbase.BaseData;
import hyperion.jdbc.informixbase.BaseImplBlobEmulated;
import hyperion.jdbc.informixbase.BaseImplClobEmulated;
import hyperion.jdbc.informixbase.BaseImplResultSet;
import hyperion.informixutil.UtilPagedTempBuffer;

import java.sql.SQLException;

public class SybaseImplResultSet extends BaseImplResultSet {
	private static String footprint = "$Revision:   3.37.1.0  $";
	/**
	 * Source of every row and column value; all reads and the final row processing go through it.
	 */
	SybaseTDSRequest request;
	/**
	 * Set by close or closeForFailover; once true, fetchAtPosition returns false without touching
	 * the request.
	 */
	boolean isClosed;
	
	/**
	 * The inherited implStatement is not set here, so the helpers that cast it need it assigned
	 * before they run.
	 */
	public SybaseImplResultSet(SybaseTDSRequest request) {
		this.request = request;
		isClosed = false;
	}
	
	/**
	 * The cast throws ClassCastException if the statement's connection is not a
	 * SybaseImplConnection.
	 */
	private SybaseImplConnection getImplConnection() {
		return (SybaseImplConnection)this.implStatement.implConnection;
	}
	
	public SybaseTDSCommunication getTDSCommObject ()
	{
	  return ((SybaseImplStatement)implStatement).comm;
	}
	
	public void close() throws SQLException {
		if (!isClosed) {
			// The flag is set only after this call returns, so if row processing throws, a later
			// close tries it again.
			request.completeRowProcessing(warnings);
			isClosed = true;
		}
	}

	/**
	 * Marks the set closed without contacting the request, so a following close does nothing.
	 */
	public void closeForFailover() throws SQLException {
		isClosed = true;
	}

	/**
	 * The row argument is ignored; each call reads the next row in order.
	 */
	public boolean fetchAtPosition(int row) throws SQLException {
		if (isClosed) 
			return false;
		else {		
			if (request.getRow(warnings)) 
				// The operation succeeded, records have been returned 
				return true;
			else {
				// There are no more rows in the result set 
				this.close();
				return false;
			}
		}
	}
	/**
	 * Finds the parameter name in the stored procedure creation text and returns 4 if its
	 * declaration has OUT or OUTPUT, or 1 if it does not. If the name is not in the text, it falls
	 * back to the value in native column 5.
	 */
	private BaseData getModeForProcedureParam(String colValue) throws SQLException{
		String output = getImplConnection().procedureCreationStatement.toString();
		if (output != null){
			int startAt = output.indexOf(colValue);
			// Skips matches that are only the start of a longer identifier. For example, searching
			// "@p" in "@pp int, @p int" passes over "@pp" because the next character is a letter,
			// and stops at the second "@p".
			while (startAt != -1 && startAt + colValue.length() < output.length()
					&& (Character.isLetterOrDigit(output.charAt(startAt + colValue.length())) || output.charAt(startAt + colValue.length()) == '_'))
				startAt = output.indexOf(colValue, startAt + 1);
			if (startAt != -1){
				// Scan the parameter declaration for an OUT/OUTPUT keyword, skipping comments
				int len = startAt + colValue.length();
				int openParen = 0;
				// A declaration ends at a comma at depth 0, at a ')' that closes more than was
				// opened, or at "as" followed by whitespace where the body starts.
				while(len < output.length()){
					char z = output.charAt(len);
					if(z=='/' && output.charAt(len+1) == '*'){
						int end = output.indexOf("*/",len+2) + 2;
						len = end;
						continue;
					}else if(z=='(')
						openParen++;
					else if(z=='o' || z=='O'){
						// Takes up to six and three characters from here, so words near the end of
						// the text are compared without reading past it.
						String strFind = output.substring(len,Math.min(len+6, output.length()));
						String strFind2 = output.substring(len,Math.min(len+3, output.length()));
						if(strFind.equalsIgnoreCase("OUTPUT") || strFind2.equalsIgnoreCase("OUT"))
							return new BaseData(new Short((short) 4), this.getImplConnection().connection);
					}else if(z==',' && openParen == 0 || z==')' && --openParen < 0){
						break;
					}
					
					if(len + 2 < output.length() && (z=='a' || z=='A') && (output.charAt(len + 1) == 's' || output.charAt(len + 1) == 'S') && Character.isWhitespace(output.charAt(len + 2))){
						break;
					}
					len++;
				}
				// No OUT keyword was found before the declaration ended, so the parameter gets
				// mode 1.
				return new BaseData(new Short((short) 1), this.getImplConnection().connection);
			}
		}
				
		// Fallback reads native column 5 as type 3. Text ending in "NULL" gives 0. Other text is
		// trimmed and parsed, which throws NumberFormatException if it is not a number.
		Object data = request.getColumnData (5, 3);
		if(data instanceof String){
			if(data.toString().endsWith("NULL"))
				return new BaseData(new Short((short)0),this.getImplConnection().connection);
			return new BaseData( Short.valueOf(data.toString().trim()),this.getImplConnection().connection);
		}
		return new BaseData(data,this.getImplConnection().connection);
	}
	
	public BaseData getData(int column, int type) throws SQLException {
		
		// A "break metaData" skips to the generic native read at the end with the current column
		// number. A plain break out of the outer switch runs the shared column switch instead.
		metaData: {
		if (implStatement != null) {
			// This code tells which metadata layout the rows follow. Zero, or any code not listed,
			// falls to the generic read.
			int databaseMetaDataResultSet = implStatement.databaseMetaDataResultSet;
			switch (databaseMetaDataResultSet) {
				case 1:
					// Columns past 5 have no source here and get an empty BaseData.
					if (column > 5)
						return new BaseData(this.getImplConnection().connection);
					break metaData;
				case 2: {
					// Columns 19 to 22 and any above 23 are null. Column 23 is "YES" only when the
					// type name in column 6 contains "identity".
					if (column > 18) {
						if (column == 23) {
							if (((String)request.getColumnData(6, 10)).indexOf("identity") == -1)
								return new BaseData("NO", null);
							return new BaseData("YES", null);
						}
						return new BaseData(null);
					}
					if (column == 5) {
						Object data;
						// The type code sits in native column 14 with alternate metadata, or in
						// column 16 otherwise.
						if (this.getImplConnection().useAlternateMetaData)
							data = request.getColumnData(14, 4);
						else
							data = request.getColumnData(16, 4);
						short dataType;
						if (data instanceof Short)
							dataType = (Short) data;
						else
							dataType = ((Integer) data).shortValue();
						// Without JDBC3 types, -8 becomes -15, -9 stays -9 and -10 becomes -16,
						// each returned with no connection.
						if (!this.getImplConnection().connection.getUseJDBC3Types()) {
							if (dataType == -8)
								return new BaseData(new Short((short) -15), null);
							if (dataType == -9)
								return new BaseData(new Short((short) -9), null);
							if (dataType == -10)
								return new BaseData(new Short((short) -16), null);
						}
						// -8 and -9 reach here only when JDBC3 types are on. Then 34 or -8 gives
						// 1, 35 or -9 gives 12, 8 gives 6 and -10 gives -1.
						if (dataType == 34 || dataType == -8)
							return new BaseData(new Short("1"), this.getImplConnection().connection);
						if (dataType == 35 || dataType == -9)
							return new BaseData(new Short("12"), this.getImplConnection().connection);
						if (dataType == 8)
							return new BaseData(new Short("6"), this.getImplConnection().connection);
						if (dataType == -10)
							return new BaseData(new Short("-1"), this.getImplConnection().connection);
						// The length of the type name in column 6 picks a code. -5 with a
						// 15-character name gives 3, 5 with 17 characters gives 4, and 4 with 12
						// characters gives -5. Any other case keeps the code as it is.
						if (dataType == -5) {
							String str = (String)request.getColumnData(6, 10);
							if (str != null && str.length() == 15)
								return new BaseData(new Short("3"), this.getImplConnection().connection);
						} else if (dataType == 5) {
							String str = (String)request.getColumnData(6, 10);
							if (str != null && str.length() == 17)
								return new BaseData(new Short("4"), this.getImplConnection().connection);
						} else if (dataType == 4) {
							String str = (String)request.getColumnData(6, 10);
							if (str != null && str.length() == 12)
								return new BaseData(new Short("-5"), this.getImplConnection().connection);
						}
						return new BaseData(new Short(dataType), this.getImplConnection().connection);
					}
					if (column == 7 && !this.getImplConnection().useAlternateMetaData) {
						String typeName = (String)request.getColumnData(6, 10);
						if (typeName.indexOf("unichar") == 0 || typeName.indexOf("univarchar") == 0) {
							// The stored length of these types is halved; for example, 20 becomes
							// 10.
							int length = ((Integer)request.getColumnData(column, 4)).intValue() / 2;
							return new BaseData(new Integer(length), this.getImplConnection().connection);
						}
					}
					// Without alternate metadata, requested columns from 13 onward are two places
					// further on. For example, 13 reads native 15 and 14 reads native 16.
					if (!this.getImplConnection().useAlternateMetaData && column >= 13)
						column += 2;
					// The type column is remapped like column 5 for -10, -5, 5 and 4, but the
					// JDBC3 setting is not checked here.
					if (this.getImplConnection().useAlternateMetaData && column == 14
							|| !this.getImplConnection().useAlternateMetaData && column == 16) {
						Object data = request.getColumnData(column, 4);
						if (data instanceof Short) {
							Short s = (Short) data;
							int value = s.intValue();
							if (value == -10)
								return new BaseData(new Short("-1"), this.getImplConnection().connection);
							if (value == -5) {
								String str = (String)request.getColumnData(6, 10);
								if (str != null && str.length() == 15)
									return new BaseData(new Short("3"), this.getImplConnection().connection);
							} else if (value == 5) {
								String str = (String)request.getColumnData(6, 10);
								if (str != null && str.length() == 17)
									return new BaseData(new Short("4"), this.getImplConnection().connection);
							} else if (value == 4) {
								String str = (String)request.getColumnData(6, 10);
								if (str != null && str.length() == 12)
									return new BaseData(new Short("-5"), this.getImplConnection().connection);
							}
							return new BaseData(s, this.getImplConnection().connection);
						}
						// Any value that is not a Short is cast to Integer, which throws
						// ClassCastException for other types.
						Integer i = (Integer) data;
						int value = i;
						if (value == -10)
							return new BaseData(new Short("-1"), this.getImplConnection().connection);
						if (value == -5) {
							String str = (String)request.getColumnData(6, 10);
							if (str != null && str.length() == 15)
								return new BaseData(new Short("3"), this.getImplConnection().connection);
						} else if (value == 5) {
							String str = (String)request.getColumnData(6, 10);
							if (str != null && str.length() == 17)
								return new BaseData(new Short("4"), this.getImplConnection().connection);
						} else if (value == 4) {
							String str = (String)request.getColumnData(6, 10);
							if (str != null && str.length() == 12)
								return new BaseData(new Short("-5"), this.getImplConnection().connection);
						}
						return new BaseData(i, this.getImplConnection().connection);
					}
					break metaData;
				}
				case 5:
					// Goes straight to the shared column switch.
					break;
				case 24:
					// Columns above 13 shift by 3 and then fall into the case-6 mapping. For
					// example, 14 becomes 17 and reads native column 19.
					if(column > 13)
						column+=3;
				case 6: {
					switch (column) {
						case 3: {
							Object data = request.getColumnData(3, 10);
							// Text after ';' is parsed as a number, and a non-numeric suffix
							// throws NumberFormatException. With JDBC behavior 0, or suffix 1,
							// "proc;1" becomes "proc". "proc;2" under another behavior is left as
							// it is.
							int temp = ((String)data).indexOf(';');
							if (temp != -1){
								int x = Integer.parseInt(((String)data).substring(temp + 1));
								if (implStatement.implConnection.connection.getJDBCBehavior() == 0 || x == 1){
									data=((String)data).substring(0, temp);
								}
							}
							return new BaseData(data, this.getImplConnection().connection);
						}
						case 5: 
							// The parameter name in native column 4 drives the mode lookup against
							// the creation text.
							return getModeForProcedureParam((String)request.getColumnData (4, 10));	
						case 6: {
							// The type code in native column 17 may come as Short, Integer or
							// numeric text. Anything else is returned unconverted.
							Object data = request.getColumnData(17, 4);
							short dataType;
							if (data instanceof Short)
								dataType = (Short) data;
							else if (data instanceof Integer)
								dataType = ((Integer) data).shortValue();
							else {
								if (!(data instanceof String))
									return new BaseData(data, this.getImplConnection().connection);
								dataType = Short.valueOf(data.toString().trim());
							}
							// Without JDBC3 types, -8 becomes -15 and -10 becomes -16. The later
							// checks use the type name in column 7.
							if (!this.getImplConnection().connection.getUseJDBC3Types()) {
								if (dataType == -8)
									return new BaseData(new Short((short) -15), null);
								if (dataType == -10)
									return new BaseData(new Short((short) -16), null);
							}
							if (dataType == -10)
								return new BaseData(new Short("-1"), this.getImplConnection().connection);
							if (dataType == -5) {
								String str = (String)request.getColumnData(7, 10);
								if (str != null && str.length() == 15)
									return new BaseData(new Short("3"), this.getImplConnection().connection);
							} else if (dataType == 5) {
								String str = (String)request.getColumnData(7, 10);
								if (str != null && str.length() == 17)
									return new BaseData(new Short("4"), this.getImplConnection().connection);
							} else if (dataType == 4) {
								String str = (String)request.getColumnData(7, 10);
								if (str != null && str.length() == 12)
									return new BaseData(new Short("-5"), this.getImplConnection().connection);
							}
							return new BaseData(new Short(dataType), this.getImplConnection().connection);
						}
						case 8: {
							// Turns Short or trimmed text into an Integer, so callers get one
							// type.
							Object data = request.getColumnData (column, 4);
							if (data instanceof Integer)
								return new BaseData(data, this.getImplConnection().connection);
							if(data instanceof Short ){
								Short s = (Short)data;
								return new BaseData(new Integer(s.intValue()), this.getImplConnection().connection);
							}
							if(data instanceof String){
								return new BaseData(new Integer(data.toString().trim()),this.getImplConnection().connection);
							}
							return new BaseData(data, this.getImplConnection().connection);
						}
						case 9: {
							Object data = request.getColumnData (column, 4);
							if(data instanceof Short ) {
								Short s = (Short)data;
								// Code 8 becomes 10 when the type name in column 7 starts with
								// "u".
								if(s.intValue() == 8){
									String str = (String)request.getColumnData(7,10);
									if(str != null && str.startsWith("u"))
										return new BaseData(new Short("10"),this.getImplConnection().connection);
								}
								return new BaseData(data, this.getImplConnection().connection);
							}
							if(data instanceof Integer) {
								Integer i = (Integer)data;
								if(i.intValue() == 8){
									String str = (String)request.getColumnData(7,10);
									if(str != null && str.startsWith("u"))
										return new BaseData(new Short("10"),this.getImplConnection().connection);
								}
								return new BaseData(i, this.getImplConnection().connection);
							}
							if(data instanceof String){
								String str = data.toString().trim();
								// Text ending in "NULL" gives 0 here, not a null value.
								if(str.endsWith("NULL"))
									return new BaseData(new Short("0"),this.getImplConnection().connection);
								return new BaseData(new Short(str),this.getImplConnection().connection);
							}
							return new BaseData(data, this.getImplConnection().connection);
						}
						case 10:
						case 11:
						case 12: {
							// Integers are narrowed with shortValue, so values outside the short
							// range wrap: 40000 becomes -25536. Text ending in "NULL" gives null
							// data.
							Object data = request.getColumnData(column, 4);
							if (data instanceof Short)
								return new BaseData(data, this.getImplConnection().connection);
							if (data instanceof Integer) {
								Integer i = (Integer)data;
								return new BaseData(new Short(i.shortValue()), this.getImplConnection().connection);
							}
							if(data instanceof String){
								String str = data.toString().trim();
								if(str.endsWith("NULL"))
									return new BaseData(null, this.getImplConnection().connection);
								return new BaseData(new Short(str),this.getImplConnection().connection);
							}
							return new BaseData(data, this.getImplConnection().connection);
						}
						case 13:
						{
							Object data = request.getColumnData (column, 10);
							// Text ending in "NULL" becomes null; any other value, including a
							// real null, is passed on.
							if(data != null && data.toString().endsWith("NULL") ) 
								return
									new BaseData(null, this.getImplConnection().connection);
							else
								return new BaseData(data, this.getImplConnection().connection);
						}
						case 14: {
							// Requested column 14 is served from native column 16.
							Object data = request.getColumnData(16, 10);
							if(data != null && data.toString().endsWith("NULL") ) 
								return
									new BaseData(null, this.getImplConnection().connection);
							else
								return new BaseData(data, this.getImplConnection().connection);
						}
						// Columns 15 and 16 have no source and are always null.
						case 15:
							return new BaseData(null, this.getImplConnection().connection);
						case 16:
							return new BaseData(null, this.getImplConnection().connection);
						case 17: {
							// When native column 19 has base type 10 and its text trims to "NULL",
							// the value becomes null.
							Object data = request.getColumnData(19, 4);
							SybaseColumn sclmd = request.getNativeColumn(19);
							if (sclmd.baseDataType == 10)
							{
							  if (sclmd.data != null)
							    if (((String)(sclmd.data)).trim().equals("NULL"))
							      data = null;
							}
							return new BaseData(data, this.getImplConnection().connection);
						}
						case 18:
							return new BaseData(request.getColumnData(20, 4), this.getImplConnection().connection);
						case 19:
							return new BaseData((String)request.getColumnData(21, 10), this.getImplConnection().connection);
						case 20:
							return new BaseData((String)request.getColumnData(3, 10), this.getImplConnection().connection);
						// Columns not listed are read from the native column with the same number.
						default:
							break metaData;
					}
				}
				case 7: {
					switch (column) {
						case 3: {
							// Same conversion as the case-6 type column, but the type name comes
							// from column 4.
							Object data = request.getColumnData(column, 4);
							short dataType;
							if(data instanceof Short )
								dataType = (Short)data;
							else
								dataType = ((Integer)data).shortValue();
							if (!this.getImplConnection().connection.getUseJDBC3Types()) {
								if (dataType == -8)
									return new BaseData(new Short((short) -15), null);
								if (dataType == -10)
									return new BaseData(new Short((short) -16), null);
							}
							if (dataType == -10)
								return new BaseData(new Short("-1"), this.getImplConnection().connection);
							if (dataType == -5) {
								String str = (String)request.getColumnData(4, 10);
								if (str != null && str.length() == 15)
									return new BaseData(new Short("3"), this.getImplConnection().connection);
							} else if (dataType == 5) {
								String str = (String)request.getColumnData(4, 10);
								if (str != null && str.length() == 17)
									return new BaseData(new Short("4"), this.getImplConnection().connection);
							} else if (dataType == 4) {
								String str = (String)request.getColumnData(4, 10);
								if (str != null && str.length() == 12)
									return new BaseData(new Short("-5"), this.getImplConnection().connection);
							}
							return new BaseData(new Short(dataType), this.getImplConnection().connection);
						}
						case 6: {
							Object data = request.getColumnData (column, 4);
							if(data instanceof Short ) {
								Short s = (Short) data;
								// Code 8 becomes 10 when the type name in column 4 starts with
								// "u".
								if(s.intValue() == 8){
									String str = (String)request.getColumnData(4,10);
									if(str != null && str.startsWith("u"))
										return new BaseData(new Short("10"),this.getImplConnection().connection);
									else
										return new BaseData(s,this.getImplConnection().connection);

								}
								return new BaseData(s,this.getImplConnection().connection);
							}
							else {
								Integer i = (Integer)data;
								if(i.intValue() == 8){
									String str = (String)request.getColumnData(4,10);
									if(str != null && str.startsWith("u"))
										return new BaseData(new Short("10"),this.getImplConnection().connection);
									else
										return new BaseData(i,this.getImplConnection().connection);
								}
								return new BaseData(i,this.getImplConnection().connection);
							}
						}
						case 8:
							// Column 8 is always the constant 1.
							return new BaseData(new Integer(1),this.getImplConnection().connection);
						default:
							break metaData;
					}
				}
				case 10: case 11: case 12: {
					// Without alternate metadata, column 14 is the constant 5 and columns 12 and
					// 13 are empty. With alternate metadata, they fall to the generic read.
					switch (column) {
						case 14: {
							if (this.getImplConnection().useAlternateMetaData)
								break;
							return new BaseData(new Integer(5),this.getImplConnection().connection);
						}
						case 13: case 12:{
							if (this.getImplConnection().useAlternateMetaData)
								break;
							return new BaseData(this.getImplConnection().connection);
						}
					}
					break metaData;
				}
				case 13: {
					switch (column) {
						case 13:
							return new BaseData(this.getImplConnection().connection);
							
						case 12: {
						  // Columns 11 and 12 both read native column 11 as type 3. If that value
						  // is not text, the break leads to the generic read of the requested
						  // column, so column 12 then reads native 12.
						  Object data = request.getColumnData(11, 3);
						  if(data instanceof String){
							if(data.toString().endsWith("NULL"))
							  return new BaseData(null, this.getImplConnection().connection);
							return new BaseData(Short.valueOf(data.toString().trim()), this.getImplConnection().connection);
						  }
						  break;
						}
						  
					    case 11: {
					      Object data = request.getColumnData(11, 3);
					      if(data instanceof String){
						    if(data.toString().endsWith("NULL"))
						      return new BaseData(null, this.getImplConnection().connection);
						    return new BaseData(Short.valueOf(data.toString().trim()), this.getImplConnection().connection);
					      }
					      break;
					    }
					    case 8: {
					      Object data = request.getColumnData (8, 3);
					      // A null, or text ending in "NULL", gives 0. Other text is trimmed and
					      // parsed as a Short.
					      if(data == null) data = new Short((short)0);
					      else if(data instanceof String) {
					        if(data.toString().endsWith("NULL"))
					      	  data = new Short((short)0);
						    else
                              return new BaseData(Short.valueOf(data.toString().trim()), this.getImplConnection().connection);
					      }
					      return new BaseData(data, this.getImplConnection().connection);
					    }
						case 4: {
							// Reads with the caller's type. A null, or text ending in "NULL",
							// gives Boolean.FALSE.
							Object data = request.getColumnData(4, type);
							if (data == null)
								data = Boolean.FALSE;	
							else if(data instanceof String && data.toString().endsWith("NULL"))
								data = Boolean.FALSE;
							return new BaseData(data, this.getImplConnection().connection);
						}
					}
					break metaData;
				}
				case 14: {
					// Only without alternate metadata is column 6 returned empty.
					if (!this.getImplConnection().useAlternateMetaData) {
						switch (column) {
							case 6:
								return new BaseData(this.getImplConnection().connection);
						}
					}
					break metaData;
				}
				case 15: {
					// Columns 1 and 2 swap. Column 1 reads native 2. Column 2 returns restriction
					// 2 of the filter when it is non-empty, and otherwise reads native 1.
					if(column == 1){
						column = 2;
						break metaData;
					}else if (column == 2) {
						String identString = null;
						if (implStatement.filterDescriptor != null)
							identString = (String)(implStatement.filterDescriptor.getRestriction(2));
						if ((identString != null) && !identString.equals("")) {
							BaseData bdat = new BaseData(this.getImplConnection().connection);
							bdat.setString(identString);
							return bdat;
						} else column = 1;
					}
					break metaData;
				}
				case 23:
					// Column 5 is the constant 1. Columns above 3 shift by 3 before the shared
					// switch. For example, 6 becomes 9 and returns the column-3 text, and 4
					// becomes 7, which is not listed and so is read natively.
					if(column == 5){
						BaseData baseNew = new BaseData(this.getImplConnection().connection);
						baseNew.setInteger(1);
						return baseNew;
					}
					else if(column > 3)
					    column+=3;
					break;
				default:
					break metaData;
			}
			// Reached only through the plain breaks in cases 5 and 23.
			switch (column) {
				case 3: {
					Object data = request.getColumnData(3, 10);
					// Same suffix handling as in the case-6 column 3: the text after ';' decides
					// whether the suffix is removed.
					int temp = ((String)data).indexOf(';');
					if (temp != -1){
						int x = Integer.parseInt(((String)data).substring(temp + 1));
						if (implStatement.implConnection.connection.getJDBCBehavior() == 0 || x == 1)
							{
								data=((String)data).substring(0, temp);
							}
					}
					return new BaseData(data, this.getImplConnection().connection);
				}
				case 4: case 5: case 6: return new BaseData (this.getImplConnection().connection);
				case 8: return new BaseData (new Integer(2), this.getImplConnection().connection);
				// Returns column 3 with any ';' suffix left in place.
				case 9: return new BaseData ((String)request.getColumnData(3, 10), this.getImplConnection().connection);
			}
		}
		}
		
		// Loads the current row's data for this column before the native column object is read.
		request.getColumnDataForRow (column, type);
		Object value = null;
		SybaseColumn scmd = request.getNativeColumn(column);
		int baseType = 0;
		// The base type for long data depends on what the caller asked for. Native type 34 gives
		// 19 only if 19 was requested, and otherwise 14. Any other long type gives 20 if
		// requested, and otherwise 17.
		if (scmd.isLongColumn())
		{
		  byte nativetyp = scmd.metaData.nativeType;
		  if (nativetyp == 34)
		  {
		    if (type == 19)
		      baseType = 19;
		    else
		      baseType = 14;
		  }
		  else
		  {
		    if (type == 20)
		      baseType = 20;
		    else
		      baseType = 17;
		  }
		  if (scmd.data != null)
		  {
		    // A base type of -1 means the data is held in a paged temp buffer, not as a value
		    // ready to use.
		    if (scmd.baseDataType == -1)
		    {
  	          switch (nativetyp)
	          {
		    	case -82:
		      	case 35:
		        {
          	      // Native -82 and 35 give an emulated Clob when type 20 was requested, and
          	      // otherwise a stream over the buffer.
          	      if (type == 20)
            		value = new BaseImplClobEmulated(exceptions, (UtilPagedTempBuffer)(scmd.data));
          	      else
            	    value = ((UtilPagedTempBuffer)(scmd.data)).getInputStream();
          	      break;
		        }
	            case 34:
	            {
	              // Native 34 gives an emulated Blob when base type 19 was chosen, and otherwise a
	              // stream.
	              if (baseType == 19)
	                value = new BaseImplBlobEmulated(exceptions, ((UtilPagedTempBuffer)(scmd.data)).getInputStream());
	              else
	                value = ((UtilPagedTempBuffer)(scmd.data)).getInputStream();
	              break;
	            }
	            default: break;	
	          }
	          // Lob objects keep the buffer, so release or reset it depending on the cache setting
	          if (baseType == 19 || baseType == 20)
	          {
	            if (request.comm.implConnection.maxMemoryLongDataCache == -1)
                  scmd.data = null;
                else
                  scmd.resetLongDataAtNextFetch = true;
	          }
            }
            else
            {
              // Long data already held as a value is passed through with its own base type.
              value = scmd.data;
              baseType = scmd.baseDataType;
            }
          }
		}
		else
		{
		  value = scmd.data;
		  baseType = scmd.baseDataType;
		}
		
		// The column's own BaseData object is filled with the chosen base type and value and then
		// returned.
		BaseData bdat = scmd.getColumnBaseDataObject();
		
		bdat.setData(baseType, value);
		return bdat;
	}

	/**
	 * Returns 1 only when the request has long columns and the long-data cache limit is negative;
	 * otherwise it returns 2.
	 */
	public int getColumnAccess() {
		// A long column that is not cached in memory restricts how columns may be read
		if (request.hasLongColumns() && request.comm.implConnection.maxMemoryLongDataCache < 0)
		  return 1;
		else
		  return 2;
	}

	public void setFetchSize(int fetchSize) {
		
		if( request != null ) {
			
			// Only cursor requests take a fetch size; other requests ignore the call.
			if( request instanceof SybaseTDSCursorRequest ) {
				
				SybaseTDSCursorRequest cursorRequest = (SybaseTDSCursorRequest) request;
				// The statement's max-rows limit is passed together with the fetch size.
				cursorRequest.setFetchSize(implStatement.getMaxRows(), fetchSize);
			}
		}
	}
}
