package hyperion.jdbc.sybase.tds;

import hyperion.jdbc.informixbase.BaseWarnings;
import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * A select run through a server cursor (selectMethod=cursor, "for update"); rows are fetched
 * from the server as getRow needs them.
 * <p>
 * Wire, one message each, every reply ending with TDS_DONE:
 * <ul>
 * <li>declare: TDS_CURDECLARE 0x86, 2-byte length, name length byte, name, options (0x01 read
 * only, 0x02 updatable), status 0, 2-byte statement length, statement, update column count 0.
 * The reply's TDS_CURINFO carries the cursor id that the server gives the cursor.</li>
 * <li>open: [TDS_CURINFO setting the rows per fetch] TDS_CUROPEN 0x84, 2-byte length, 4-byte
 * cursor id (when it is 0: name length byte and name follow, likewise in the tokens below), status (0x01 when TDS_PARAMFMT/TDS_PARAMFMT2 and TDS_PARAMS follow: the values of
 * the @p1, @p2, ... markers of the statement, in the order they appear). The reply describes the
 * columns with TDS_ROWFMT/TDS_ROWFMT2.</li>
 * <li>fetch: [TDS_CURINFO] TDS_CURFETCH 0x82, 2-byte length, 4-byte cursor id, type 0x01
 * (next). The reply carries up to the rows-per-fetch TDS_ROWs; a reply with no row ends the
 * rows.</li>
 * <li>TDS_CURINFO 0x83: 2-byte length, 4-byte cursor id, command 0x01 (set cursor rows), 2-byte
 * status 0x20 (row count follows), 4-byte row count. Sent only for more than 1 row per fetch.</li>
 * <li>close: TDS_CURCLOSE 0x80, 2-byte length, 4-byte cursor id, option 0x01 (deallocate).</li>
 * </ul>
 */
public class SybaseTDSCursorRequest extends SybaseTDSRequest {

    /**
     * Shared by all cursors in the JVM; nextName is synchronized, so two requests never read the
     * same counter value.
     */
    private static int lastId;

    String sql;
    boolean forUpdate;
    String cursorName;
    /**
     * Stays 0 until a TDS_CURINFO in the declare reply gives an id. While it is 0, every cursor
     * token refers to the cursor by cursorName instead.
     */
    int cursorId;

    /**
     * 0 means no row limit. Set by setFetchSize.
     */
    int maxRows;
    /**
     * Both this and rowsPerFetchSent start at 1, so no TDS_CURINFO is written until setFetchSize
     * asks for a different count.
     */
    int rowsPerFetch = 1;
    /** The rows per fetch the server has been told. */
    int rowsPerFetchSent = 1;

    boolean declared;
    boolean opened;
    /**
     * True while the reply to the last TDS_CURFETCH is being read. getRow reads rows from that
     * reply before it sends another fetch.
     */
    private boolean fetchReplyPending;
    private boolean endOfRows;
    /**
     * Rows read from the current fetch reply. A reply that ends with 0 rows ends the result.
     */
    private int rowsInFetch;
    /**
     * Rows handed out since the open, checked against maxRows.
     */
    private int rowsReturned;

    public SybaseTDSCursorRequest(SybaseTDSCommunication comm,
                                  UtilByteOrderedDataReader reader,
                                  UtilByteOrderedDataWriter writer,
                                  String sql,
                                  boolean forUpdate) {
        super(comm, reader, writer, TDS_PKT_NORMAL);
        this.sql = sql;
        this.forUpdate = forUpdate;
        // The name is fixed before the declare, because it is the only reference to the cursor
        // until the server gives an id.
        this.cursorName = nextName();
    }

    private static synchronized String nextName() {
        return "hcur" + (++lastId);
    }

    /**
     * Rows per fetch from fetchSize (1 when 0), never more than maxRows when that is set.
     */
    public void setFetchSize(int maxRows, int fetchSize) {
        // Examples: fetchSize 50 with maxRows 10 gives 10 rows per fetch; fetchSize 0 or negative
        // gives 1; maxRows 0 leaves fetchSize as it is. The new count reaches the server only with
        // the next open or fetch, through writeCursorRows.
        this.maxRows = maxRows;
        int rows = (fetchSize > 0) ? fetchSize : 1;
        if (maxRows > 0 && rows > maxRows) {
            rows = maxRows;
        }
        rowsPerFetch = rows;
    }

