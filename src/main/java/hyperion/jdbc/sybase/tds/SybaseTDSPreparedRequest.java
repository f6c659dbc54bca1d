package hyperion.jdbc.sybase.tds;

import hyperion.jdbc.informixbase.BaseWarnings;
import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilVectorUnsynced;

import java.sql.SQLException;

/**
 * A statement prepared on the server as a dynamic statement and executed with parameters.
 * <p>
 * Wire: TDS_DYNAMIC 0xE7, 2-byte length (of what follows it), type (0x01 prepare, 0x02
 * execute, 0x04 deallocate), status (0x01 when TDS_PARAMFMT/TDS_PARAMFMT2 and TDS_PARAMS
 * follow, on execute), id length byte, id, 2-byte statement length, statement (on prepare:
 * "create proc &lt;id&gt; as &lt;SQL with ? markers&gt;"; length 0 otherwise).
 * The server acknowledges with TDS_DYNAMIC of type 0x20 (ack); the prepare reply may describe
 * the '?' markers with a TDS_PARAMFMT/TDS_PARAMFMT2 (kept in paramDescriptions, in marker
 * order) and the result columns with a TDS_ROWFMT/TDS_ROWFMT2, before its TDS_DONE. The reply
 * to an execute is read like a language reply.
 */
public class SybaseTDSPreparedRequest extends SybaseTDSRequest {

    /**
     * Shared by all prepared requests in the JVM; nextId is synchronized, so no two requests read
     * the same counter value.
     */
    private static int lastId;

    /**
     * SybaseMetaData of each parameter marker, as the prepare reply described them; null when
     * it described none.
     */
    public UtilVectorUnsynced paramDescriptions;

    String sql;
    String dynamicId;
    boolean prepared;
    private boolean describing;

    public SybaseTDSPreparedRequest(SybaseTDSCommunication comm,
                                    UtilByteOrderedDataReader reader,
                                    UtilByteOrderedDataWriter writer,
                                    String sql) {
        super(comm, reader, writer, TDS_PKT_NORMAL);
        this.sql = sql;
        // The id is fixed here because prepare, execute and close all refer to the server
        // statement by it.
        this.dynamicId = nextId();
    }

    private static synchronized String nextId() {
        return "hdyn" + (++lastId);
    }

    /**
     * Prepares the statement and reads the description of its parameters.
     */
    public void prepare(BaseWarnings warnings) throws SQLException {
        super.submitRequest();
        try {
            clearReplyChannel();
            synchronized (comm.cancelInfo) {
                comm.setMessageType(messageType);
                // The id appears twice: in the id field and as the procedure name in the text.
                writeDynamic(TDS_DYN_PREPARE, 0, comm.encodeText("create proc " + dynamicId
                        + " as " + sql));
                writer.send();
            }
            reader.receive();
        } catch (UtilException e) {
            throw comm.exceptions.getException(e);
        }
        // Only while the prepare reply is read are parameter formats taken as marker descriptions.
        // The finally resets the flag even on an error, so formats in execute replies reach the
        // base class as output values.
        describing = true;
        try {
            processReply(PROCESS_UNTIL_END, warnings);
        } finally {
            describing = false;
        }
        // Set only after the prepare reply was read without error; a failed prepare leaves close
        // with nothing to deallocate.
        prepared = true;
        // Replies to later executes are read in this mode.
        processMode = PROCESS_UNTIL_ROW_OR_UPDATECOUNT;
    }

    /**
     * Executes the prepared statement with the parameters given by setParams. The reply is read
     * by processReply and getRow.
     */
    public void execute(BaseWarnings warnings) throws SQLException {
        super.submitRequest();
        try {
            clearReplyChannel();
            // a new execution: no count, result or output values yet
            numRowsAffected = -1;
            resultType = 0;
            numOutParams = 0;
            returnStatus = 0;
            exception = null;
            synchronized (comm.cancelInfo) {
                comm.setMessageType(messageType);
                // An execute carries no statement text; its length field is 0.
                writeDynamic(TDS_DYN_EXEC, hasParameters() ? TDS_DYN_HASARGS : 0, null);
                writeParamFormats();
                writeParamData();
                writer.send();
            }
            reader.receive();
        } catch (UtilException e) {
            throw comm.exceptions.getException(e);
        }
    }

    /**
     * Deallocates the statement on the server.
     */
    public void close(BaseWarnings warnings) throws SQLException {
        if (!prepared) {
            return;
        }
        // Cleared before the deallocate is sent, so a second close sends nothing even when this
        // one fails.
        prepared = false;
        super.submitRequest();
        try {
            clearReplyChannel();
            synchronized (comm.cancelInfo) {
                comm.setMessageType(messageType);
                writeDynamic(TDS_DYN_DEALLOC, 0, null);
                writer.send();
            }
            reader.receive();
        } catch (UtilException e) {
            throw comm.exceptions.getException(e);
        }
        processReply(PROCESS_UNTIL_END, warnings);
    }

    private void writeDynamic(int type, int status, byte[] statement) throws UtilException {
        byte[] id = comm.encodeText(dynamicId);
        int statementLength = (statement == null) ? 0 : statement.length;
        writer.writeInt8(TDS_DYNAMIC);
        // Type + status + id length byte + id + 2-byte statement length + statement. Example: id
        // "hdyn3" with no statement gives 1+1+1+5+2+0 = 10.
        writer.writeInt16(1 + 1 + 1 + id.length + 2 + statementLength);
        writer.writeInt8(type);
        writer.writeInt8(status);
        writer.writeInt8(id.length);
        writer.writeBytes(id);
        writer.writeInt16(statementLength);
        if (statementLength > 0) {
            writer.writeBytes(statement);
        }
    }

    /**
     * While the prepare reply is read, a parameter format describes the markers (not output
     * values).
     */
    public boolean processReplyToken(byte tokenType, BaseWarnings warnings)
            throws SQLException {
        // The two tokens differ in the width of their length field: 2 bytes for -20, 4 bytes for
        // 32. The length is skipped and the descriptions are read one by one.
        if (describing && (tokenType == -20 || tokenType == 32)) {
            try {
                if (tokenType == -20) {
                    reader.readUnsignedInt16();
                } else {
                    reader.readInt32();
                }
                int count = reader.readUnsignedInt16();
                // Each description replaces the list. A count of 0 gives an empty list, not null.
                paramDescriptions = new UtilVectorUnsynced(count);
                for (int i = 0; i < count; i++) {
                    paramDescriptions.addElement(readMetaData(tokenType));
                }
                return true;
            } catch (UtilException e) {
                throw comm.exceptions.getException(e);
            }
        }
        return super.processReplyToken(tokenType, warnings);
    }
}
