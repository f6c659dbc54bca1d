/*
 * Runs statements whose results come back as rows through a named server cursor. Each operation
 * clears the buffered consumer, queues SQI packets with writePacket or the writer, ends them with
 * SQ_EOT, sends them and then calls processReply before returning. openCursor first describes the
 * statement and then either opens a held cursor or simply executes it. openPreparedCursor opens a
 * cursor directly. Both assign cursorName, which writePacket needs for SQ_CURNAM and which
 * closeCursor checks before sending SQ_CLOSE. The scroll fetches absolute, last and previous reuse
 * the open cursor.
 */
package hyperion.jdbc.informix.sqli;

import hyperion.informixutil.UtilException;
import hyperion.jdbc.informix.InformixImplStatement;

import java.sql.SQLException;

/**
 * For requests that will use the ESQL/C cursor (where the TUPLE is returned).
 *
 */
public class InformixSQLICursorRequest extends InformixSQLIRequest
{

   private static String footprint = "$Revision:   3.3.3.0  $";

   /**
    * Unique cursor name.
    */
   protected String cursorName = null;

   private int resultSetType;
   private int resultSetConcurrency;

   /**
    * Only stores the SQL text and result-set settings; nothing goes to the server until one of the
    * open methods runs.
    */
   public InformixSQLICursorRequest(InformixSQLICommunication comm, InformixImplStatement stmt, String sql, int resultSetType, int resultSetConcurrency)
   {
      super(comm, stmt);
      this.sql = sql;
      this.resultSetType = resultSetType;
      this.resultSetConcurrency = resultSetConcurrency;

   }



  /** Creates a unique cursor name and opens the prepared cursor. */
  public void openPreparedCursor() throws SQLException
  {
    try
    {
      // The name is "_ifx_" plus the connection's next cursor id, so id 7 gives "_ifx_7". It must
      // be assigned before SQ_CURNAM is queued, because writePacket reads cursorName.
      cursorName = new StringBuffer().append("_ifx_").append( comm.getImplConnection().getNextCursorId()).toString();

      comm.bufferedConsumer.clearBuffer();
      writePacket(InformixSQLIDefine.SQ_ID);
      writePacket(InformixSQLIDefine.SQ_CURNAM);

      // The host variables to use for query.
      if (numInputs > 0) writePacket(InformixSQLIDefine.SQ_BIND);

      // Order is SQ_ID, SQ_CURNAM, optional SQ_BIND, then SQ_OPEN. Unlike openCursor, no SQ_HOLD
      // is sent on this path.
      writePacket(InformixSQLIDefine.SQ_OPEN);
      writePacket(InformixSQLIDefine.SQ_EOT);
      writer.send();
      processReply();
    }
    catch (UtilException e)
    {
      // Converts the utility exception through the connection's exception factory, so callers of
      // this method see only SQLException.
      throw comm.exceptions.getException(e);
    }
  }


   /**
    * Makes two round trips: a describe, then an open or an execute chosen from the describe
    * result.
    */
   public void openCursor() throws SQLException
   {
       try
       {
           /* describe the statement, then open a cursor or execute it */
           comm.bufferedConsumer.clearBuffer();
           writePacket(InformixSQLIDefine.SQ_COMMAND);
           writePacket(InformixSQLIDefine.SQ_NDESCRIBE);
           writePacket(InformixSQLIDefine.SQ_WANTDONE);
           writePacket(InformixSQLIDefine.SQ_EOT);

           submitRequest();
           processReply();

           // A describe that reports one or more columns means rows can be fetched, so a named
           // cursor is opened. With zero columns the statement is executed instead and cursorName
           // stays unchanged.
           if (getNumberOfColumns() > 0)
           {
               cursorName = new StringBuffer().append("_ifx_").append(comm.getImplConnection().getNextCursorId()).toString();

               writePacket(InformixSQLIDefine.SQ_ID);
               writePacket(InformixSQLIDefine.SQ_CURNAM);
               // SQ_HOLD is sent between the cursor name and SQ_OPEN on this path only.
               writePacket(InformixSQLIDefine.SQ_HOLD);
               writePacket(InformixSQLIDefine.SQ_OPEN);
               writePacket(InformixSQLIDefine.SQ_EOT);

               writer.send();
               processReply();
           }
           else
           {
               writePacket(InformixSQLIDefine.SQ_EXECUTE);
               writePacket(InformixSQLIDefine.SQ_EOT);

               writer.send();
               processReply();
           }
       }
       catch (UtilException e)
       {
           throw comm.exceptions.getException(e);
       }
   }


