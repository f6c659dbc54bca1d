package hyperion.jdbc.sybase.tds;

import hyperion.jdbc.informixbase.BaseWarnings;
import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * Responsible for submitting the TDS option command request.
 * 
 */
public class SybaseTDSOptionCmdRequest extends SybaseTDSRequest {

    private static String footprint = "$Revision:   3.2.4.0  $";

    /**
     * option cmd request constructor
     * @param comm   object handling the trip to the server and back.
     * @param reader reads from the reply buffer.
     * @param writer writes into the request buffer.
     */
    public SybaseTDSOptionCmdRequest(SybaseTDSCommunication comm,
                                    UtilByteOrderedDataReader reader,
                                    UtilByteOrderedDataWriter writer) {

        // initialize base private variables
        super(comm, reader, writer, 15);

        // set the process mode
        processMode = 2;

    }

    /**
     * sets an option on the server
     * @param option the option to set.
     * @param optArg the value of the option.
     * @param warnings saves warning messages that may be returned in the reply stream.
     * @exception SQLException Thrown if there is a communication error.
     */
    public void setOption(byte option, Object optArg, BaseWarnings warnings) throws SQLException {

        try {

            int optLength = 0;
            // Only options 26, 34 and 35 are accepted, each with a Boolean value. A non-Boolean
            // value fails with 7015; any other option fails with 7014 naming it.
            switch (option) {
                case 26:
                case 34:
                case 35:
                    {
                        if (optArg instanceof Boolean) {
                            // The length field written below is 3 + optLength: command byte,
                            // option byte and length byte plus the value, giving 4 for a Boolean.
                            optLength = 1;
                        } else {
                            throw comm.exceptions.getException(7015);
                        }

                    clearReplyChannel();

                    // begin the transfer
                    synchronized(comm.cancelInfo) {

                        comm.setMessageType(messageType);

                        // write the token
                        writer.writeInt8(-90);

                        // write the length of the option command
                        writer.writeInt16(3+optLength);

                        // write the option command
                        writer.writeInt8(1);

                        // write the option
                        writer.writeInt8(option);

                        // write the length of the option
                        writer.writeInt8(optLength);

                        // write the option value
                        if ( optArg instanceof Boolean )
                        {
                            // The Boolean is unboxed: true sends 1, false sends 0.
                            if ( (Boolean)optArg == true )
                            {
                                writer.writeInt8(1);
                            } else {
                                writer.writeInt8(0);
                            }
                        }

                        // complete the transfer
                        writer.send();

                    }

                    // fetch the reply from the server
                    reader.receive();

                    // process all the information in the reply stream
                    processReply(warnings);
                    }
                    break;

                default:
                    throw comm.exceptions.getException(7014, new String[] {String.valueOf(option)});
            }

        } catch(UtilException ex) {
            throw comm.exceptions.getException(ex);
        }
    }
}