    /**
     * Declares and opens the cursor; the column descriptions are read from the open reply.
     */
    public void openCursor(BaseWarnings warnings) throws SQLException {
        super.submitRequest();
        try {
            clearReplyChannel();
            // The lock is held only while the message is written and sent; the reply is received
            // after it is released.
            synchronized (comm.cancelInfo) {
                comm.setMessageType(messageType);
                byte[] name = comm.encodeText(cursorName);
                byte[] statement = comm.encodeText(sql);
                writer.writeInt8(TDS_CURDECLARE);
                // Name length byte + name + options + status + 2-byte statement length + statement
                // + update column count. Example: a 5-byte name and a 20-byte statement give
                // 1+5+1+1+2+20+1 = 31. The field holds at most 65535, and the name at most 255
                // bytes.
                writer.writeInt16(1 + name.length + 1 + 1 + 2 + statement.length + 1);
                writer.writeInt8(name.length);
                writer.writeBytes(name);
                writer.writeInt8(forUpdate ? TDS_CUR_DOPT_UPDATABLE : TDS_CUR_DOPT_RDONLY);
                writer.writeInt8(0);
                writer.writeInt16(statement.length);
                writer.writeBytes(statement);
                writer.writeInt8(0);
                writer.send();
            }
            reader.receive();
            // processReplyToken below takes the cursor id from the TDS_CURINFO in this reply. An
            // error here leaves declared false, so closeCursor sends nothing.
            processReply(PROCESS_UNTIL_END, warnings);
            // Set before the open is attempted, so the closeCursor in the catch below deallocates
            // the declared cursor.
            declared = true;

            try {
                clearReplyChannel();
                synchronized (comm.cancelInfo) {
                    comm.setMessageType(messageType);
                    // In the same message as TDS_CUROPEN, so the server has the rows per fetch
                    // before the first fetch. The cursor reference now uses the id from the
                    // declare reply when one was given.
                    writeCursorRows();
                    writer.writeInt8(TDS_CUROPEN);
                    // Reference + status byte only; the parameter tokens written after it lie
                    // outside this length.
                    writer.writeInt16(cursorReferenceLength() + 1);
                    writeCursorReference();
                    writer.writeInt8(hasParameters() ? TDS_CUR_OSTAT_HASARGS : 0);
                    writeParamFormats();
                    writeParamData();
                    writer.send();
                }
                reader.receive();
                processReply(PROCESS_UNTIL_END, warnings);
            } catch (SQLException e) {
                // the cursor is declared but cannot be used: deallocate it
                try {
                    // An error from the close is dropped, so the caller sees the error of the
                    // open.
                    closeCursor(warnings);
                } catch (SQLException ignored) {
                }
                throw e;
            }
            // A fresh result for this open. rowsInFetch is reset by fetch.
            opened = true;
            endOfRows = false;
            rowsReturned = 0;
            fetchReplyPending = false;
        } catch (UtilException e) {
            throw comm.exceptions.getException(e);
        }
    }

    /**
     * Returns true positioned on the next row, fetching from the server when the rows of the
     * last fetch are used up; false after the last row (or maxRows rows).
     */
    public boolean getRow(BaseWarnings warnings) throws SQLException {
        // Before an open or after the end, no message is sent.
        if (!opened || endOfRows) {
            return false;
        }
        // Stops at maxRows without another fetch; the cursor stays open on the server until
        // closeCursor.
        if (maxRows > 0 && rowsReturned >= maxRows) {
            endOfRows = true;
            return false;
        }
        while (true) {
            if (!fetchReplyPending) {
                fetch();
            }
            // False means the current fetch reply holds no further row.
            if (super.getRow(warnings)) {
                rowsInFetch++;
                rowsReturned++;
                return true;
            }
            // A reply that gave rows is followed by another fetch. Example: 5 rows at 2 per fetch
            // take fetches returning 2, 2, 1 and 0 rows.
            fetchReplyPending = false;
            if (rowsInFetch == 0) {
                endOfRows = true;
                return false;
            }
        }
    }