   /**
     * Close the open cursor on this statement.
     */
    public void closeCursor() throws SQLException
    {
        // With no open cursor nothing is sent, so a repeated close returns at once.
        if (cursorName == null) return;

        try
        {
            comm.bufferedConsumer.clearBuffer();
            writePacket(InformixSQLIDefine.SQ_ID);
            writePacket(InformixSQLIDefine.SQ_CLOSE);
            writePacket(InformixSQLIDefine.SQ_EOT);

            writer.send();
            processReply();
            cursorName = null;
        }
        catch (UtilException e)
        {
            throw comm.exceptions.getException(e);
        }
        cursorName = null;
    }



    /**
     * Handles only SQ_CURNAM itself. It writes the 16-bit code, then cursorName through
     * comm.writeString, which adds one zero pad byte when the written length is odd. For example
     * "_ifx_12" (7) gets a pad byte and "_ifx_7" (6) does not. All other codes go to the
     * superclass.
     */
    public void writePacket(int packetType) throws SQLException, UtilException
    {
        switch (packetType)
        {
            case InformixSQLIDefine.SQ_CURNAM:
                writer.writeInt16(packetType);
                comm.writeString(cursorName);
                break;
            default:
                super.writePacket(packetType);
                break;
        }
    }


  /** Scroll-fetches the rows starting at the given absolute position.
   */
  public boolean absolute(int row) throws SQLException, UtilException
  {
      // Reset first, so a value left over from an earlier fetch cannot decide the result; the
      // method returns true unless reply processing sets isDone.
      isDone = false;
      comm.bufferedConsumer.clearBuffer();
      writer.writeInt16(InformixSQLIDefine.SQ_SFETCH);
      // Order is mode, 32-bit position, then tupleBufferSize as a 16-bit value (at most 32767).
      writer.writeInt16(6); // absolute fetch mode
      writer.writeInt32(row);
      // The size goes out as 16 bits, so it is capped at 32767. A tupleBufferSize of 40000 is sent
      // as 32767.
      writer.writeInt16(Math.min(tupleBufferSize, 32767));
      writePacket(InformixSQLIDefine.SQ_EOT);

      submitRequest();
      processReply();

      return !isDone;
  }

  public boolean last() throws SQLException, UtilException
  {

      isDone = false;
      comm.bufferedConsumer.clearBuffer();
      writer.writeInt16(InformixSQLIDefine.SQ_SFETCH);
      writer.writeInt16(4); // last fetch mode
      // For the last-row mode the position field is still required and is sent as 0.
      writer.writeInt32(0);
      writer.writeInt16(Math.min(tupleBufferSize, 32767));
      writePacket(InformixSQLIDefine.SQ_EOT);

      submitRequest();
      processReply();

      return !isDone;
  }

  public boolean previous() throws SQLException, UtilException
  {
      isDone = false;
      comm.bufferedConsumer.clearBuffer();
      writer.writeInt16(InformixSQLIDefine.SQ_SFETCH);
      writer.writeInt16(2); // previous fetch mode
      // The previous-row mode sends 1 as its position value.
      writer.writeInt32(1);
      writer.writeInt16(Math.min(tupleBufferSize, 32767));
      writePacket(InformixSQLIDefine.SQ_EOT);

      submitRequest();
      processReply();

      return !isDone;
  }
}
