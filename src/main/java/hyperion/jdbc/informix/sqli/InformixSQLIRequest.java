/*
 * Drives one statement's exchange with the database server: it writes request packets as 16-bit
 * type codes with type-specific bodies through the shared writer, sends them with submitRequest,
 * and reads the reply token by token in processReply until a terminating token arrives. Describe
 * replies build the column list and size the row buffer, while tuple replies append raw row bytes
 * to tupleBuffer and record each row's length in tupleSizes. fetch refills that buffer on demand,
 * and buildRow or skipRow then consumes one row at a time through tupleReader, decoding each
 * column by its native type into column.data. Server errors are stored by handleError and raised
 * as SQLException once the reply has been read, and fastpath routine calls reuse the same packet
 * and reply handling.
 */
package hyperion.jdbc.informix.sqli;

import hyperion.informixutil.UtilByteArrayDataProvider;
import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilDebug;
import hyperion.informixutil.UtilException;
import hyperion.jdbc.informix.InformixColumn;
import hyperion.jdbc.informix.InformixColumns;
import hyperion.jdbc.informix.InformixImplConnection;
import hyperion.jdbc.informix.InformixImplStatement;
import hyperion.jdbc.informix.InformixLocalMessages;
import hyperion.jdbc.informix.InformixParameter;
import hyperion.jdbc.informixbase.BaseColumns;
import hyperion.jdbc.informixbase.BaseTimestamp;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class InformixSQLIRequest extends InformixSQLIDefine {

    private static String footprint = "$Revision:   3.28.1.0  $";

    /**
     * Shared connection channel: source of the reader and writer, string read and write helpers,
     * the backend transliterator, the exception factory and the owning connection.
     */
    protected InformixSQLICommunication  comm;
    /**
     * Owning statement; when present it holds the statement id and type used in packets, otherwise
     * the local stmtId is used.
     */
    protected InformixImplStatement      statement = null;
    public UtilByteOrderedDataReader     reader = null;
    public UtilByteOrderedDataWriter     writer = null;
    /**
     * Reads rows sequentially out of tupleBuffer; fetch recreates it after each refill, so rows
     * must be built or skipped strictly in order for its position to match tupleSizes.
     */
    protected UtilByteOrderedDataReader  tupleReader;
    /**
     * Per-row size reported by the last describe reply; zero makes setupTupleBuffer fall back to
     * the default size.
     */
    private int                          estimatedTupleSize = 0;
    /**
     * Raw row bytes stored back to back from offset zero; tupleBufferSize equals its allocated
     * length after setupTupleBuffer or growTupleBuffer.
     */
    public byte[]                        tupleBuffer = null;
    public int                           tupleBufferSize = 0;
    /**
     * Length of each buffered row as stored, indexed by rowsInBuffer while filling and by
     * rowsPositionInBuffer while reading.
     */
    public int[]                         tupleSizes = null;
    /**
     * Next free byte in tupleBuffer; reset to zero before each fetch round trip.
     */
    public int                           tupleWriteOffset;
    /**
     * Running totals since the last setupTupleBuffer; a row is waiting to be consumed while
     * numRowsProcessed is below numRowsFetched.
     */
    public int                           numRowsFetched = 0;
    public int                           numRowsProcessed = 0;
    /**
     * Index of the next row to build or skip, and the number of rows held in the buffer; both
     * restart at zero on each refill.
     */
    public int                           rowsPositionInBuffer = 0;
    public int                           rowsInBuffer = 0;
    /**
     * Starting buffer size, replaced in the constructor by the connection's fetchBufferSize.
     */
    protected int                        defaultTupleBufferSize = 4096;

    /**
     * Set once buildRow has decoded the current row, so repeat calls do nothing and fetch knows
     * the row need not be skipped.
     */
    public boolean                       rowIsBuilt;
    public BaseColumns                   columns = null;
    /**
     * Number of columns with native type 45, counted in handleDescribe; it drives the tuple length
     * correction for the server versions checked in processReplyToken.
     */
    public int                           numBooleanColumns;
    /**
     * Parameter descriptions from the latest fastpath parameter reply.
     */
    public BaseColumns                   paramDescs = null;

    /**
     * Statement id from the last describe reply; -1 means no prepared statement is open.
     */
    private int                          stmtId = -1;
    private int                          stmtType = 0;

    protected int                        fetchSize = 0;

    /**
     * Error state filled in by handleError while the reply is read and turned into an exception by
     * processReply after the loop ends.
     */
    protected boolean                    hasError = false;
    protected int                        errCode = 0;
    protected String[]                   errArgs = null;
    protected String                     sqlState = null;

    String                               sql = null;
    protected int                        numColumns = 0;
    protected int                        numRows = 0;

    protected InformixParameter[]        parameters;
    protected int                        numInputs = 0;
    protected boolean                    randomColumnAccess;
    /**
     * True for requests whose packets already tell the server to release the statement, so
     * closeStatement sends nothing for them.
     */
    protected boolean                    isAutoRelease = false;
    /**
     * Set when an SQ_DONE token arrives; fetch uses it to mark the result set as exhausted.
     */
    protected boolean                    isDone = false;
    /**
     * Once true, fetch stops asking the server for more rows.
     */
    public boolean                       allRowsReturnedFromServer = false;
    /**
     * Set when a described column has a positive extId; fetch then sends the column return types
     * before each fetch.
     */
    protected boolean                    hasComplexTypes = false;
    /**
     * Last token read by processReply.
     */
    public int                           token;
    /**
     * Cleared, and left false, after a reply carries error -582; read back through
     * getTransSupported.
     */
    public boolean                       transSupported = true;

    /**
     * Transaction level change reported by an SQ_XACTSTAT token and consumed by
     * handleTransactionChange.
     */
    protected boolean                    transactionLevelChanged = false;
    protected int                        transactionLevelEvent   = 0;
    protected int                        transactionLevelNew     = 0;
    protected int                        transactionLevelOld     = 0;

    /**
     * Fastpath state: routine handle and return parameter from the server, return value count, and
     * the function state and request echoed back in SQ_FPARAM packets.
     */
    public  int                        fastpathRoutineHandle;
    public  int                        fastpathReturnParameter;
    public  int                        fastpathNumOfReturnValues;
    public  boolean                    fastpathReturnValuesProcessed;
    public long                        fastpathFuncState;
    public int                         fastpathRequest;

    /**
     * Binds the request to the channel's reader and writer, so requests built on the same channel
     * share one outgoing buffer, which most send methods clear before writing packets.
     */
    public InformixSQLIRequest(InformixSQLICommunication comm, InformixImplStatement statement) {
       this.comm = comm;
       this.statement = statement;
       reader = comm.getReader();
       writer = comm.getWriter();
       defaultTupleBufferSize = comm.getImplConnection().fetchBufferSize;
    }

    /**
     * Reads 16-bit tokens and hands each to processReplyToken until one returns false. A reader
     * exception with reason 1001 ends the loop quietly and any other is converted. Errors recorded
     * during the loop are raised only afterwards, so the rest of the reply up to its terminating
     * token is still consumed.
     */
    public void processReply() throws SQLException {
       boolean more;
       try {
          more = true;
          while(more) {
             token = (int)reader.readInt16();
             more = processReplyToken(token);
          }
       } catch (UtilException e) {
          // 1001: end of data
          if (e.getReason() != 1001) {
             throw(comm.exceptions.getException(e));
          }
       }

       // hasError is cleared before throwing so a later reply on this request starts clean; error
       // -582 also marks transactions as unsupported.
       if (hasError) {
          hasError = false;
          if (errCode == -582)
             transSupported = false;
          throw(comm.exceptions.getException(errCode, errArgs, sqlState, errCode));
       }
    }

    /**
     * Reallocates to exactly minSize bytes beyond the current write offset, keeping the rows
     * already stored. Example: offset 4000 and a 200-byte tuple give minSize 201 and a new buffer
     * of 4201 bytes.
     */
    private final void growTupleBuffer(int minSize) {
       byte[] newBuffer = new byte[minSize + tupleWriteOffset];
       if (tupleWriteOffset > 0) {
          System.arraycopy(tupleBuffer, 0, newBuffer, 0, tupleWriteOffset);
       }
       tupleBuffer = newBuffer;
       tupleBufferSize = minSize + tupleWriteOffset;
    }

    /**
     * Adds 256 slots to tupleSizes, copying the lengths of rows already buffered.
     */
    private final void growTupleSizesArray() {
       int newTupleSizes[] = new int[tupleSizes.length + 256];
       if (rowsInBuffer > 0) {
          System.arraycopy(tupleSizes, 0, newTupleSizes, 0, rowsInBuffer);
       }
       tupleSizes = newTupleSizes;
    }

    /**
     * Handles one reply token, reading that token's body from the reader; the return value tells
     * processReply whether to keep reading. SQ_EOT, SQ_LODATA and SQ_FPROUTINE end the loop, while
     * unlisted tokens are passed over without reading any bytes.
     */
    protected boolean processReplyToken(int token) throws SQLException {
       int tupleLength = 0;

       try {
          switch (token) {
             case SQ_DESCRIBE:
             {
                handleDescribe();
                return true;
             }

             case SQ_EOT:
                return false;

             case SQ_ERR: // error
             {
                handleError();
                return true;
             }

             case SQ_TUPLE:
             {
                // Skips a 16-bit field, then reads the tuple length, which must lie between zero
                // and Integer.MAX_VALUE - 1 so that tupleLength + 1 stays in range.
                reader.readInt16();
                tupleLength = reader.readInt32();
                checkTupleBounds(0, tupleLength, Integer.MAX_VALUE - 1);

            // let's first ensure we have sufficient space in buffer
            if ((tupleLength + tupleWriteOffset + 1) > tupleBufferSize) {
                // Grows only when the new tuple plus one spare byte would pass the end of the
                // buffer; with 4096 bytes, offset 4000 and a 100-byte tuple, 4101 exceeds 4096 and
                // the buffer grows.
                growTupleBuffer(tupleLength + 1);
            }

            // tupleSizes needs a free slot for this row; setupTupleBuffer allocates it with 256
            // entries.
            if (rowsInBuffer >= tupleSizes.length)
                growTupleSizesArray();

            // For servers with major version 11 or above and minor version below 50, four bytes
            // per boolean column are left out of the bytes read; length 20 with one boolean column
            // reads 16 bytes.
            int readTupleLength = tupleLength;

            if ((comm.getImplConnection().versionMajor >= 11) && (comm.getImplConnection().versionMinor < 50)) {
                if (numBooleanColumns > 0) {
                    readTupleLength -= (numBooleanColumns * 4);
                }
            }

            // Confirms the reduced length did not go negative.
            checkTupleBounds(0, readTupleLength, tupleLength);

            reader.readBytes(tupleBuffer, tupleWriteOffset, readTupleLength);

            if ((comm.getImplConnection().versionMajor >= 11) && (comm.getImplConnection().versionMinor < 50)) {
                if (numBooleanColumns > 0) {
                    // Recomputes the row length by walking the columns; for each boolean whose
                    // flag is 1 this also pulls a byte from the stream and appends it to the row.
                    readTupleLength = adjustTupleLength(tupleWriteOffset, readTupleLength);
                }
            }

            // skip the pad byte after an odd length
            if ((tupleLength % 2) == 1)
                reader.readInt8();

            // The stored length, not the wire length, is what buildRow and skipRow later consume;
            // the pad byte is never part of the row.
            tupleSizes[rowsInBuffer] = readTupleLength;
            tupleWriteOffset += readTupleLength;
            numRowsFetched++;
            rowsInBuffer++;
                return true;
             }

             case SQ_DONE:
             {
                // Marks the statement finished; after a skipped 16-bit field, the first 32-bit
                // value is the affected row count returned by getRowsAffected, and the next two
                // are discarded.
                isDone = true;

                reader.readInt16();
                numRows = reader.readInt32();
                reader.readInt32();
                reader.readInt32();

                return true;
             }

             case SQ_COST:
             {
                reader.readInt32();
                reader.readInt32();
                return true;
             }

             case SQ_XERR:
             case SQ_TXSTATE:
             {
                reader.readInt16();
                return true;
             }

             case SQ_INSERTDONE:
             {
                reader.readInt16();
                reader.readInt64();
                return true;
             }

             case SQ_LODATA:
             {
                // Stops the loop without reading anything further.
                return false;
             }

             case SQ_XACTSTAT: // transaction state
             {
                // Records event, new and old levels; handleTransactionChange compares the new
                // level against the old.
                transactionLevelEvent = (int)reader.readInt16();
                transactionLevelNew   = (int)reader.readInt16();
                transactionLevelOld   = (int)reader.readInt16();
                transactionLevelChanged = true;
                return true;
             }

			case SQ_GETROUTINE:             // routine handle
   			{
				// Stores the routine handle and keeps reading.
				fastpathRoutineHandle = reader.readInt32();
   				return true;
   			}

   			case SQ_FPROUTINE:
   			{
				// Stores the return parameter and stops the loop here rather than at SQ_EOT.
				fastpathReturnParameter = (int)reader.readInt16();
   				return false;
   			}

			case SQ_FPARAM:
   			{
   				// Reads the fastpath function state and the return value and parameter
   				// descriptions.
   				handleFParam();
      			return true;
   			}

             default:
                return true;
          }
       } catch (UtilException e) {
          // Reader failures become SQLExceptions through the channel's exception factory.
          throw(comm.exceptions.getException(e));
       }
    }

    /**
     * Returns the byte sign-extended, so a stored 0xFF yields -1.
     */
    private int getInt8FromTupleBuffer(int offset) {
       return (int)tupleBuffer[offset];
    }

    private short getUnsignedInt8FromTupleBuffer(int offset) {
       return (short)(tupleBuffer[offset] & 255);
    }

    /**
     * Throws ROW_TRUNCATED unless used and needed are non-negative and used + needed fits in
     * available. Testing needed against available - used avoids overflowing the sum; for used 10,
     * needed 8 and available 16, 8 > 6 throws.
     */
    private void checkTupleBounds(int used, int needed, int available) throws SQLException {
       if (used < 0 || needed < 0 || used > available || needed > available - used) {
          throw(comm.exceptions.getException(InformixLocalMessages.ROW_TRUNCATED, null, "HY000"));
       }
    }

    /**
     * Big-endian read of four bytes: 00 00 01 02 gives 258. Callers check that the four bytes lie
     * inside the buffer first.
     */
    private int getInt32FromTupleBuffer(int offset) {
       return (((tupleBuffer[offset] & 0xff) << 24) + ((tupleBuffer[offset+1] & 0xff) << 16) +
               ((tupleBuffer[offset+2] & 0xff) << 8) + ((tupleBuffer[offset+3] & 0xff) << 0));
    }

    /**
     * Walks the described columns from the row's start offset and sums the bytes each one
     * occupies, using the same widths buildRow consumes. Variable-length columns read their length
     * from the buffer with bounds checks. For a boolean whose flag is 1, one byte is read from the
     * stream and written at start + dataLength. The sum becomes the stored row length.
     */
    private int adjustTupleLength(int start, int dataLength) throws SQLException {

        int length = 0;
        // let's find the new length by checking all the columns
        numColumns = columns.count(0);

        for (int count = 1; count <= numColumns; count++) {
            InformixColumn curColumn = (InformixColumn) columns.get(count);

            switch(curColumn.nativeType) {

                case 0:
                case 15:
                {
                    // Fixed-width columns take exactly qualifier bytes.
                    length += curColumn.qualifier;
                    break;    
                }
                case 1:
                    length += 2;
                    break;

                case 2:
                case 6:
                    length += 4;
                    break;

                case 3:
                    length += 8;
                    break;

                case 4:
                    length += 4;
                    break;

                case 5:
                case 8:
                {
                    // The qualifier packs precision in its high byte and scale in its low byte;
                    // precision 10 with scale 2 takes (10 + 3) / 2 = 6 bytes, and with scale 3
                    // takes (10 + 4) / 2 = 7 bytes.
                    int precision = curColumn.qualifier >> 8;
                    int scale = curColumn.qualifier & 0xff;

                    if ((scale % 2) == 1)
                        length += (precision + 4) / 2;
                    else
                        length += (precision + 3) / 2;
                    break;
                }
                case 7:
                    length += 4;
                    break;

                // Contributes no bytes, matching buildRow, which reads nothing for this type.
                case 9:
                    break;

                case 10:
                {
                    // One leading byte plus half the digit count from the qualifier's high byte,
                    // rounded up: high byte 14 gives 1 + 15 / 2 = 8 bytes.
                    length += 1 + ((curColumn.qualifier >> 8) + 1) / 2;
                    break;
                }
                case 11:
                case 12:
                    // A fixed 56-byte descriptor, as buildRow reads it.
                    length += 56;
                    break;

                case 13:
                case 16:
                    // A length byte plus qualifier bytes of data; a qualifier of zero takes no
                    // space.
                    if (curColumn.qualifier > 0) {
                        length += curColumn.qualifier + 1;
                    }
                    break;

                case 17:
                case 18:
                    length += 10;
                    break;

                case 43:
                {
                    // Needs a one-byte flag and a four-byte length, and data follows only when the
                    // flag is not 1; flag 0 with length 12 adds 5 + 12 = 17 bytes.
                    checkTupleBounds(length, 5, tupleBuffer.length - start);
                    int flag = getInt8FromTupleBuffer(start + length++);
                    int varLength = getInt32FromTupleBuffer(start + length);

                    length += 4;

                    if (flag != 1) {
                        checkTupleBounds(length, varLength, tupleBuffer.length - start);
                        length += varLength;
                    }
                    break;
                }
                case 44:
                {
                    // Same flag, length and data layout as the previous case.
                    checkTupleBounds(length, 5, tupleBuffer.length - start);
                    int flag = getInt8FromTupleBuffer(start + length++);
                    int lobLength = getInt32FromTupleBuffer(start + length);

                    length += 4;

                    if (flag != 1) {
                        checkTupleBounds(length, lobLength, tupleBuffer.length - start);
                        length += lobLength;
                    }
                    break;
                }
                case 45:
                {
                    // Counts one flag byte here and one value byte below. When the flag is 1, one
                    // more byte is read from the stream and stored at start + dataLength, after
                    // the row data read so far.
                    checkTupleBounds(length, 1, tupleBuffer.length - start);
                    int flag = getInt8FromTupleBuffer(start + length++);
                    if (flag == 1) {
                        checkTupleBounds(dataLength, 1, tupleBuffer.length - start);
                        try {
                            tupleBuffer[start + dataLength++] = reader.readInt8();
                        } catch (UtilException e) {
                            throw(comm.exceptions.getException(e));
                        }
                    }

                    length++;
                    break;
                }
                default:
                    throw(comm.exceptions.getException(InformixLocalMessages.UNSUPPORTED_TYPE, null, "HY000"));
            }
        }
        // Returns the column-based total, which becomes this row's entry in tupleSizes.
        return length;
    }

    /**
     * Reads an error token: the code, two unused 16-bit fields and the message, which becomes the
     * single error argument. The code is then mapped to an SQLSTATE and hasError is set so
     * processReply throws after the reply ends.
     */
    private void handleError() throws SQLException {
       try {
          // read error code; the next two values are not used
          errCode = (int)reader.readInt16();
          reader.readInt16();
          reader.readInt16();

          // read error message
          errArgs = new String[1];
          errArgs[0] = comm.readString();
			// Codes 0 and -937 carry six more bytes and a length-prefixed block after the message,
			// both skipped so the reader stays aligned.
			if (errCode == 0 || errCode == -937)
			{
				// Extra padding here for additional information.
				reader.readAndDiscardBytes(6);
				// Actual message starts after the additional info.
				short addlInfoLength = reader.readInt16();
				reader.readAndDiscardBytes(addlInfoLength);
            }
          // get sqlstate
          sqlState = "HY000";

          // set proper error & sqlstate for certain messages
          switch (errCode) {
             case -580:
                sqlState = "01006";
                break;
             case -217:
             case -352:
                sqlState = "42S22";
                break;
             case -206:
                sqlState = "42S02";
                break;
             case -382:
                sqlState = "21S02";
                break;
             case -391:
             case -691:
             case -239:
             case -292:
                sqlState = "23000";
                break;
             case -310:
                sqlState = "42S01";
                break;
             case -316:
             case -350:
                sqlState = "42S11";
                break;
             case -319:
                sqlState = "42S12";
                break;
             case -328:
                sqlState = "42S21";
                break;
             // Returns before hasError is set, so processReply raises nothing for this code.
             case 100: // no rows are returned for error processing
                return;
             case -236:
                sqlState  = "21S01";   // Number of insert values must be same as number of table columns
                break;
             case -952:
                sqlState  = "28000";   // Invalid user specified
                break;
             case -1213:
                sqlState  = "22018";   // Data types are not compatible
                break;
             case -201:
                sqlState  = "42000";   // Syntax error or access violation
                break;
          }
   
          hasError = true;
       } catch (UtilException e) {
          throw(comm.exceptions.getException(e));
       }
    }

    /**
     * Commits on the client's behalf only for an ANSI database in auto-commit mode after the
     * server reported a rise in transaction level. With old level 0 and new level 1 a commit is
     * sent, while a change from 1 to 0 only clears the flag.
     */
    protected void handleTransactionChange() throws SQLException {
       boolean isAnsiDatabase = comm.getImplConnection().isAnsiDatabase;
       boolean isAutoCommitOn = comm.getImplConnection().isAutoCommit;
       if (isAnsiDatabase && isAutoCommitOn && transactionLevelChanged) {
          // Cleared before committing, so the same change is not committed twice.
          transactionLevelChanged = false;
          if (transactionLevelNew > transactionLevelOld) {
             commitTransaction();
          }
       }
    }

    /**
     * Reads a describe reply: statement type and id, a skipped 32-bit field, the estimated tuple
     * size, the column count and the length of the name block. It sizes the row buffer before any
     * tuple arrives, then reads one description per column and finally the name block.
     */
    private void handleDescribe() throws UtilException, SQLException {
       stmtType = (int)reader.readInt16();
       stmtId = (int)reader.readInt16();
       if (statement != null) {
          statement.setStatementType(stmtType);
          statement.setStatementId(stmtId);
       }
       reader.readInt32();
       estimatedTupleSize = (int)reader.readInt16(); // estimated tuple length
       numColumns = (int)reader.readInt16();
       short colNamesLength = reader.readInt16();

       // setup tuple buffer - do it now before processing any tuple
       setupTupleBuffer();

       columns = new InformixColumns();
       InformixColumn column = null;

       InformixImplConnection ic = comm.getImplConnection();
       numBooleanColumns = 0;
       for (int i = 1; i <= numColumns; i++) {
          column = new InformixColumn();
          // Catalog and schema come from the connection's database and user name, not from the
          // reply.
          column.catalogName = ic.database;
          column.schemaName = ic.username;
          column.readColumnInfo(comm);
          column.analyzeTypeInfo(comm.getImplConnection().connection.getUseJDBC3Types());
      
          if (column.nativeType == 45) {
              // counted so that tuple lengths can be adjusted
              // for 11.x servers before 11.50
              numBooleanColumns++;
          }

          // A positive extId makes fetch send return types.
          if (column.extId > 0)
             hasComplexTypes = true;
          columns.add(column);
       }

       // Names arrive as one block after every column description, so they are assigned in a
       // second pass over the columns.
       byte[] colNames = comm.readBytesForString(colNamesLength);
       for (int i = 1; i <= numColumns; i++) {
          column = (InformixColumn)columns.get(i);
          column.extractColumnName(comm.backendTransliterator, colNames);
       }
    }

    /**
     * Two round trips: the first prepares and describes the stored sql, the second executes and
     * releases it using the statement id that describe just set.
     */
    public void executeImmediate() throws SQLException {
       isAutoRelease = true;

       try {
          comm.bufferedConsumer.clearBuffer();
          writePacket(SQ_PREPARE);
          writePacket(SQ_NDESCRIBE);
          writePacket(SQ_WANTDONE);
          writePacket(SQ_EOT);
          submitRequest();

          // The describe reply must be processed here so the SQ_ID packet below carries the new
          // id.
          processReply();

          writePacket(SQ_ID);
          writePacket(SQ_EXECUTE);
          writePacket(SQ_RELEASE);
          writePacket(SQ_EOT);

          submitRequest();
          processReply();
       } catch (UtilException e) {
          throw(comm.exceptions.getException(e));
       }
    }

    /**
     * Sends the text as one command that is described, executed and released in a single round
     * trip, then applies any pending auto-commit and calls handleDatabaseConnect when the
     * statement type is 1.
     */
    public void executeSQL(String sql) throws SQLException {
       isAutoRelease = true;
       this.sql = sql;
       try {
          comm.bufferedConsumer.clearBuffer();
          writePacket(SQ_COMMAND);
          writePacket(SQ_NDESCRIBE);
          writePacket(SQ_EXECUTE);
          writePacket(SQ_RELEASE);
          writePacket(SQ_EOT);
          submitRequest();
          processReply();
                
          // The statement type is captured before handleTransactionChange, which may run a commit
          // round trip through processReply.
          int temp = stmtType;
          handleTransactionChange();
          if (temp == 1) // database was opened
             comm.getImplConnection().handleDatabaseConnect();
       } catch (UtilException e) {
          throw(comm.exceptions.getException(e));
       }
    }

    /**
     * Prepares and describes sql without executing; isAutoRelease false leaves the statement open
     * for executePrepared and fetch until closeStatement releases it.
     */
    public void prepare() throws SQLException {
       isAutoRelease = false;
       try {
          comm.bufferedConsumer.clearBuffer();
          writePacket(SQ_PREPARE);
          writePacket(SQ_NDESCRIBE);
          writePacket(SQ_WANTDONE);
          writePacket(SQ_EOT);
          submitRequest();

          processReply();
       } catch (UtilException e) {
          throw(comm.exceptions.getException(e));
       }
    }

    /**
     * Runs a prepared statement by id. Large object parameters are written ahead of the id, and
     * the bind packet is added only when input parameters were counted.
     */
    public void executePrepared() throws SQLException {
       isAutoRelease = false;
       try {
          comm.bufferedConsumer.clearBuffer();
          // write any LOB parameters first
          if (numInputs > 0)
             createSmartBlob();
          writePacket(SQ_ID);
          if (numInputs > 0)
             writePacket(SQ_BIND);
          writePacket(SQ_EXECUTE);
          writePacket(SQ_EOT);
          submitRequest();
          
          processReply();
          handleTransactionChange();
       } catch (UtilException e) {
          throw(comm.exceptions.getException(e));
       }
    }

    /**
     * Same packet sequence and follow-up as executeSQL, using the sql already stored on this
     * request.
     */
    public void execute() throws SQLException {
       isAutoRelease = true;
       try {
          comm.bufferedConsumer.clearBuffer();
          writePacket(SQ_COMMAND);
          writePacket(SQ_NDESCRIBE);
          writePacket(SQ_EXECUTE);
          writePacket(SQ_RELEASE);
          writePacket(SQ_EOT);
          submitRequest();
          processReply();
                
          int temp = stmtType;
          handleTransactionChange();
          if (temp == 1) // database was opened
             comm.getImplConnection().handleDatabaseConnect();
   	} catch (UtilException afe) {
      	throw(comm.exceptions.getException(afe));
       }
    }

    /**
     * Moves to the next row. A current row that was never built is skipped first so tupleReader
     * stays aligned with tupleSizes. Buffered rows are served without a round trip; otherwise,
     * unless the server already signalled completion, the buffer is reset and an SQ_NFETCH request
     * refills it. Returns true when a row is available, else whether the last reply lacked
     * SQ_DONE.
     */
    public boolean fetch() throws SQLException, UtilException {
       if (numRowsFetched != numRowsProcessed && rowIsBuilt == false) {
          skipRow();
       }
       // The next row has not been decoded yet.
       rowIsBuilt = false;

       // return true if we already have some rows to process
       if (numRowsProcessed < numRowsFetched)
          return true;

       if (allRowsReturnedFromServer)
          return false;

       // reinitialize for fetching from server
       isDone = false;
       // Only the buffer position counters restart; numRowsFetched and numRowsProcessed keep
       // counting, so their difference still marks pending rows.
       tupleWriteOffset = 0;
       rowsInBuffer = 0;
       rowsPositionInBuffer = 0;

       comm.bufferedConsumer.clearBuffer();
       writePacket(SQ_ID);
       if (hasComplexTypes)
          writeReturnType();
       writePacket(SQ_NFETCH);
       writePacket(SQ_EOT);
       submitRequest();

       processReply();

       if (isDone) {
          // Rows from this reply may still be buffered; the flag only stops further requests.
          allRowsReturnedFromServer = true;
       }

       if (numRowsProcessed < numRowsFetched) {
          // A new reader starts at offset zero of the refilled buffer, matching
          // rowsPositionInBuffer 0.
          tupleReader = new UtilByteOrderedDataReader(new UtilByteArrayDataProvider(tupleBuffer));
          if (comm.backendTransliterator != null)
             tupleReader.setTransliterator(comm.backendTransliterator);
       }

       if (numRowsProcessed < numRowsFetched)
          return true;
       else
          return(!isDone);
    }

    // start a transaction
    public void startTransaction() throws SQLException {
      // Each transaction control call is one packet plus SQ_EOT in a single round trip, with
      // server errors raised from processReply.
      try {
         comm.bufferedConsumer.clearBuffer();
         writePacket(SQ_BEGIN);
         writePacket(SQ_EOT);
         submitRequest();

         processReply();
      } catch (UtilException e) {
         throw(comm.exceptions.getException(e));
      }
    }

    // commit a transaction
    public void commitTransaction() throws SQLException {
       try {
          comm.bufferedConsumer.clearBuffer();
          writePacket(SQ_CMMTWORK);
          writePacket(SQ_EOT);
          submitRequest();

          processReply();
       } catch (UtilException e) {
          throw(comm.exceptions.getException(e));
       }
    }

    // rollback a transaction
    public void rollbackTransaction() throws SQLException {
       try {
          comm.bufferedConsumer.clearBuffer();
          writePacket(SQ_RBWORK);
          writePacket(SQ_EOT);
          submitRequest();

          processReply();
       } catch (UtilException e) {
          throw(comm.exceptions.getException(e));
       }
    }

    public void closeCursor() throws SQLException {
    }

    /**
     * Releases a prepared statement on the server. Auto-released statements and ids already at -1
     * are left alone, error -258 from the release is ignored, and afterwards both the statement's
     * id and the local id are set to -1.
     */
    public void closeStatement() throws SQLException {

       closeCursor();

       // auto-released statements have nothing left to close
       if (isAutoRelease)
          return;

       if (statement != null) {
          if (statement.getStatementId() == -1)
             return; // it is already closed
       } else {
          if (stmtId == -1)
             return;
       }

       try {
          comm.bufferedConsumer.clearBuffer();
          writePacket(SQ_ID);
          writePacket(SQ_RELEASE);
          writePacket(SQ_EOT);
          submitRequest();

          processReply();
       } catch (UtilException e) {
          throw(comm.exceptions.getException(e));
       } catch (SQLException noexc) {
          if (noexc.getErrorCode()  == -258) {
             //never mind
          } else
             throw(noexc);
       }

      if (statement != null)
         statement.setStatementId(-1);
      stmtId = -1;
   }

    /**
     * Sends SQ_TXSTATE and reads its reply, then sends SQ_EXIT without reading a reply; the packet
     * codes are written directly rather than through writePacket.
     */
    public void closeConnection() throws SQLException {
       try {
           comm.bufferedConsumer.clearBuffer();
          writer.writeInt16(SQ_TXSTATE);
          writer.writeInt16(SQ_EOT);
          submitRequest();

          processReply();
       
          writer.writeInt16(SQ_EXIT);
          submitRequest();
         } catch (UtilException ei) {
            throw(comm.exceptions.getException(ei));
         }
    }

    /**
     * Delegates the SQ_BIND body to InformixParameter.writeAllParameters over the parameters
     * array.
     */
    private void bind() throws SQLException, UtilException {
       InformixParameter.writeAllParameters(parameters, comm);
    }

    /**
     * Delegates to InformixParameter.writeLobs; executePrepared calls it before writing SQ_ID.
     */
    private void createSmartBlob() throws SQLException, UtilException {
       InformixParameter.writeLobs(parameters, comm);
    }

    /**
     * Sends the request accumulated in the shared writer, converting a writer failure into an
     * SQLException.
     */
    public void submitRequest() throws SQLException {

       try {
          writer.send();
       } catch (UtilException e) {
          throw(comm.exceptions.getException(e));
       }
    }

    /**
     * Writes the 16-bit packet type and then that type's body. Bodies draw on request state: sql
     * and numInputs for command and prepare, the statement id for SQ_ID, the parameters for
     * SQ_BIND and the fastpath fields for SQ_FPARAM. Types listed without a body send the code
     * alone, and an unrecognized type triggers a debug assertion.
     */
    public void writePacket(int packetType) throws SQLException, UtilException {
       writer.writeInt16(packetType);
       switch(packetType) {
          case SQ_COMMAND:
          {
             writer.writeInt16(0);  // place holder
             comm.writeString(sql);
             break;
          }

          case SQ_PREPARE:
          {
             // The prepare body carries the input parameter count before the text.
             writer.writeInt16(numInputs);
             comm.writeString(sql);
             break;
          }

          case SQ_CURNAM:
             UtilDebug.DDTek_assert("writePacket: packet type " + packetType + " should be defined in sub class.", false);
             break;

          case SQ_ID:
          {
             // Uses the statement's own id when there is a statement, so a statement closed by
             // closeStatement sends -1.
             if (statement != null)
                writer.writeInt16(statement.getStatementId());
             else
                writer.writeInt16(stmtId);
             break;
          }

          case SQ_BIND:
          {                
             bind();
             break;
          }

          case SQ_OPEN:
          case SQ_EXECUTE:
          case SQ_CLOSE:
          case SQ_RELEASE:
          case SQ_EOT:
          case SQ_DONE:
          case SQ_CMMTWORK:
          case SQ_NDESCRIBE:
          case SQ_BEGIN:
          case SQ_HOLD:
          case SQ_WANTDONE:
          case SQ_EXIT:
          case SQ_TXSTATE:
          case SQ_RET_TYPE:
          case SQ_GETROUTINE:
          case SQ_EXFPROUTINE:
             break;

          case SQ_NFETCH:
          {
             // Asks the server to fill at most the current buffer size in each fetch reply,
             // capped at 32767 because the field is 16 bits.
             writer.writeInt16(Math.min(tupleBufferSize, 32767));
             writer.writeInt16(0);
             break;
          }

          case SQ_RBWORK:
          {
             writer.writeInt16(0);
             break;
          }

          case SQ_FPARAM:
          {
             // Echoes the function state and request read by handleFParam, followed by three fixed
             // bytes.
             writer.writeInt64(fastpathFuncState);
             writer.writeInt32(fastpathRequest);
             byte[] wbfdbbytes = {0, 1, 1};
             writer.writeBytes(wbfdbbytes);
             break;
          }

          default:
             UtilDebug.DDTek_assert("writePacket: packet type " + packetType + " is not recognized.", false);
       }
    }

   /**
    * Writes a routine lookup packet: name length, name, a zero pad byte after an odd-length name,
    * and a 16-bit flag that is 1 when isUDR is set. A five-character name writes 5, the name and
    * one pad byte. Nothing is cleared or sent here; the reply's handle lands in
    * fastpathRoutineHandle.
    */
   public void writeGetRoutine(String funcname, boolean isUDR) throws SQLException, UtilException
   {
		writer.writeInt16(SQ_GETROUTINE);
		int len = funcname.length();
		writer.writeInt16(len);
      writer.writeString(funcname);
      // pad odd lengths
      if ( ((len % 2) == 1) )
      {
         writer.writeInt8(0);
      }
      if (isUDR == true)
         writer.writeInt16(1);
      else
         writer.writeInt16(0);
   }

   /**
    * Clears the outgoing buffer and writes the fastpath execute header: handle, return parameter
    * count and a default-values flag of 1 or 0; the caller appends the rest and submits.
    */
   public void writeExecuteFastPath(int routineHandle, int numOfReturnParams, boolean returningHasDefaultValues)
   throws SQLException, UtilException
   {
	comm.bufferedConsumer.clearBuffer();
      writer.writeInt16(SQ_EXFPROUTINE);
      writer.writeInt32(routineHandle);
      writer.writeInt16(numOfReturnParams);
      if (returningHasDefaultValues)
         writer.writeInt16(1);
      else
         writer.writeInt16(0);
   }

    /**
     * Lists each column's type for the fetch request: a leading 1 and the column count, then per
     * column the native type, the owner and type name for columns with a positive extId, and the
     * qualifier. Odd-length strings get a zero pad byte, so a three-character owner is followed by
     * one pad byte.
     */
    protected void writeReturnType() throws UtilException, SQLException {

       writePacket(SQ_RET_TYPE);
       writer.writeInt16(1);
       writer.writeInt16(numColumns);
       for (int i = 1; i <= numColumns; i++) {
          InformixColumn column = (InformixColumn)columns.get(i);
          writer.writeInt16(column.nativeType);
          if (column.extId > 0) {
             writer.writeStringWithLength16(column.typeOwner);
             if((column.typeOwner.length()%2)==1)
                writer.writeInt8(0);
             writer.writeStringWithLength16(column.typeName);
             if((column.typeName.length()%2)==1)
                writer.writeInt8(0);
          }
          writer.writeInt32(column.qualifier);
       }
    }

    // set the number of parameters.
    public void setInputParameterCount(int count) {
       // The count goes into the SQ_PREPARE body and decides whether executePrepared writes large
       // objects and SQ_BIND.
       numInputs = count;
    }

    /**
     * The array is kept as passed and read when the bind and large object packets are written.
     */
    public void setInputParameters(InformixParameter[] newparams) {
       parameters = newparams;
    }

   /**
    * Row count from the last SQ_DONE token.
    */
   public int getRowsAffected() {
     return numRows;
   }

   public int getNumberOfColumns() {
     return numColumns;
   }

    /**
     * Takes effect on the next describe reply, when setupTupleBuffer multiplies it by the
     * estimated tuple size.
     */
    public void setFetchSize(int newFetchSize) {
      fetchSize = newFetchSize;
    }

    /**
     * Decodes the current row from tupleReader into each column's data, reading columns in order
     * and counting bytes against the row's stored length; an overrun throws ROW_TRUNCATED. On
     * success the row is marked built and both the processed count and buffer position advance,
     * and a second call for the same row returns at once.
     */
    public void buildRow() throws SQLException {

       if (rowIsBuilt)
          return;

       int bytesRead = 0;

       // Length recorded for this row when its tuple arrived.
       int rowLength = tupleSizes[rowsPositionInBuffer];

       try {
          numColumns = columns.count(0);

          for (int i = 1; i <= numColumns; i++) {
             InformixColumn column = (InformixColumn)columns.get(i);

             switch (column.nativeType) {
                case 0:
                case 15:
                {
                   String charData;
                   // Reads qualifier bytes as a string; a leading NUL character makes the value
                   // null.
                   charData = tupleReader.readString(column.qualifier);
                   if (charData.charAt(0) == '\0')
                      column.data = null;
                   else
                      column.data = charData;
                    
                  bytesRead += column.qualifier;
                   break;
                }

                case 1:
                {
                   short tempShort = tupleReader.readInt16();
                   if (tempShort == -32768)  // null marker
                      column.data = null;
                   else
                      column.data = new Short(tempShort);

               bytesRead += 2;
                   break;
                }

                case 6:
                case 2:
                {
                   int tempInt = tupleReader.readInt32();
                   if (tempInt == Integer.MIN_VALUE)  // null marker
                      column.data = null;
                   else
                      column.data = new Integer(tempInt);

               bytesRead += 4;
                   break;
                }

                case 3:
                {
                   // All bits set, read as -1, means null; any other bits are reinterpreted as a
                   // double.
                   long longData = tupleReader.readInt64();
                   if (longData == -1)  // null marker
                   {
                      column.data = null;
                   } else {
                      column.data = new Double(Double.longBitsToDouble(longData));
                   }

            bytesRead += 8;
                   break;
                }

                case 4:
                {
                   int floatData = tupleReader.readInt32();
                   if (floatData == -1)  // null marker
                      column.data = null;
                   else
                      column.data = new Float(Float.intBitsToFloat(floatData));

              bytesRead += 4;
                   break;
                }

                case 5:
                case 8:
                {
                   // One sign-and-exponent byte, then digit bytes each holding two decimal digits.
                   // Precision 4 and scale 2 give (4 + 3) / 2 = 3 bytes, so two digit bytes
                   // follow.
                   int precision = column.qualifier >> 8;
                   int scale = column.qualifier & 255;

                   int numberLength;
                   if ((scale % 2) == 1)
                      numberLength = (precision + 4) / 2;
                   else
                      numberLength = (precision + 3) / 2;

                   // first byte is the sign and exponent
                   short firstByte = tupleReader.readUnsignedInt8();
                   bytesRead += 1;
                   numberLength--;

                   // A zero first byte means null; its remaining bytes are skipped to keep the
                   // reader aligned.
                   if (firstByte == 0) {
                      column.data = null;
                      tupleReader.readAndDiscardBytes(numberLength);
                      bytesRead += numberLength;
                   } else {
                      int sign;
                      // A clear top bit marks a negative value, whose exponent bits and digits are
                      // stored complemented.
                      if ((firstByte & 128) == 0)
                         sign = -1;
                      else
                         sign = 1;

                      // The exponent is biased by 64: first byte 0xC1 on a positive value gives 65
                      // - 64 = 1.
                      int exponent = firstByte & 127;
                      if (sign < 0)
                         exponent ^= 127;
                      exponent -= 64;

                      // build a number
                      StringBuffer number = new StringBuffer(numberLength * 2 + 1);
                      // With no digit bytes the value is zero, forced to scale 1.
                      if (numberLength == 0) {
                         number.append(0);
                         scale = 1;
                      }    

                      int e1, e2, digit;
                      int foundNonZero = 0, nonZeroIndex = 0;
                      for (int temp = 0; temp < numberLength; temp++) {
                         digit = tupleReader.readUnsignedInt8();

                         // Negative digit bytes are stored as 99 minus the value.
                         if (sign < 0)
                            digit = 100 - digit - 1;

                         e1 = digit / 10;
                         e2 = digit % 10;

                         // Tracks the position of the last non-zero decimal digit, used below when
                         // the scale is floating.
                         if (e2 != 0) {
                            nonZeroIndex = temp * 2 + 1;
                            foundNonZero = 1;
                         } else if (e1 != 0) {
                            nonZeroIndex = temp * 2;
                            foundNonZero = 1;
                         }

                         number.append(e1);
                         number.append(e2);
                      }

                      bytesRead += numberLength;
                      BigDecimal tempNumber = new BigDecimal(number.toString());

                      if (sign < 0)
                         tempNumber = tempNumber.add(BigDecimal.valueOf(1)).negate();

                      // The digits form an integer shifted left two places per byte beyond the
                      // exponent. First byte 0xC1 with digit bytes 12 and 34 gives 1234 moved left
                      // (2 - 1) * 2 = 2 places, 12.34, and scale 2 keeps 12.34.
                      tempNumber = tempNumber.movePointLeft((numberLength - exponent) * 2);
                      // Scale 0xff takes the scale from the digits: bytes 12 and 50 with exponent
                      // 1 put the last non-zero digit at index 2, so the scale is (2 + 1) - 2 = 1
                      // and 12.50 becomes 12.5.
                      if (scale == 0xff) {
                         int actualScale = (nonZeroIndex + 1) - (exponent * 2);
                         if (actualScale <= 0 || foundNonZero == 0) {
                            column.data = tempNumber.setScale(0, BigDecimal.ROUND_FLOOR);
                         } else {
                            column.data = tempNumber.setScale(actualScale, BigDecimal.ROUND_FLOOR);
                         }
                      } else {
                         column.data = tempNumber.setScale(scale, BigDecimal.ROUND_FLOOR);
                      }
                   }

                   break;
                }

                case 7:
                {
                   // Day count, with Integer.MIN_VALUE meaning null.
                   int daysNum = tupleReader.readInt32();
                   if (daysNum == Integer.MIN_VALUE) {  // null marker
                      column.data = null;
                      break;
                   }
                   // Calculate the # of days and convert to the ms
                   daysNum -= 25568;
                   // Shifted by a fixed day offset, then scaled to milliseconds at 86,400,000 per
                   // day.
                   long dateMils = ((long)daysNum * 24 * 60 * 60 * 1000);

                   // Adjust the date for local timezone 
                   Calendar cal = Calendar.getInstance();
                   // The local zone and daylight offsets in effect at that instant are then
                   // subtracted, so the Date falls on local midnight of that day.
                   cal.setTime(new Date(dateMils));
                   // Subtract the zone offset and DST offset
                   dateMils -= cal.get(Calendar.ZONE_OFFSET);
                   dateMils -= cal.get(Calendar.DST_OFFSET);

                   column.data = new Date(dateMils);

                   bytesRead += 4;
                   break;
                }

                case 9:
                {
                   // Reads no bytes; the value is always null.
                   column.data = null;
                   break;
                }

                case 10:
                {
                   // Same width as in adjustTupleLength; the whole width is counted up front so
                   // the null and non-null paths agree.
                   int datetimeLength = 1 + (((column.qualifier >> 8) + 1) / 2);
                   int year = 0, month = 0, day = 1, hour = 0, minute = 0, second = 0, fraction = 0;
                   int temp, timequal;

                   temp = tupleReader.readUnsignedInt8();
                   bytesRead += datetimeLength;

                   if (temp == 0) {
                      column.data = null;
                      tupleReader.readAndDiscardBytes(datetimeLength-1);
                      break;
                   }

                   // the first byte gives the qualifier code of the first field;
                   // each following byte holds the next smaller field
                   timequal = temp;
                   // Each byte is assigned by its field code, starting at the first byte's code
                   // and counting down, and codes outside 190 to 199 are read and dropped. First
                   // byte 199 with width 8 reads codes 199 to 193: year hundreds, year, month,
                   // day, hour, minute, second; year bytes 12 and 34 give 1234.
                   for (int j = 1; j < datetimeLength; j++, timequal--)
                   {
                      switch (timequal)
                      {
                         case 190:
                            // Fraction bytes scale by 10,000,000, 100,000 and 1,000 in the order
                            // 192, 191, 190, so bytes 5, 12 and 0 give 51,200,000.
                            fraction += tupleReader.readUnsignedInt8() * 1000;
                            break;

                         case 191:
                            fraction += tupleReader.readUnsignedInt8() * 100000;
                            break;

                         case 192:
                            fraction = tupleReader.readUnsignedInt8() * 10000000;
                            break;

                         case 193:
                            second = tupleReader.readUnsignedInt8();
                            break;

                         case 194:
                            minute = tupleReader.readUnsignedInt8();
                            break;

                         case 195:
                            hour = tupleReader.readUnsignedInt8();
                            break;

                         case 196:
                            day = tupleReader.readUnsignedInt8();
                            break;

                         case 197:
                            month = tupleReader.readUnsignedInt8();
                            month -= 1; // months are 0-based in java
                            break;

                         case 198:
                            year += tupleReader.readUnsignedInt8();
                            break;

                         case 199:
                            year = tupleReader.readUnsignedInt8();
                            year *= 100;
                            break;

                         default:
                            tupleReader.readUnsignedInt8();
                            break;
                      }
                   }

                   // A Time results when baseDataType is 12 or the fields span only codes 195 down
                   // to 192, for example first byte 195 with width 4; baseDataType 11 gives a Date
                   // and anything else a BaseTimestamp.
                   if (column.baseDataType == 12 ||
                       (temp <= 195 && (temp - datetimeLength + 1) >= 192))
                   {
                      column.data = new Time(hour, minute, second);
                   }
                   else if (column.baseDataType == 11)
                   {
                      column.data = new Date(year-1900, month, day);
                   }
                   else
                   {
                      column.data = new BaseTimestamp(year, month, day, hour, minute, second, fraction, null);
                   }
                   break;
                }

                case 11:
                case 12: // if it is in-line we will still have the control structure for blind access
                {
                   // The 56-byte descriptor is kept as raw bytes; two leading zero bytes mean
                   // null.
                   byte lobData[] = new byte[56];
                   tupleReader.readBytes(lobData, 0, 56);
                   if ((lobData[0] == 0) && (lobData[1] == 0)) {
                      column.data = null;
                   } else {
                      column.data = lobData;
                   }
                   bytesRead += 56;
                   break;
                }

                case 13:
                case 16:
                {
                   if (column.qualifier > 0) {
                      // One length byte, the characters, then padding up to qualifier bytes;
                      // length 0 gives an empty string and a single NUL gives null.
                      int charLength = tupleReader.readUnsignedInt8();
                      String charData = tupleReader.readString(charLength);
                      tupleReader.readAndDiscardBytes(column.qualifier - charLength);
                      if (charLength == 0) {
                         column.data = "";
                      } else if ((charLength == 1) && (charData.charAt(0) == 0)) {
                         column.data = null;
                      } else {
                         column.data = charData;
                      }
                       bytesRead += column.qualifier + 1;
                   }
                   break;
                }

                case 17:
                case 18:
                {
                   // A 16-bit sign and two unsigned 32-bit halves, low first, with sign 0 meaning
                   // null. Sign -1 with halves 5 and 1 gives -(5 + 2^32) = -4294967301.
                   short signSize = tupleReader.readInt16();
                   long longLowerData = tupleReader.readUnsignedInt32(); // convert to 64 bit
                   long longHigherData = tupleReader.readUnsignedInt32(); // convert to 64 bit
                   long longData = longLowerData + (longHigherData << 32);

           		if (signSize == 0) {
                 column.data = null;
              } else {
                 column.data = new Long(signSize*longData);
              }

              bytesRead += 10;
                   break;
                }

                case 43:
                {
                   // A null flag and a 32-bit length; non-null data must fit inside the row before
                   // the string is read.
                   byte nullFlag = tupleReader.readInt8();
                   int lvarLength = tupleReader.readInt32();

                   if (nullFlag == 1) {
                      column.data = null;
                      bytesRead += 5;
                   } else {
                      checkTupleBounds(bytesRead + 5, lvarLength, rowLength);
                      column.data = tupleReader.readString(lvarLength);
                      bytesRead += lvarLength;
                      bytesRead += 5;
                   }
                   break;
                }

                case 44:
                {
                   // Same layout as the previous case, but the bytes are copied into a new array.
                   byte nullFlag = tupleReader.readInt8();
                   int blobLength = tupleReader.readInt32();

                   if (nullFlag == 1) {
                      column.data = null;
                      bytesRead += 5;
                   } else {
                      checkTupleBounds(bytesRead + 5, blobLength, rowLength);
                      byte blobBytes[] = new byte[blobLength];
                      tupleReader.readBytes(blobBytes, 0, blobLength);
                      column.data = blobBytes;
                      bytesRead += blobLength;
                      bytesRead += 5;
                   }
                   break;
                }

                case 45:
                {
                   byte nullFlag     = tupleReader.readInt8();
                   int boolLength=0;
                   byte boolValue = 0;

                   // the boolean layout depends on the server version
                   if ((comm.getImplConnection().versionMajor >= 11) && (comm.getImplConnection().versionMinor < 50)) {
                       // For these server versions a boolean is a flag byte and a value byte, as
                       // restored by adjustTupleLength; otherwise a 32-bit length sits between
                       // them and the value byte is present only for a positive length.
                       boolLength = 1;
                       bytesRead++;
                   } else {
                       boolLength = tupleReader.readInt32();
                       bytesRead += 5;
                   }

                   if (boolLength > 0) {
                       boolValue = tupleReader.readInt8();
                       bytesRead++;
                   }

                   // The value byte is consumed before the null check so the reader stays aligned.
                   if (nullFlag == 1) {
                      column.data = null;
                      break;
                   }

                   // Zero and the characters f and F are false; any other byte is true.
                   if ((boolValue == 0) ||
                       (boolValue == 'f') ||
                       (boolValue == 'F')) {
                       column.data = Boolean.FALSE;
                   } else {
                       column.data = Boolean.TRUE;
                   }
                   break;
                }

                default:
                {
                   throw(comm.exceptions.getException(InformixLocalMessages.UNSUPPORTED_TYPE, null, "HY000"));
                }
             }

             // Checked after each column so an overrun is caught before later columns read
             // further.
             if (bytesRead > rowLength) {
                throw(comm.exceptions.getException(InformixLocalMessages.ROW_TRUNCATED, null, "HY000"));
             }
          }

          rowIsBuilt = true;
          numRowsProcessed++; 
          rowsPositionInBuffer++; 
       } catch (UtilException e) {
          throw(comm.exceptions.getException(e));
       }
    }

    /**
     * Discards the current row's stored length from tupleReader and advances the same counters as
     * buildRow, without decoding anything.
     */
    public void skipRow() throws SQLException {

       try {
          int rowLength = tupleSizes[rowsPositionInBuffer];
          tupleReader.readAndDiscardBytes(rowLength);

          numRowsProcessed++; 
          rowsPositionInBuffer++; 
       } catch (UtilException e) {
          throw(comm.exceptions.getException(e));
       }
    }
   
    public InformixSQLICommunication getSQLICommunication() {
       return comm;
    }

    public boolean getTransSupported() {
       return transSupported;
    }

    /**
     * Sizes the row buffer from the describe estimate: the default when the estimate is zero,
     * otherwise the larger of the default and the estimate, multiplied by fetchSize when that is
     * set, capped at 32767. With default 4096, estimate 100 and fetchSize 100 the size is 10000;
     * with fetchSize 0 it stays 4096. All row counters are then reset.
     */
    public void setupTupleBuffer() {
       int requiredBufferSize;

       if (estimatedTupleSize == 0) {
          requiredBufferSize = defaultTupleBufferSize;
       } else if (fetchSize == 0) {
          requiredBufferSize = Math.max(defaultTupleBufferSize, estimatedTupleSize);
       } else {
          requiredBufferSize = Math.max(defaultTupleBufferSize, fetchSize * estimatedTupleSize);
       } 

       if (requiredBufferSize > 32767)
          requiredBufferSize = 32767;

       // Reallocates only to grow, and then also starts a fresh 256-entry tupleSizes; a smaller
       // requirement reuses the existing arrays.
       if (requiredBufferSize > tupleBufferSize) {
          tupleBuffer = new byte[requiredBufferSize];
          tupleSizes = new int[256];
          tupleBufferSize = requiredBufferSize;
       }

       tupleWriteOffset = 0;
       numRowsProcessed = 0;
       numRowsFetched = 0;
       rowsInBuffer = 0;
       rowsPositionInBuffer = 0;
       isDone = false;
    }

   /**
    * Reads a fastpath parameter reply: function state and request, kept for the next SQ_FPARAM
    * packet, some skipped fields, the return value count and one description per return value,
    * then a count and descriptions of parameters. The return values replace columns from any
    * earlier describe.
    */
   private void handleFParam() throws UtilException, SQLException {

		fastpathFuncState = reader.readInt64();
		fastpathRequest   = reader.readInt32();
		reader.readAndDiscardBytes(3);
		reader.readInt32();
		reader.readInt64();

		reader.readInt32();
		reader.readAndDiscardBytes(2);
		fastpathNumOfReturnValues = (int)reader.readInt16();

        columns = new InformixColumns();
        InformixColumn column = null;

         InformixImplConnection ic = comm.getImplConnection();
         for (int i = 1; i <= fastpathNumOfReturnValues; i++) {
             column = new InformixColumn();
             column.catalogName = ic.database;
             column.schemaName = ic.username;
             column.readFParamColumnInfo(comm);  
             column.analyzeTypeInfo(comm.getImplConnection().connection.getUseJDBC3Types());

             if (column.extId > 0) {
                hasComplexTypes = true;
             }

          columns.add(column);
       }

       // A 16-bit count of parameter descriptions follows the return values.
       short pDescBlockSize = reader.readInt16();

       paramDescs = new InformixColumns();

       for (int i = 1; i <= (int)pDescBlockSize; i++) {
          column = new InformixColumn();
          column.catalogName = ic.database;
          column.schemaName = ic.username;
          column.readFParamColumnInfo(comm);
          column.analyzeTypeInfo(comm.getImplConnection().connection.getUseJDBC3Types());

          if (column.extId > 0) {
             hasComplexTypes = true;
          }

          paramDescs.add(column);
       }

   }

}
