package hyperion.jdbc.sybase.tds;

import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * Sends SQL text as a language request and reads its reply with the SybaseTDSRequest methods
 * (processReply, getRow, getColumnData, ...).
 * <p>
 * Wire: TDS_LANGUAGE 0x21, 4-byte length (status byte + text), status (0x01 when parameters
 * follow), the text; then TDS_PARAMFMT/TDS_PARAMFMT2 and TDS_PARAMS when there are parameters.
 * The text names them @p1, @p2, ... by position; the formats carry no names, so the server
 * binds the n-th parameter sent to the n-th @p marker in the text.
 */
public class SybaseTDSExecuteRequest extends SybaseTDSRequest {

    String sql;

    public SybaseTDSExecuteRequest(SybaseTDSCommunication comm,
                                   UtilByteOrderedDataReader reader,
                                   UtilByteOrderedDataWriter writer,
                                   String sql) {
        super(comm, reader, writer, TDS_PKT_NORMAL);
        this.sql = sql;
    }

    /**
     * Sends the text and its parameters; the reply is read by processReply and getRow.
     */
    public void submitRequest() throws SQLException {
        super.submitRequest();
        try {
            clearReplyChannel();
            synchronized (comm.cancelInfo) {
                comm.setMessageType(messageType);
                byte[] text = comm.encodeText(sql);
                writer.writeInt8(TDS_LANGUAGE);
                // The 4-byte length counts the status byte plus the text. Example: 30 bytes of
                // text give 31. The parameter tokens follow outside this length.
                writer.writeInt32(text.length + 1);
                // The status tells the server whether parameter tokens follow the text.
                writer.writeInt8(hasParameters() ? TDS_LANG_PARAM : 0);
                writer.writeBytes(text);
                // Formats and then values, in the order of the @p markers, because the server
                // binds them by position.
                writeParamFormats();
                writeParamData();
                writer.send();
            }
            reader.receive();
        } catch (UtilException e) {
            throw comm.exceptions.getException(e);
        }
    }
}
