package hyperion.jdbc.informix;

import hyperion.informixutil.UtilException;
import hyperion.jdbc.informix.sqli.InformixSQLIRequest;
import hyperion.jdbc.informixbase.BaseData;
import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.jdbc.informixbase.BaseImplBlob;
import hyperion.jdbc.informixbase.BaseImplClob;
import hyperion.jdbc.informixbase.BaseImplResultSet;
import hyperion.jdbc.informixbase.BaseImplResultSetClientSideInsensitiveMemory;
import hyperion.jdbc.informixbase.BaseImplStatement;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class InformixImplResultSet extends BaseImplResultSet {

    private static String footprint = "$Revision:   3.9.1.0  $";


    /**
     *  sqliexceptions for util.getException
     */
    BaseExceptions exceptions;

    /**
     *  multiRowData, where data is really stored
     */
    List multiRowData;

    /**
     *  Number of rows in multiRowData
     *  (not necessarily equal to multiRowData.size(), because
     *  rows may be deleted from multiRowData)
     */
    int numOriginalRowsInMultiRowData = 0;

    /**
     *  The Informix SQLI request to which this InformixImplResultSet is in response
     */
    InformixSQLIRequest request;

    /**
     *  type, e.g. ResultSet.TYPE_FORWARD_ONLY etc
     *  e.g. ResultSet.CONCUR_READ_ONLY etc
     */
    private int resultSetType, resultSetConcurrency;

    /**
     *  State used while getProcedureColumns results are being produced
     */
    BaseImplResultSetClientSideInsensitiveMemory procedureColumnsResultSet;
    int procedureColumnsResultSetCurrentRow;
    boolean cachingOffDataForprocedureColumnsResultSet;


    /**
     *  remember request and type for later
     */
    public InformixImplResultSet(InformixSQLIRequest request, int resultSetType, int resultSetConcurrency) {
        this.request = request;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;

        // The request is marked as not yet having all rows, so fetching starts from the server for
        // this new result set.
        request.allRowsReturnedFromServer = false;

        multiRowData = null;
    }


    /**
     *  overridden to get hooks
     */
    public void setImplStatement(BaseImplStatement implStatement) {
        super.setImplStatement(implStatement); // call base class method

        // exceptions is copied only here, so it stays null until setImplStatement has been called,
        // and the error paths in fetchAtPosition and getData rely on it.
        exceptions = super.exceptions; // pick up hook
    }


    /**
     *  called when done with ResultSet
     */
    public void close() throws SQLException {
        if (request != null)
            request.closeCursor();
    } // close


    public void closeForFailover() throws SQLException {
        // Dropping the request stops setFetchSize and close from reaching it; getData and
        // fetchAtPosition still use request without a null check.
        request = null;
    } // closeForFailover


    /**
     *  returns the statement as an InformixImplStatement
     */
    InformixImplStatement getStatement() {
        return (InformixImplStatement) implStatement;
    }


    /**
     *  Fetches the next row, or the fastpath output parameter values
     *  when the routine has output parameters
     */
    public boolean fetchAtPosition(int rownum) throws SQLException {
        InformixImplStatement implStatement = (InformixImplStatement) this.implStatement;

        if (implStatement.routineHasOutParams) {
            // Out-parameter values are returned only once: the first call reads every value into
            // its column and sets fastpathReturnValuesProcessed, and every later call returns
            // false as if the end of the rows had been reached.
            if (request.fastpathNumOfReturnValues > 0 && request.fastpathReturnValuesProcessed == false) {
                for(int i=1; i<=request.fastpathNumOfReturnValues; i++) {
                    InformixColumn col = (InformixColumn) implStatement.request.columns.get(i);

                    try {
                        // Only the low byte of the 16-bit type word is kept, so the type code
                        // always falls in 0 to 255.
                        int type = request.reader.readInt16() & 0xff;
                        int indicator = request.reader.readInt16();
                        // An indicator of -1 marks a null value; the stream still carries a 16-bit
                        // value after it, which must be consumed to keep the reader aligned for
                        // the next column.
                        if(indicator == -1) {
                            col.baseData.setData(col.baseDataType, null);
                            // skip the value that follows a null indicator
                            request.reader.readInt16();
                        }
                        else {
                            implStatement.getDataFromValueSubpacket(col.baseData, type);
                        }
                    } catch (UtilException uex) {
                        throw exceptions.getException(uex);
                    }
                }

                // processReply runs only after all return values have been read off the reader,
                // because it consumes what follows them in the stream.
                request.processReply(); // do heart of loading

                request.fastpathReturnValuesProcessed = true;
                return true;
            }
            else {
                return false;
            }
        }

        try {
            // Metadata result sets are produced by InformixImplDatabaseMetaData unless caching is
            // off for the procedure-columns result, in which case the ordinary server fetch is
            // used.
            if (implStatement.databaseMetaDataResultSet != 0
                    && cachingOffDataForprocedureColumnsResultSet == false) {
                return InformixImplDatabaseMetaData.fetch(this);
            }

            return request.fetch(); // do main fetch stuff
        } catch (UtilException uex) {
            throw exceptions.getException(uex);
        }
    } // fetchAtPosition


    public BaseData getData(int columnIndex, int targetDataType) throws SQLException {
        InformixImplStatement implStatement = (InformixImplStatement) this.implStatement;

        InformixColumn col = (InformixColumn) implStatement.request.columns.get(columnIndex);

        // For routines with out parameters the values were already stored in baseData by
        // fetchAtPosition, so they are returned without building a row.
        if (implStatement.routineHasOutParams) {
            return col.baseData;
        }

        // The row must be built before col.data is read, since col.data may not be filled until
        // buildRow runs.
        request.buildRow(); // lazy build of just column if necessary

        try {
            if (col.data == null) {
                col.baseData.setData(col.baseDataType, null);
            }
            else {
                // special case: date requested as a formatted string
                if (col.nativeType == 7 && targetDataType == 10) {
                    // When formatDate returns null the value falls back to the column's own data
                    // type instead of a string.
                    String result = request.getSQLICommunication().getImplConnection().formatDate((Date)col.data, null);

                    if(result == null) {
                        col.baseData.setData(col.baseDataType, col.data);
                    }
                    else {
                        col.baseData.setData(10, result);
                    }
                }
                // special case: text column as ascii stream or reader
                else if(col.nativeType == 12) {
                    // Target type 15 yields an ASCII stream; every other target type for this
                    // column yields a reader, stored under type 18.
                    if(targetDataType == 15) {
                        col.baseData.setData(targetDataType, 
                            implStatement.comm.backendTransliterator.decodeAsAsciiStream(new InformixLongInputStream(implStatement, (byte[]) col.data)));
                    }
                    else {
                        col.baseData.setData(18, 
                            implStatement.comm.backendTransliterator.decodeAsReader(new InformixLongInputStream(implStatement, (byte[]) col.data)));
                    }
                }
                // special case: byte column as binary stream
                else if(col.nativeType == 11) {
                    col.baseData.setData(14, 
                        new InformixLongInputStream(implStatement, (byte[]) col.data));
                }
                // special case: smart large object, clob or blob by extended id
                else if(col.nativeType == 44) {
                    // Extended id 11 selects a Clob; any other extended id is treated as a Blob.
                    if(col.extId == 11) {
                        col.baseData.setData(20, 
                            new InformixImplClob(implStatement.comm, (byte[]) col.data));
                    }
                    else {
                        col.baseData.setData(19, new
                            InformixImplBlob(implStatement.comm, (byte[]) col.data));
                    }
                }
                else {
                    col.baseData.setData(col.baseDataType, col.data);
                }
            }
        } catch (UtilException uex) {
            throw exceptions.getException(uex);
        }

        return col.baseData;
    } // getData


    public int getScrollType() {
        // This always reports forward-only, whatever resultSetType the constructor was given.
        return ResultSet.TYPE_FORWARD_ONLY;
    }


    public int getColumnAccess() {
        return 2;
    }


    public void setFetchSize(int fetchSize) {
        if (request != null) request.setFetchSize(fetchSize);
    }


    /**
     * Write out a Blob to a RandomAccessFile, in a driver-specific manner
     * @param raf interface to seek (and read and write) within a file
     * @param impl driver-specific class implementing a Blob
     */
    public void writeBlob(RandomAccessFile raf, BaseImplBlob impl) throws SQLException, IOException { 
	// The locator bytes are written as they stand with no length prefix, so readBlob must read
	// back exactly the same fixed size that this writes.
	raf.write(((InformixImplBlob) impl).getLocator());
    } // writeBlob


    /**
     * Read a Blob from a RandomAccessFile, in a driver-specific manner
     * @param raf interface to seek (and read and write) within a file
     */
    public BaseImplBlob readBlob(RandomAccessFile raf) throws SQLException, IOException { 
	// Locators are read back as a fixed 56 bytes; the read does not check how many bytes arrived,
	// so a short file leaves the tail of the array zero-filled.
	byte[] locator = new byte[56];
	raf.read(locator);
	return new InformixImplBlob(request.getSQLICommunication(), locator);
    } // readBlob


    /**
     * Write out a Clob to a RandomAccessFile, in a driver-specific manner
     * @param raf interface to seek (and read and write) within a file
     * @param impl driver-specific class implementing a Clob
     */
    public void writeClob(RandomAccessFile raf, BaseImplClob impl) throws SQLException, IOException { 
	raf.write(((InformixImplClob) impl).getLocator());
    } // writeClob


    /**
     * Read a Clob from a RandomAccessFile, in a driver-specific manner
     * @param raf interface to seek (and read and write) within a file
     */
    public BaseImplClob readClob(RandomAccessFile raf) throws SQLException, IOException { 
	byte[] locator = new byte[56];
	raf.read(locator);
	return new InformixImplClob(request.getSQLICommunication(), locator);
    } // readClob
} // InformixImplResultSet
