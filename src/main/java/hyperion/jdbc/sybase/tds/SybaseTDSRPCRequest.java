package hyperion.jdbc.sybase.tds;

import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * Calls a stored procedure by name ({call ...} and "exec proc ?, ?").
 * <p>
 * Wire: TDS_DBRPC 0xE6, 2-byte length (name length byte + name + options), name length byte,
 * name, 2-byte options (0x0002 when parameters follow); then TDS_PARAMFMT/TDS_PARAMFMT2 and
 * TDS_PARAMS, in the order of the call's parameters (output ones have status 0x01). The reply
 * carries the results, TDS_RETURNSTATUS and the output values as TDS_PARAMFMT + TDS_PARAMS.
 */
public class SybaseTDSRPCRequest extends SybaseTDSRequest {

    String procedureName;

    public SybaseTDSRPCRequest(SybaseTDSCommunication comm,
                               UtilByteOrderedDataReader reader,
                               UtilByteOrderedDataWriter writer,
                               String procedureName) {
        super(comm, reader, writer, TDS_PKT_NORMAL);
        this.procedureName = procedureName;
    }

    public void submitRequest() throws SQLException {
        super.submitRequest();
        try {
            clearReplyChannel();
            synchronized (comm.cancelInfo) {
                comm.setMessageType(messageType);
                byte[] name = comm.encodeText(procedureName);
                writer.writeInt8(TDS_DBRPC);
                // Name length byte + name + 2-byte options; the parameter tokens follow outside
                // this length. Example: a 6-byte name gives 9. The name must fit in 255 bytes.
                writer.writeInt16(1 + name.length + 2);
                writer.writeInt8(name.length);
                writer.writeBytes(name);
                // The options tell the server whether parameter tokens follow.
                writer.writeInt16(hasParameters() ? TDS_RPC_PARAMS : 0);
                writeParamFormats();
                // Values are sent in the order of the call's parameters, the same order as the
                // formats.
                writeParamData();
                writer.send();
            }
            reader.receive();
        } catch (UtilException e) {
            throw comm.exceptions.getException(e);
        }
    }
}