    private void fetch() throws SQLException {
        try {
            clearReplyChannel();
            synchronized (comm.cancelInfo) {
                comm.setMessageType(messageType);
                writeCursorRows();
                writer.writeInt8(TDS_CURFETCH);
                writer.writeInt16(cursorReferenceLength() + 1);
                writeCursorReference();
                writer.writeInt8(TDS_CUR_NEXT);
                writer.send();
            }
            reader.receive();
            // Set right after the receive, so getRow reads this reply even when the loop below
            // returns early.
            fetchReplyPending = true;
            // Counting restarts for each fetch reply, so a reply without rows can be recognised.
            rowsInFetch = 0;
            // status and format tokens ahead of the rows
            while (true) {
                byte tokenType;
                try {
                    tokenType = reader.readInt8();
                } catch (UtilException e) {
                    // The reply ended before any row token, so getRow finds no row in it.
                    if (e.getReason() == UtilException.END_OF_DATA) {
                        return;
                    }
                    throw e;
                }
                // -125 is 0x83 read as a signed byte: TDS_CURINFO, which the override below
                // consumes without using warnings.
                if (tokenType == -125) {
                    processReplyToken(tokenType, null);
                } else if (tokenType == -18 || tokenType == 97) {
                    // These tokens are read by processRowFormat before the rows that follow them.
                    processRowFormat(tokenType);
                } else {
                    // The first other token is put back unread, so super.getRow starts at it.
                    reader.pushByte(tokenType);
                    return;
                }
            }
        } catch (UtilException e) {
            throw comm.exceptions.getException(e);
        }
    }

    /**
     * Tells the server the rows per fetch when they changed.
     */
    private void writeCursorRows() throws UtilException {
        // Sends nothing when the count is unchanged, so repeated fetches carry no TDS_CURINFO.
        if (rowsPerFetch == rowsPerFetchSent) {
            return;
        }
        writer.writeInt8(TDS_CURINFO);
        // Reference + command byte + 2-byte status + 4-byte row count. Example: id 7 gives 4+1+2+4
        // = 11; id 0 with the name "hcur1" gives 4+1+5+1+2+4 = 17.
        writer.writeInt16(cursorReferenceLength() + 1 + 2 + 4);
        writeCursorReference();
        writer.writeInt8(TDS_CUR_CMD_SETCURROWS);
        writer.writeInt16(TDS_CUR_ISTAT_ROWCNT);
        writer.writeInt32(rowsPerFetch);
        // Recorded when the token is written, so it is not written again until rowsPerFetch
        // changes.
        rowsPerFetchSent = rowsPerFetch;
    }

    /**
     * The cursor id; when the server gave none (0), the id 0 is followed by the name.
     */
    private void writeCursorReference() throws UtilException {
        writer.writeInt32(cursorId);
        if (cursorId == 0) {
            writer.writeStringWithLength8(cursorName);
        }
    }

    private int cursorReferenceLength() {
        // Must equal the bytes writeCursorReference writes: 4 for an id, or 4 + 1 + encoded name
        // when the id is 0. Example: "hcur12" gives 11.
        return 4 + ((cursorId == 0) ? 1 + comm.encodeText(cursorName).length : 0);
    }

    /**
     * Closes and deallocates the cursor on the server.
     */
    public void closeCursor(BaseWarnings warnings) throws SQLException {
        // Without a declared cursor there is nothing to deallocate, so a second close sends
        // nothing.
        if (!declared) {
            return;
        }
        // State is cleared before the message is sent, so even a failed close leaves the request
        // closed and is not repeated.
        declared = false;
        opened = false;
        fetchReplyPending = false;
        try {
            clearReplyChannel();
            synchronized (comm.cancelInfo) {
                comm.setMessageType(messageType);
                writer.writeInt8(TDS_CURCLOSE);
                writer.writeInt16(cursorReferenceLength() + 1);
                writeCursorReference();
                writer.writeInt8(TDS_CUR_COPT_DEALLOC);
                writer.send();
            }
            reader.receive();
        } catch (UtilException e) {
            throw comm.exceptions.getException(e);
        }
        processReply(PROCESS_UNTIL_END, warnings);
    }

    /**
     * TDS_CURINFO gives the id of the declared cursor; other tokens as for any request.
     */
    public boolean processReplyToken(byte tokenType, BaseWarnings warnings)
            throws SQLException {
        // -125 is 0x83 read as a signed byte, TDS_CURINFO. All other tokens are handled by the
        // base request.
        if (tokenType != -125) {
            return super.processReplyToken(tokenType, warnings);
        }
        try {
            // The token length is skipped; the fields are read one by one instead.
            reader.readUnsignedInt16();
            int id = reader.readInt32();
            if (id == 0) {
                // An id of 0 is followed by the cursor name, which is read and dropped.
                reader.readString(reader.readUnsignedInt8());
            } else if (cursorId == 0) {
                cursorId = id;
            }
            // The command byte is not used.
            reader.readUnsignedInt8();
            // The row count is present only when this status bit is set, and it is read only to
            // skip it.
            if ((reader.readUnsignedInt16() & TDS_CUR_ISTAT_ROWCNT) != 0) {
                reader.readInt32();
            }
            return true;
        } catch (UtilException e) {
            throw comm.exceptions.getException(e);
        }
    }
}
