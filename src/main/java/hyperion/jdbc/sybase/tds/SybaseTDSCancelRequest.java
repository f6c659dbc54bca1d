package hyperion.jdbc.sybase.tds;

import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * Cancels the request of a statement while its reply is still on the connection (otherwise
 * there is nothing to cancel): sends an attention, an empty message of packet type 0x06 (the
 * 8-byte header alone). The server answers with a TDS_DONE whose status has the
 * attention bit 0x20. That acknowledgement is not read here, because the cancelled request may
 * be reading its reply on another thread at this moment: the count of pending cancels is raised,
 * and the request that reads the connection next matches the acknowledgement
 * (SybaseTDSRequest.processReplyToken and processPendingCancels).
 */
public class SybaseTDSCancelRequest extends SybaseTDSRequest {

    public SybaseTDSCancelRequest(SybaseTDSCommunication comm,
                                  UtilByteOrderedDataReader reader,
                                  UtilByteOrderedDataWriter writer) {
        super(comm, reader, writer, TDS_PKT_ATTENTION);
    }

    public void submitRequest() throws SQLException {
        // keeps the count of pending cancels
        super.submitRequest();
        try {
            // Holding cancelInfo makes checking the reader, raising the count and sending the
            // attention one step for other threads that lock it.
            synchronized (comm.cancelInfo) {
                // only a reply of this statement still on the connection can be cancelled
                if (comm.currentlyRegisteredReader != reader) {
                    return;
                }
                // Raised before the attention goes out, so a reader that already sees the
                // acknowledgement finds the count above 0.
                comm.cancelInfo.incrementCancelCount();
                comm.setMessageType(messageType);
                writer.send();
                // Later requests must go out as normal packets again.
                comm.setMessageType(TDS_PKT_NORMAL);
            }
        } catch (UtilException e) {
            throw comm.exceptions.getException(e);
        }
    }
}
