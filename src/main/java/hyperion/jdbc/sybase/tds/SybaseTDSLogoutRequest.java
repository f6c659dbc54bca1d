package hyperion.jdbc.sybase.tds;

import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * Sends message type 15 with the byte 113 and one zero byte, then waits for the reply without
 * parsing it.
 */
public class SybaseTDSLogoutRequest extends SybaseTDSRequest {

    private static String footprint = "$Revision:   3.1.8.0  $";

    /**
     * logout request constructor
     * @param comm   object handling the trip to the server and back.
     * @param reader reads from the reply buffer.
     * @param writer writes into the request buffer.
     */
    public SybaseTDSLogoutRequest(SybaseTDSCommunication comm,
                                 UtilByteOrderedDataReader reader,
                                 UtilByteOrderedDataWriter writer) {

        // initialize base
        super(comm,reader,writer,15);

    }

    /**
     * submits the logout request to the server
     * @exception SQLException Thrown if there is a communication error.
     */
    public void submitRequest() throws SQLException {

        // submit the close request
        try {
            clearReplyChannel();
            comm.setMessageType(messageType);
            writer.writeInt8(113);
            writer.writeInt8(0);
            writer.send();
            reader.receive();
        } catch(UtilException ex) {
            throw comm.exceptions.getException(ex);
        }

    }

}
