/*
 * Runs an already prepared procedure, choosing the message sequence by whether the procedure
 * returns columns. When it does, a fresh cursor name is taken from the connection's cursor counter
 * and the packets are flushed with an explicit send before submitting. Without columns no cursor
 * is named. Both paths then process the reply and any transaction change, and utility errors are
 * rethrown as SQLExceptions.
 */
package hyperion.jdbc.informix.sqli;

import hyperion.informixutil.UtilException;
import hyperion.jdbc.informix.InformixImplStatement;

import java.sql.SQLException;

/**

  Extension of InformixSQLICursorRequest that executes a prepared
  procedure.  When the procedure returns columns, a cursor is used
  to fetch its results.
 */
public class InformixSQLIProcedureRequest extends InformixSQLICursorRequest
{
    private static String footprint = "$Revision:   3.2.3.0  $";

  public InformixSQLIProcedureRequest (InformixSQLICommunication comm,
                         InformixImplStatement implStmt,
				 							   String sql, 
                         int numColumns, 
                         int numInputs)
	{
		super (comm, implStmt, sql, numColumns, numInputs);
	}

	public void executePrepared () throws SQLException
	{
 
    isAutoRelease = false;

		try
		{
			comm.bufferedConsumer.clearBuffer ();
			
			if (numColumns > 0)
			{
				cursorName = "_ifx_" + comm.getImplConnection().getNextCursorId();
				writePacket (4);
				writePacket (3);
      	// Packet 5 goes out only when the statement has input parameters.
      	if (numInputs > 0)
          writePacket (5);
			  writePacket (6);
        writePacket (12);
        writer.send ();
				
			}
			else
			{
				writePacket (4);
      	if (numInputs > 0)
					writePacket (5);
				writePacket (7);
				writePacket (12);
			}
			submitRequest ();
			
			processReply ();
			handleTransactionChange ();
			
		}
		catch (UtilException e)
		{
			throw comm.exceptions.getException (e); // exception_rethrow
		}
	}
}
