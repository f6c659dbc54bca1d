/*
 * Reads the rows of one MySQL result set directly from the statement's server channel, one row at
 * a time and one column at a time. It decodes either the length-prefixed text row format or, when
 * the statement carries a prepared-statement ID, the binary row format with its NULL bitmap. The
 * owning statement first calls setMySQLImplStatement. After that, fetchAtPosition advances to the
 * next row packet and getData decodes a requested column into a single reused BaseData holder.
 * Columns are consumed from the channel in order, so lastColumnOrdinalRead tracks the position
 * within the row. Any decoding failure marks the results broken, and close discards what is left
 * of the result packet and tells the statement whether more results follow.
 */
package hyperion.jdbc.mysql;

import hyperion.jdbc.informixbase.BaseData;
import hyperion.jdbc.informixbase.BaseImplResultSet;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Builds on the generic result set with a reader that holds nothing of a row except the binary
 * NULL bitmap, so the channel itself is the row buffer. The column-position, stream and
 * end-of-data fields below must stay in step with what has actually been consumed from that
 * channel; if they drift, later fields are decoded from the wrong bytes.
 */
public class MySQLImplResultSet extends BaseImplResultSet {
    private static String footprint = "$Revision:   1.30.1.1  $";

    // Caller (MySQLImplStatement) is responsible for setting up these variables
    // before rows are read.
    protected MySQLImplStatement mySQLImplStatement;
    /**
     * Column metadata taken from the statement. Its length is the column count, which sizes the
     * NULL bitmap and tells fetchAtPosition whether the previous row was read to its end.
     */
    private MySQLColumn[] columns;
    /**
     * True when the statement has a prepared-statement ID. This selects the binary decoder, with
     * its row header byte and NULL bitmap, instead of the length-prefixed text decoder.
     */
    private boolean isBinaryResults;
    /**
     * Set once any read from the channel throws, because the channel position is then unknown.
     * After that fetchAtPosition refuses to continue, and close neither discards the remaining
     * packets nor asks the channel about further results.
     */
    private boolean brokenResults;

    /**
     * NULL bitmap of the current binary row, filled in fetchAtPosition and tested by
     * readNextBinaryEncodedField. It is reallocated only when the required size changes, so the
     * same array is reused across rows and result sets.
     */
    private byte[] nullIndicators;
    /**
     * Bitmap size in bytes, computed as (columns + 9) / 8 because the bitmap carries two extra
     * leading bits. For example, 6 columns need 8 bits and so 1 byte, while 7 columns need 9 bits
     * and so 2 bytes.
     */
    private int nullIndicatorByteCount;

    // Number of the most recent column read by getData(). Columns need to be
    // read in order so that they can be discarded if necessary.
    private int lastColumnOrdinalRead = -1;

    // Becomes false when the end of the result set packet is reached
    boolean notFoundEndOfResultSet = true;

    /**
     * Copied from the connection. When true, the channel keeps a copy of each row packet so
     * getData can rewind to the row start for repeated or backward column access, and open streams
     * are not drained before moving on.
     */
    protected boolean saveCurrentRowForOutOfOrderAccess;

    // Holds the value of the column most recently read
    protected BaseData data = null;

    // If the column is a stream, these opened streams/readers are drained
    // if the next column or row is read before the application is done with them
    Reader lastReader;
    /**
     * Both references are cleared once drained, and both are dropped when the result set is
     * closed.
     */
    InputStream lastInputStream;

    ////////////////////////////////////////////////////////////////////////////////
    // JDBC-Implementation-Specific API

    void setMySQLImplStatement(MySQLImplStatement mySQLImplStatement) throws Exception {
        // Resets every per-result-set field, since the instance can be set up again for a later
        // result set, as the reuse of data below shows. The value -1 marks that no row has been
        // fetched yet, so the first fetchAtPosition discards nothing.
        lastColumnOrdinalRead = -1;
        this.mySQLImplStatement = mySQLImplStatement;
        columns = mySQLImplStatement.columnsInfo;
        notFoundEndOfResultSet = true;
        // A prepared-statement ID other than -1 means rows arrive in the binary format for the
        // rest of this result set.
        isBinaryResults = mySQLImplStatement.preparedStatementID != -1;
        brokenResults = false;
        saveCurrentRowForOutOfOrderAccess = ((MySQLImplConnection)mySQLImplStatement.implConnection).saveCurrentRowForOutOfOrderAccess;
        // The single BaseData holder is kept across result sets. It is repointed at the current
        // connection and cleared to NULL rather than replaced.
        if (data != null) {
            data.connection = mySQLImplStatement.mySQLImplConnection.connection;
            data.setNull(0);
        } else {
            data = new BaseData(mySQLImplStatement.mySQLImplConnection.connection);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // JDBC-Implementation-Generic methods (overriding methods in BaseImplResultSet)

    public void close()
        throws SQLException
    {
        // A null statement means close already ran or failover detached the result set. A repeated
        // close therefore does nothing and never touches the channel.
        if (mySQLImplStatement == null) {

            return;
        }

        try {
            // If the end-of-data packet has not been read, the remaining rows are still in the
            // channel and must be discarded so the next command on the connection starts at a
            // fresh packet. A broken result set skips the discard because its channel position
            // can't be trusted.
            if (notFoundEndOfResultSet) {
                if (!brokenResults) {
                    mySQLImplStatement.serverChannel.discardUntilEndOfDataPacket(false);
                }
                // On a connection flagged version4Dot0 no further result sets are expected.
                // Otherwise the channel reports whether more follow, unless the results broke, in
                // which case none are read.
                if (mySQLImplStatement.mySQLImplConnection.version4Dot0) {
                    mySQLImplStatement.moreResultsToBeRead = false;
                } else {
                    if (!brokenResults) {
                        mySQLImplStatement.moreResultsToBeRead = mySQLImplStatement.serverChannel.moreResultsToBeRead();
                    } else {
                        mySQLImplStatement.moreResultsToBeRead = false;
                    }
                }
            }
            // Let statement know that this result set is closed.
            mySQLImplStatement.currentResultSetClosed();
        } catch (Exception exception) {
            throw mySQLImplStatement.mySQLImplConnection.createSQLException(exception);
        } finally {
            // The finally block runs even when discarding throws, so the stream references and the
            // statement link are always dropped. The streams themselves are not drained here.
            if (lastReader != null) {
                lastReader = null;
            }
            if (lastInputStream != null) {
                lastInputStream = null;
            }

            mySQLImplStatement = null;
            // Let statement know that this result set is deallocated.
            if (implStatement != null) {
                super.close();
            }
        }
    }

    /**
     * After failover the rest of the rows belong to a dead connection: nothing more is read.
     */
    public void closeForFailover() throws SQLException {
        // Only the statement link is dropped. A later close therefore returns at once instead of
        // discarding rows from the dead channel.
        mySQLImplStatement = null;
    }

    public int getColumnAccess() {

        // Returns 2 when each row packet is saved and columns can be reread, and 1 otherwise.
        if (saveCurrentRowForOutOfOrderAccess) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Moves to the next row; position is not consulted. It first finishes the current row so the
     * channel sits at the next packet. It then either recognises the end-of-data packet, returning
     * false from then on, or prepares the new row: it saves the packet if requested, resets the
     * column position to 0 and, for binary rows, loads the NULL bitmap. It returns true while a
     * row is positioned.
     */
    public boolean fetchAtPosition(
        int position)
        throws SQLException
    {
        // A null channel means the results can no longer be read. Error 7003 names the operation
        // that failed.
        if (mySQLImplStatement.serverChannel == null) {
            String[] inserts = {"resultProcessing"};
            throw exceptions.getException(7003, inserts, "HY000");
        }

        if (brokenResults) {
            // A previous read failed, so the results can't be read any further.
            throw exceptions.getException(7008);
        }

        // Once the end packet has been seen, further calls return false without reading, which
        // leaves the next command's packets in the channel untouched.
        if (!notFoundEndOfResultSet) {
            return false;
        }

        try {
            // If the previous row was only partly read, its remaining fields are discarded. The
            // position is then neither -1 (before the first row) nor the column count. For
            // example, with 5 columns and only column 2 read, the bytes of columns 3 to 5 are
            // skipped.
            if (lastColumnOrdinalRead != -1
                && lastColumnOrdinalRead != columns.length) {
                mySQLImplStatement.serverChannel.discardRemainderOfPacket();
            }

            // Without saved rows, a stream handed to the application still owns unread bytes of
            // the channel. It is read to its end so those bytes are not mistaken for the next
            // packet.
            if (!saveCurrentRowForOutOfOrderAccess) {
                // If skipping to the next row and still streaming values from the current row
                // drain the current stream
                if (lastReader != null) {
                    while (lastReader.read() != -1);
                    lastReader = null;
                } else if (lastInputStream != null) {
                    while (lastInputStream.read() != -1);
                    lastInputStream = null;
                }
            }

            // readEndOfData decides whether the next packet ends the result set. If it does, the
            // end flag flips and, except on version4Dot0 connections, the statement learns whether
            // another result set follows.
            if (notFoundEndOfResultSet
                && (mySQLImplStatement.serverChannel.readEndOfData(false))) {
                notFoundEndOfResultSet = false;
                if (!mySQLImplStatement.mySQLImplConnection.version4Dot0) {
                    mySQLImplStatement.moreResultsToBeRead = mySQLImplStatement.serverChannel.moreResultsToBeRead();
                }
            } else {
                if (saveCurrentRowForOutOfOrderAccess) {
                    // Save a copy of the packet we received so that that it can
                    // be "reread" later if out-of-order columns are accessed.
                    mySQLImplStatement.serverChannel.saveNextPacket();
                }
                mySQLImplStatement.serverChannel.checkForErrorInNextPacket = true;
                // Position 0 means no column of this row has been read. getData uses this value
                // both as the count of consumed columns and as the zero-based index of the next
                // column to decode.
                lastColumnOrdinalRead = 0;
                // A binary row starts with a header byte followed by the NULL bitmap. The bitmap
                // is reallocated only when the column count implies a different size.
                if (isBinaryResults) {
                    // skip the packet header byte, then read the NULL indicators of the row
                    mySQLImplStatement.serverChannel.readByte();
                    if (nullIndicators == null
                        || nullIndicatorByteCount != ((columns.length + 9) / 8)) {
                        nullIndicatorByteCount = ((columns.length + 9) / 8);
                        nullIndicators = new byte[nullIndicatorByteCount];
                    }
                    mySQLImplStatement.serverChannel.readBytes(nullIndicators, nullIndicatorByteCount);
                }
            }
        } catch (Exception exception) {
            // Indicate that the results are broken.
            brokenResults = true;
            // Any failure may leave the channel mid-packet. brokenResults is therefore set before
            // rethrowing, which stops later fetches and makes close skip its discard.
            throw mySQLImplStatement.mySQLImplConnection.createSQLException(exception);
        }

        return notFoundEndOfResultSet; // can just pass value along
    }

    /**
     * Decodes column columnOrdinal, counted from 1, of the current row into the shared data holder
     * and returns that holder, so the returned object is overwritten by the next call. Earlier
     * unread columns are decoded and thrown away, because the channel only moves forward.
     * targetJdbcDataType steers conversions; for example, target 9 makes text-format integer
     * columns parse into a long.
     */
    public BaseData getData(
        int columnOrdinal,
        int targetJdbcDataType)
        throws SQLException
    {
        // Same released-channel check as in fetchAtPosition, made before any byte of the row is
        // touched.
        if (mySQLImplStatement.serverChannel == null) {
            String[] inserts = {"resultProcessing"};
            throw exceptions.getException(7003, inserts, "HY000");
        }

        try {
            if (saveCurrentRowForOutOfOrderAccess) {
                // If saving current row so it can be read multiple times, make sure that
                // the current position in the packet is correct. (For out-of-order reads of
                // the row, the current position must be reset to the beginning of the row.)
                if (columnOrdinal <= lastColumnOrdinalRead) {
                    lastColumnOrdinalRead = 0;
                    // If an entire row is being read by calls, getData(1), getData(2),
                    // getData(3), etc., we can keep track of what column we're on and realize
                    // that we don't need to skip back to the beginning of the row. If we've
                    // already started reading the next row, however, it's obvious the
                    // application is making out-of-order accesses and the saved packet
                    // needs to be repositioned.
                    mySQLImplStatement.serverChannel.repositionToBeginningOfSavedPacket();
                    // The rewind lands on the first byte of the saved packet, so for binary rows
                    // the header byte and the NULL bitmap are stepped over again. The bitmap array
                    // itself still holds this row's flags from fetchAtPosition.
                    if (isBinaryResults) {
                        mySQLImplStatement.serverChannel.discardBytes(1); // packet type
                        if (nullIndicatorByteCount > 0) {
                            mySQLImplStatement.serverChannel.discardBytes(nullIndicatorByteCount);
                        }
                    }
                }
            } else {
                // Otherwise drain any stream still open on the previous column, so the next
                // column can be read.
                if (lastReader != null) {
                    while (lastReader.read() != -1);
                    lastReader = null;
                } else if (lastInputStream != null) {
                    while (lastInputStream.read() != -1);
                    lastInputStream = null;
                }
            }
            // get the data
            int numberOfColumnsToSkip = columnOrdinal - (lastColumnOrdinalRead + 1);

            // For example, after reading column 2, getData(5) computes 5 - (2 + 1) = 2 and skips
            // columns 3 and 4 by decoding them with readData false, then reads column 5. The
            // position is bumped after each skipped field because the field readers use it as the
            // index of the column under the cursor.
            if (isBinaryResults) {
                while (numberOfColumnsToSkip-- > 0) {
                    readNextBinaryEncodedField(false, 0);
                    ++lastColumnOrdinalRead;
                }
                readNextBinaryEncodedField(true, targetJdbcDataType);
            } else {
                while (numberOfColumnsToSkip-- > 0) {
                    readNextStringEncodedField(false, 0);
                    ++lastColumnOrdinalRead;
                }
                readNextStringEncodedField(true, targetJdbcDataType);
            }
            // The position is set to the requested ordinal, which is also the index of the next
            // column. Sequential calls for 1, 2, 3 and so on therefore need neither skipping nor
            // rewinding.
            lastColumnOrdinalRead = columnOrdinal;
        } catch (Exception exception) {
            // Indicate that the results are broken.
            brokenResults = true;
            // Marks the results broken for the same reason as in fetchAtPosition: the channel may
            // now be mid-field.
            throw mySQLImplStatement.mySQLImplConnection.createSQLException(exception);
        }
        return data;
    }

    /**
     * Turns a text-format TIMESTAMP or DATETIME value into the form yyyy-MM-dd HH:mm:ss, stored
     * with code 206. Compact digit strings of even length from 2 to 14 are split into fields, and
     * missing fields default to month 1, day 1 and a time of zero. Lengths 19 to 26 are passed
     * through as received. Any other length raises error 7011 quoting the value, and non-digit
     * text makes Integer.parseInt throw.
     */
    private void extractNativeTimestamp(
        String s,
        BaseData data)
    throws SQLException {

        int year = 0;
        int month = 1;
        int day = 1;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int tempInt = 0;

        int len = s.length();

        // A trailing '.' is cut off, but the switch below still uses len, which was measured
        // before the cut.
        if (s.endsWith(".")) {
            s = s.substring(0, len - 1);
        }

        switch (len) {
            // In the two-digit-year forms, a year of 69 or less lands in the 2000s and 70 or more
            // in the 1900s, so 69 gives 2069 and 70 gives 1970. The same rule repeats in each case
            // below up to length 12.
            case 2: {
                // length 2 means YY
                tempInt = Integer.parseInt(s.substring(0, 2));

                if (tempInt <= 69) {
                    year = tempInt + 2000;
                } else {
                    year = tempInt + 1900;
                }
                break;
            }
            case 4: {
                // length 4 means YYMM
                tempInt = Integer.parseInt(s.substring(0, 2));

                if (tempInt <= 69) {
                    year = tempInt + 2000;
                } else {
                    year = tempInt + 1900;
                }

                month = Integer.parseInt(s.substring(2, 4));

                break;
            }
            case 6: {
                // length 6 means YYMMDD
                tempInt = Integer.parseInt(s.substring(0, 2));

                if (tempInt <= 69) {
                    year = tempInt + 2000;
                } else {
                    year = tempInt + 1900;
                }

                month = Integer.parseInt(s.substring(2, 4));
                day = Integer.parseInt(s.substring(4, 6));

                break;
            }
            case 8: {
                // length 8 means YYMMDDHH
                tempInt = Integer.parseInt(s.substring(0, 2));

                if (tempInt <= 69) {
                    year = tempInt + 2000;
                } else {
                    year = tempInt + 1900;
                }

                month = Integer.parseInt(s.substring(2, 4));
                day = Integer.parseInt(s.substring(4, 6));
                hour = Integer.parseInt(s.substring(6, 8));

                break;
            }
            case 10: {
                // length 10 means YYMMDDHHMM
                tempInt = Integer.parseInt(s.substring(0, 2));

                if (tempInt <= 69) {
                    year = tempInt + 2000;
                } else {
                    year = tempInt + 1900;
                }

                month = Integer.parseInt(s.substring(2, 4));
                day = Integer.parseInt(s.substring(4, 6));
                hour = Integer.parseInt(s.substring(6, 8));
                minute = Integer.parseInt(s.substring(8, 10));

                break;
            }
            case 12: {
                // length 12 means YYMMDDHHMMSS
                tempInt = Integer.parseInt(s.substring(0, 2));

                if (tempInt <= 69) {
                    year = tempInt + 2000;
                } else {
                    year = tempInt + 1900;
                }

                month = Integer.parseInt(s.substring(2, 4));
                day = Integer.parseInt(s.substring(4, 6));
                hour = Integer.parseInt(s.substring(6, 8));
                minute = Integer.parseInt(s.substring(8, 10));
                second = Integer.parseInt(s.substring(10, 12));

                break;
            }
            // Only the 14-digit form carries a four-digit year, so no century is inferred for it.
            case 14: {
                // length 14 means YYYYMMDDHHMMSS
                year = Integer.parseInt(s.substring(0, 4));
                month = Integer.parseInt(s.substring(4, 6));
                day = Integer.parseInt(s.substring(6, 8));
                hour = Integer.parseInt(s.substring(8, 10));
                minute = Integer.parseInt(s.substring(10, 12));
                second = Integer.parseInt(s.substring(12, 14));
                break;
            }
            // Values already in separated text form are stored unchanged, and the field-by-field
            // formatting below is skipped by the early return.
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26: {
                // length 19-26 means a string-format timestamp
                data.setNativeString(s, 206);
                return;
            }
            default: {
                String[] inserts = {s};
                throw exceptions.getException(7011, inserts);
            }
        }

        String digits = "0000";
        String yearString;
        String monthString;
        String dayString;
        String hourString;
        String minuteString;
        String secondString;

        // Years below 1000 are left-padded to four digits from digits, so year 5 becomes 0005 and
        // year 42 becomes 0042. The other fields each get one leading zero below 10, so a month of
        // 3 becomes 03.
        if (year < 1000) {
            String tmpString = "" + year;
            int zeroSpacesToAdd = 4 - tmpString.length();
            yearString = digits.substring(0, zeroSpacesToAdd) + tmpString;
        } else {
            yearString = "" + year;
        }

        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = "" + month;
        }

        if (day < 10) {
            dayString = "0" + day;
        } else {
            dayString = "" + day;
        }

        if (hour < 10) {
            hourString = "0" + hour;
        } else {
            hourString = "" + hour;
        }

        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = "" + minute;
        }

        if (second < 10) {
            secondString = "0" + second;
        } else {
            secondString = "" + second;
        }

        // Joins the fields with '-' between date parts, a space, and ':' between time parts,
        // matching the shape the binary TIMESTAMP decoder produces.
        StringBuffer timestamp = new StringBuffer();
        timestamp.append(yearString).append("-").append(monthString).append("-").
            append(dayString).append(" ").append(hourString).append(":").
            append(minuteString).append(":").append(secondString);
        data.setNativeString(timestamp.toString(), 206);
    }

    /**
     * Reads one length-prefixed field for the column at index lastColumnOrdinalRead; the caller
     * advances that index afterwards. The length is always read first. With readData false the
     * field's bytes are only discarded; otherwise the column's native type, its base data type and
     * the target type decide how the bytes become a value in data. The binary reader also calls
     * this method for its variable-length text and decimal columns.
     */
    private void readNextStringEncodedField(
        boolean readData,
        int targetJdbcDataType)
        throws Exception
    {
        int length;
        length = (int) mySQLImplStatement.serverChannel.readEncodedLength_Type1();

        if (readData) {
            MySQLColumn column = columns[lastColumnOrdinalRead];
            // A length of -1 is a NULL field. NULL dates, times and timestamps keep the codes 204,
            // 205 and 206 used for their non-null values. Other columns take their base data type,
            // or the caller's target type when the base type is 0.
            if (length == -1) {
                if (column.nativeType == 10) {
                    data.setNull(204);
                } else if (column.nativeType == 11) {
                    data.setNull(205);
                } else if (column.nativeType == 7 || column.nativeType == 12) {
                    data.setNull(206);
                } else if (column.baseDataType == 0) {
                    data.setNull(targetJdbcDataType);
                } else {
                    data.setNull(column.baseDataType);
                }
            } else {
                switch (column.nativeType) {
                    case 15: // VARCHAR
                    case 253: // VARCHAR
                    case 254: { // CHAR
                        // Base data type 2 keeps the raw bytes. Any other base type is decoded
                        // into text with the column's transliterator.
                        if (column.baseDataType == 2) {
                            byte[] tempData = new byte[length];
                            mySQLImplStatement.serverChannel.readBytes(tempData, length);
                            data.setBytes(tempData);
                        } else {
                            String tempString = mySQLImplStatement.serverChannel.readString(column.transliterator, length);
                            data.setString(tempString);
                        }
                        break;
                    }
                    case 252: { // TEXT or BLOB
                        // Base types 18 and 14 are handed out as a reader or byte stream over the
                        // field still in the channel. The stream is remembered in lastReader or
                        // lastInputStream so it can be drained before the channel moves past it.
                        // Type 2 and all other types read the whole field at once.
                        if (column.baseDataType == 18) {
                            // Transform byte stream from unknown format/locale
                            // to platform-specific Java Strings. Callers reading
                            // the column as a character stream will be given access
                            // to these Strings as a stream.
                            lastReader = mySQLImplStatement.serverChannel.readCharStream(column.transliterator,
                                length,
                                saveCurrentRowForOutOfOrderAccess);
                            data.setCharacterStreamReader(lastReader);
                        } else if (column.baseDataType == 14) {
                            lastInputStream = mySQLImplStatement.serverChannel.readByteStream(length,
                                saveCurrentRowForOutOfOrderAccess);
                            data.setBinaryStream(lastInputStream);
                        } else if (column.baseDataType == 2) {
                            byte[] tempData = new byte[length];
                            mySQLImplStatement.serverChannel.readBytes(tempData, length);
                            data.setBytes(tempData);
                        } else {
                            String tempString = mySQLImplStatement.serverChannel.readString(column.transliterator, length);
                            data.setString(tempString);
                        }
                        break;
                    }
                    case 10: { // DATE
                        // Dates and times are read without a transliterator and kept as text under
                        // codes 204 and 205.
                        String dateString = mySQLImplStatement.serverChannel.readString(null, length);
                        data.setNativeString(dateString, 204);
                        break;
                    }
                    case 11: { // TIME
                        String timeString = mySQLImplStatement.serverChannel.readString(null, length);
                        data.setNativeString(timeString, 205);
                        break;
                    }
                    case 7:
                    case 12: { // TIMESTAMP OR DATETIME
                        String timestampString = mySQLImplStatement.serverChannel.readString(null, length);
                        extractNativeTimestamp(timestampString, data);
                        break;
                    }
                    case 1: // TINYINT
                    case 2: // SMALLINT
                    case 3: // INTEGER
                    case 9: // MEDIUMINT
                    case 13: { // YEAR
                        String tempString = mySQLImplStatement.serverChannel.readString(null, length);
                        // Target type 9 parses the digits into a long. Any other target keeps the
                        // text, so a non-numeric target never triggers a parse.
                        if (targetJdbcDataType == 9) {
                            data.setLong(Long.parseLong(tempString));
                        } else {
                            data.setString(tempString);
                        }
                        break;
                    }
                    case 8: { // BIGINT
                        String tempString = mySQLImplStatement.serverChannel.readString(null, length);
                        if (targetJdbcDataType == 9) {
                            // An unsigned BIGINT can exceed Long.MAX_VALUE, for example
                            // 18446744073709551615, on which Long.parseLong would throw. It
                            // therefore goes through BigInteger into a BigDecimal.
                            if (column.isSigned) {
                                data.setLong(Long.parseLong(tempString));
                            } else {
                                data.setBigDecimal(new BigDecimal(new BigInteger(tempString)));
                            }
                        } else {
                            data.setString(tempString);
                        }
                        break;
                    }
                    case 4: // FLOAT
                    case 5: { // DOUBLE
                        double tempDouble;
                        String tempString = mySQLImplStatement.serverChannel.readString(null, length);
                        // Targets 1, 3, 4, 5 and 9 get a parsed double. Any other target keeps the
                        // text as sent.
                        if ((targetJdbcDataType == 1)
                            || (targetJdbcDataType == 3)
                            || (targetJdbcDataType == 4)
                            || (targetJdbcDataType == 5)
                            || (targetJdbcDataType == 9)) {
                            tempDouble = (Double.parseDouble(tempString));
                            data.setDouble(tempDouble);
                        } else {
                            data.setString(tempString);
                        }
                        column.isKey = false;
                        mySQLImplStatement.baseColumns.resetCount();
                        break;
                    }
                    case 0: // DECIMAL
                    case 246: { // DECIMAL
                        double tempDouble;
                        String tempString = mySQLImplStatement.serverChannel.readString(null, length);
                        // For target 8 the decimal point is removed and the value rebuilt from the
                        // digits and the column scale. For example, "123.45" with scale 2 gives
                        // decimalPartPoint 6 - 2 = 4, digits "123" + "45" = "12345", and a
                        // BigDecimal of 123.45. This relies on the text holding exactly scale
                        // digits after a single point.
                        if (targetJdbcDataType == 8) {
                            if (column.scale != 0) {
                                int decimalPartPoint = tempString.length() - column.scale;
                                String dataPart = tempString.substring(0, decimalPartPoint - 1).concat(tempString.substring(decimalPartPoint));
                                data.setBigDecimal(new BigDecimal(new BigInteger(dataPart), column.scale));
                            } else {
                                data.setBigDecimal(new BigDecimal(new BigInteger(tempString), 0));
                            }
                        } else if ((targetJdbcDataType == 1)
                            || (targetJdbcDataType == 3)
                            || (targetJdbcDataType == 4)
                            || (targetJdbcDataType == 5)
                            || (targetJdbcDataType == 9)) {
                            tempDouble = (Double.parseDouble(tempString));
                            data.setDouble(tempDouble);
                        } else {
                            data.setString(tempString);
                        }
                        break;
                    }
                    case 16: { // BIT
                        // BIT values are returned as their raw bytes, with no numeric conversion.
                        byte[] tempData = new byte[length];
                        mySQLImplStatement.serverChannel.readBytes(tempData, length);
                        data.setBytes(tempData);
                        break;
                    }
                    default: { // ?
                        String tempString = mySQLImplStatement.serverChannel.readString(column.transliterator, length);
                        data.setString(tempString);
                        break;
                    }
                }
            }
        } else {
            // A NULL field has no payload after its length, so nothing is discarded for it.
            if (length != -1) {
                mySQLImplStatement.serverChannel.discardBytes(length);
            }
        }
    }

    /**
     * Reads one field of a binary-format row for the column at index lastColumnOrdinalRead. The
     * NULL bitmap is checked first; a NULL field has no bytes in the packet, so nothing is
     * consumed. Otherwise the native type selects a fixed-width or length-prefixed decoder, and
     * those decoders consume the field's bytes even when readData is false, which keeps skipping
     * aligned. Unknown native types raise error 7009 naming the type.
     */
    private void readNextBinaryEncodedField(
        boolean readData,
        int targetJdbcDataType)
        throws Exception
    {
        MySQLColumn column = columns[lastColumnOrdinalRead];

        // Note: For some reason, fields in the binary encoded data packet appear
        // to be offset by 2. It appears that the first two bits of the NULL indicator
        // area are reserved and cannot be set.
        int fieldNumber = lastColumnOrdinalRead + 2;

        // Bit fieldNumber % 8 of byte fieldNumber / 8 flags NULL. For column index 0 that is byte
        // 0, bit 2; for index 6 it is field 8, so byte 1, bit 0.
        if (((nullIndicators[fieldNumber / 8]) & (0x01 << (fieldNumber % 8))) != 0) {
            // If the application is really wanting the data, return information
            // indicating that it's NULL.
            if (readData) {
                if (column.nativeType == 10) {
                    data.setNull(204);
                } else if (column.nativeType == 11) {
                    data.setNull(205);
                } else if (column.nativeType == 7 || column.nativeType == 12) {
                    data.setNull(206);
                } else if (column.baseDataType == 0) {
                    data.setNull(targetJdbcDataType);
                } else {
                    data.setNull(column.baseDataType);
                }
            }
        } else {
            // Variable-length text and decimal values use the same length-prefixed encoding as
            // text rows, so they are delegated to the string reader.
            switch (columns[lastColumnOrdinalRead].nativeType) {
                case 15: // VARCHAR
                case 246: // NUMERIC
                case 253: // VARCHAR
                case 254: // CHAR
                case 0: { // DECIMAL
                    readNextStringEncodedField(readData, targetJdbcDataType);
                    break;
                }
                case 252: { // TEXT, BINARY
                    switch (column.type) {
                        case Types.VARBINARY:
                        case Types.LONGVARBINARY: {
                            int length = (int) mySQLImplStatement.serverChannel.readEncodedLength_Type1();

                            // Only a target of 14 gets a stream over the field. Any other target
                            // reads the bytes in full, which is also how the field is stepped over
                            // when skipping.
                            if (targetJdbcDataType == 14) {
                                // If the column is going to be accessed as a stream, don't extract
                                // the actual data yet.
                                InputStream currentInputStream;
                                currentInputStream = mySQLImplStatement.serverChannel.readByteStream(length,
                                    saveCurrentRowForOutOfOrderAccess);
                                if (readData) {
                                    lastInputStream = currentInputStream;
                                    data.setBinaryStream(currentInputStream);
                                }
                            } else {
                                // If not stream, extract the data
                                byte[] tempBytes = new byte[length];
                                mySQLImplStatement.serverChannel.readBytes(tempBytes, length);
                                if (readData) {
                                    data.setBytes(tempBytes);
                                }
                            }
                            break;
                        }
                        // Character columns are delegated to the string reader, which applies the
                        // column's transliterator.
                        case Types.LONGNVARCHAR:
                        case Types.NVARCHAR:
                        case Types.VARCHAR:
                        case Types.LONGVARCHAR: {
                            readNextStringEncodedField(readData, targetJdbcDataType);
                            break;
                        }
                    }
                    break;
                }
                case 1: { // TINYINT
                    byte b = mySQLImplStatement.serverChannel.readByte();
                    if (readData) {
                        // Unsigned TINYINT is widened by masking, so a raw byte of -1 becomes 255
                        // and is stored as a short.
                        if (column.isSigned) {
                            data.setByte(b);
                        } else {
                            data.setShort((short) (0xFF & b));
                        }
                    }
                    break;
                }
                case 2: // SMALLINT
                case 13: { // YEAR
                    int tempInt = mySQLImplStatement.serverChannel.readInt16();
                    if (readData) {
                        if (column.isSigned) {
                            data.setShort((short) tempInt);
                        } else {
                            // Unsigned SMALLINT and YEAR values keep only the low 16 bits, giving
                            // a range of 0 to 65535, stored as an int.
                            data.setInteger(0xFFFF & tempInt);
                        }
                    }
                    break;
                }
                case 3: // INT
                case 9: { // MEDIUMINT
                    // INT and MEDIUMINT both arrive as four bytes and are stored as a long,
                    // whether signed or not.
                    long tempLong = mySQLImplStatement.serverChannel.readInt32();
                    if (readData) {
                        data.setLong(tempLong);
                    }
                    break;
                }
                case 8: { // BIGINT
                    long tempLong = mySQLImplStatement.serverChannel.readInt64();
                    if (readData) {
                        if (column.isSigned) {
                            data.setLong(tempLong);
                        } else {
                            // For unsigned BIGINT the 64 bits are laid out big-endian and read as
                            // a non-negative BigInteger. A raw value of -1 therefore becomes
                            // 18446744073709551615.
                            byte[] theBytes = new byte[8];
                            theBytes[7] = (byte) (tempLong);
                            theBytes[6] = (byte) (tempLong >>> 8);
                            theBytes[5] = (byte) (tempLong >>> 16);
                            theBytes[4] = (byte) (tempLong >>> 24);
                            theBytes[3] = (byte) (tempLong >>> 32);
                            theBytes[2] = (byte) (tempLong >>> 40);
                            theBytes[1] = (byte) (tempLong >>> 48);
                            theBytes[0] = (byte) (tempLong >>> 56);
                            data.setBigDecimal(new BigDecimal(new BigInteger(1, theBytes)));
                        }
                    }
                    break;
                }
                case 4: { // FLOAT
                    int tempInt = (int) mySQLImplStatement.serverChannel.readInt32();
                    // FLOAT arrives as four bytes and DOUBLE as eight; both are reinterpreted bit
                    // for bit as IEEE floating-point values.
                    float tempFloat = Float.intBitsToFloat(tempInt);
                    if (readData) {
                        data.setFloat(tempFloat);
                    }
                    break;
                }
                case 5: { // DOUBLE
                    long tempLong = mySQLImplStatement.serverChannel.readInt64();
                    double tempDouble = Double.longBitsToDouble(tempLong);
                    if (readData) {
                        data.setDouble(tempDouble);
                    }
                    break;
                }
                case 16: { // BIT
                    int length = (int) mySQLImplStatement.serverChannel.readEncodedLength_Type1();
                    byte[] tempData = new byte[length];
                    mySQLImplStatement.serverChannel.readBytes(tempData, length);
                    if (readData) {
                        data.setBytes(tempData);
                    }
                    break;
                }
                case 11: { // TIME
                    byte hour = 0;
                    byte minute = 0;
                    byte second = 0;

                    // Length 0 leaves hour, minute and second at zero, so such a TIME reads as
                    // 00:00:00. Otherwise the layout is a sign byte, a four-byte day count, then
                    // hour, minute and second, with four more bytes only when the length exceeds
                    // 8.
                    int length = (int) mySQLImplStatement.serverChannel.readEncodedLength_Type1();
                    if (length != 0) {
                        // sign and day count are read but not used
                        mySQLImplStatement.serverChannel.readByte();

                        mySQLImplStatement.serverChannel.readInt32();

                        hour = mySQLImplStatement.serverChannel.readByte();
                        minute = mySQLImplStatement.serverChannel.readByte();
                        second = mySQLImplStatement.serverChannel.readByte();

                        if (length > 8) {
                            // microseconds are skipped
                            mySQLImplStatement.serverChannel.readInt32();
                        }
                    }
                    // Each part is zero-padded to two digits, so hour 9, minute 5 and second 30
                    // give 09:05:30, stored under code 205.
                    if (readData) {
                        String hourString;
                        String minuteString;
                        String secondString;
                        if (hour < 10) {
                            hourString = "0" + hour;
                        } else {
                            hourString = Integer.toString(hour);
                        }

                        if (minute < 10) {
                            minuteString = "0" + minute;
                        } else {
                            minuteString = Integer.toString(minute);
                        }

                        if (second < 10) {
                            secondString = "0" + second;
                        } else {
                            secondString = Integer.toString(second);
                        }

                        StringBuffer timeString = new StringBuffer();
                        timeString.append(hourString).append(":").append(minuteString).append(":").append(secondString);
                        data.setNativeString(timeString.toString(), 205);
                    }
                    break;
                }
                case 10: { // DATE
                    // A zero length is returned as NULL under code 204. Otherwise year, month and
                    // day are read even when the field is only being skipped, so the channel stays
                    // aligned.
                    if ((int) mySQLImplStatement.serverChannel.readEncodedLength_Type1() != 0) {
                        int year = 0;
                        byte month = 0;
                        byte day = 0;
                        String yearString;
                        String monthString;
                        String dayString;
                        String digits = "0000";

                        year = mySQLImplStatement.serverChannel.readInt16();
                        month = mySQLImplStatement.serverChannel.readByte();
                        day = mySQLImplStatement.serverChannel.readByte();

                        // Uses the same padding as extractNativeTimestamp, so year 5 becomes 0005
                        // and month 3 becomes 03.
                        if (year < 1000) {
                            String tmpString = "" + year;
                            int zeroSpacesToAdd = 4 - tmpString.length();
                            yearString = digits.substring(0, zeroSpacesToAdd) + tmpString;
                        } else {
                            yearString = "" + year;
                        }

                        if (month < 10) {
                            monthString = "0" + month;
                        } else {
                            monthString = "" + month;
                        }

                        if (day < 10) {
                            dayString = "0" + day;
                        } else {
                            dayString = "" + day;
                        }

                        StringBuffer dateString = new StringBuffer();
                        dateString.append(yearString).append("-").append(monthString).append("-").append(dayString);

                        if (readData) {
                            data.setNativeString(dateString.toString(), 204);
                        }
                    } else {
                        if (readData) {
                            data.setNull(204);
                        }
                    }
                    break;
                }
                case 7:
                case 12: { // TIMESTAMP
                    int year = 0;
                    int month = 0;
                    int day = 0;
                    int hour = 0;
                    int minute = 0;
                    int second = 0;
                    int binaryEncodedLength = (int) mySQLImplStatement.serverChannel.readEncodedLength_Type1();
                    // Timestamp payloads vary in length. Length 0 means NULL, length 4 holds the
                    // date only with a time of 00:00:00, and longer payloads add hour, minute and
                    // second. Microseconds past the seconds are read but not used.
                    if (binaryEncodedLength != 0) {
                        year = mySQLImplStatement.serverChannel.readInt16();
                        month = mySQLImplStatement.serverChannel.readByte();
                        day = mySQLImplStatement.serverChannel.readByte();
                    }
                    // For example, length 7 reads the date and time, and length 11 also consumes
                    // the four trailing bytes.
                    if (binaryEncodedLength > 4) {
                        hour = mySQLImplStatement.serverChannel.readByte();
                        minute = mySQLImplStatement.serverChannel.readByte();
                        second = mySQLImplStatement.serverChannel.readByte();
                    }
                    if (binaryEncodedLength > 7) {
                        // microseconds are skipped
                        mySQLImplStatement.serverChannel.readInt32();
                    }

                    // Formatting matches extractNativeTimestamp, so the value stored under 206 has
                    // the same yyyy-MM-dd HH:mm:ss shape in both row formats. A zero length gives
                    // NULL under the same code.
                    if (readData) {
                        if (binaryEncodedLength != 0) {
                            String yearString;
                            String monthString;
                            String dayString;
                            String hourString;
                            String minuteString;
                            String secondString;
                            String digits = "0000";

                            if (year < 1000) {
                                String tmpString = "" + year;
                                int zeroSpacesToAdd = 4 - tmpString.length();
                                yearString = digits.substring(0, zeroSpacesToAdd) + tmpString;
                            } else {
                                yearString = "" + year;
                            }

                            if (month < 10) {
                                monthString = "0" + month;
                            } else {
                                monthString = Integer.toString(month);
                            }

                            if (day < 10) {
                                dayString = "0" + day;
                            } else {
                                dayString = Integer.toString(day);
                            }

                            if (hour < 10) {
                                hourString = "0" + hour;
                            } else {
                                hourString = Integer.toString(hour);
                            }

                            if (minute < 10) {
                                minuteString = "0" + minute;
                            } else {
                                minuteString = Integer.toString(minute);
                            }

                            if (second < 10) {
                                secondString = "0" + second;
                            } else {
                                secondString = Integer.toString(second);
                            }

                            StringBuffer timestampString = new StringBuffer();
                            timestampString.append(yearString).append("-").append(monthString).append("-").append(dayString).append(" ").append(hourString).append(":").append(minuteString).append(":").append(secondString);
                            data.setNativeString(timestampString.toString(), 206);
                        } else {
                            data.setNull(206);
                        }
                    }
                    break;
                }
                default: {
                    // The native type number is quoted in error 7009. No bytes of the field are
                    // consumed first, so the row can't be read further.
                    String[] inserts = {String.valueOf(columns[lastColumnOrdinalRead].nativeType)};
                    throw exceptions.getException(7009, inserts);
                }
            }
        }
    }

    /**
     * Parses text to a byte between -128 and 127, raising error 6104 outside that range. Text
     * containing '.' goes through a double and is truncated toward zero, so "12.7" gives 12, while
     * "-128.5" is below -128 and fails. Text without '.' must be a whole number, so "-129" fails
     * the range check and "abc" makes Long.parseLong throw NumberFormatException.
     */
    private byte getByteFromString(String s) throws SQLException {
        byte tempByte;
        int location = -1;
        location = s.indexOf(".");
        if (location != -1) {
            double tempDouble = Double.parseDouble(s);
            if ((tempDouble < -128) || (tempDouble > 127)) {
                throw exceptions.getException(6104);
            } else {
                tempByte = (byte) tempDouble;
            }
        } else {
            long tempLong = Long.parseLong(s);
            if ((tempLong < -128) || (tempLong > 127)) {
                throw exceptions.getException(6104);
            } else {
                tempByte = (byte) tempLong;
            }
        }
        return tempByte;
    }
}
