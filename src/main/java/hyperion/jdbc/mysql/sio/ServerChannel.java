package hyperion.jdbc.mysql.sio;

import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilStringStream;
import hyperion.informixutil.UtilTempFile;
import hyperion.informixutil.UtilTransliterator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.lang.ref.SoftReference;
import java.sql.SQLException;

/**
 * <p> Socket communication primitives for MySQL.
 *
 * <p> <b>Synchronization</b> </br> Methods are not synchronized.
 *
 */
public final class ServerChannel implements UtilStringStream
{
  private static final String footprint =
    "$Revision:   1.23.1.2  $";

  ////////////////////////////////////////////////////////////////////////
  // Constants and constant data members
  ////////////////////////////////////////////////////////////////////////

  public static final int MINIMUM_PRIMARY_BUFFER_SIZE = 4;

  public static final int REQUEST_TYPE_NORMAL = 0;
  public static final int REQUEST_TYPE_LOGIN = 1;
  public static final int REQUEST_TYPE_SHORT_PASSWORD = 3;

  ////////////////////////////////////////////////////////////////////////
  // Data members
  ////////////////////////////////////////////////////////////////////////

  /**
   * When true, the next byte read is checked for the start of an
   * error packet.
   */
  public boolean checkForErrorInNextPacket;
  /**
   * Warning count read by moreResultsToBeRead.
   */
  public int warningCount;
  private ServerExceptionFactory serverExceptionFactory;
  private InputStream dataInputStream;

  /**
   * The stream given to the constructor. Reading falls back to it
   * when a replacement stream is exhausted.
   */
  private InputStream dataInputStreamOriginal;

  private OutputStream dataOutputStream;
  private int maxAllowedPacket;

  //////////////////////////////////////////////////////////////////////
  // Data members used with all types of sends and receives
  //////////////////////////////////////////////////////////////////////

  /**
   * Amount of data in the current packet. It's set to -1 if there is
   * no current packet.
   */
  private int currentPacketDataSize = -1;

  /**
   * If the packet's data size is 2**24-1 -- the maximum size that can
   * be represented in 3 bytes -- then the packet is a "multi-packet";
   * there are more packets to follow and they will be glued together
   * to get the actual data of the packet.
   */
  private boolean isMultiPacket;

  /**
   * Sometimes compared with currentPacketDataSize to determine if
   * packet has been fully read. Therefore, make sure it is reset on
   * every new packet.
   */
  private int currentPacketDataBytesReadOrWritten;

  private int totalRequestBytesWritten;

  /**
   * Sequence number of the current packet.
   */
  private int packetSequence = -1;

  //////////////////////////////////////////////////////////////////////
  // Buffer data members
  //////////////////////////////////////////////////////////////////////

  /**
   * This is the transport stream buffer that is used during all
   * sends. During sends, it is used to accumulate data which is then
   * flushed when full. (It's flushed automatically during writes, as
   * well as manually by calling flushWrites.)
   *
   * During receives, it is used to store a slice of data from the
   * transport stream that will be read into many times before
   * replaced by saved data or more data from the transport stream.
   */
  private byte[] primaryBuffer;

  /**
   * The maximum size of the primary buffer.
   */
  private int primaryBufferSize;

  /**
   * If less than primaryBufferSize, this member stores the size of
   * the data read into the primary buffer.
   */
  private int primaryBufferDataLength;

  /**
   * Next byte in the primary buffer to read or to store into.
   */
  private int primaryBufferNextByteIndex;

  //////////////////////////////////////////////////////////////////////
  // Saving/discarding data members
  //////////////////////////////////////////////////////////////////////

  /**
   * Set to true while data read past the current position must be
   * saved so it can be re-read.
   */
  private boolean savingReply;

  /**
   * Buffers holding data moved out of the primary buffer. This array
   * may be assigned from auxillaryBufferListCache instead of being
   * allocated.
   */
  private byte[][] auxillaryBufferList;

  /**
   * The maximum number of auxillary buffers to use prior to writing
   * data to a file.
   */
  private int auxillaryBuffersToUsePriorToFile;

  /**
   * The initial size of the array storing references to the auxillary
   * buffers. If the auxillary buffer list cache is unavailable, then
   * auxillaryBufferList will be allocated with this amount of
   * references. If more references are needed, the list is doubled.
   */
  private int initialAuxillaryBufferListSize;

  /**
   * The number of auxillary buffers actually allocated.
   */
  private int auxillaryBuffersAllocated;

  /**
   * The number of auxillary buffers currently in use in
   * auxillaryBufferList.
   */
  private int auxillaryBuffersInUse;

  /**
   * Current auxillary buffer in auxillaryBufferList in the process of
   * being re-read.
   */
  private int currentAuxillaryBufferBeingReRead;

  /**
   * Amount of valid data in the last auxillary buffer in use.
   */
  private int lastAuxillaryBufferDataSize;

  /**
   * Soft cache for auxillaryBufferList.
   */
  private SoftReference auxillaryBufferListCache;

  /**
   * Temporary file used when the auxillary buffers are not enough.
   */
  private File auxillaryFileDescriptor;

  /**
   * Open file where we save data to and re-read data from when the
   * auxillary buffers are not enough.
   */
  private RandomAccessFile auxillaryFile;

  /**
   * True while data is being saved to or re-read from the auxillary
   * file.
   */
  public boolean currentlyUsingAuxillaryFile;

  private boolean currentPacketSaved;
  private int savedPacketCurrentAuxillaryBufferBeingReRead;
  private int savedPacketPrimaryBufferNextByteIndex;
  private int savedPacketPrimaryBufferDataLength;
  private int savedPacketDataSize;
  private int savedPacketAuxillaryFileStartPosition;

  private boolean extraDataSaved;
  private int extraDataAuxillaryBufferListIndex;

  int savedResultsPrimaryBufferDataLength;
  int savedResultsPrimaryBufferNextByteIndex;
  int savedResultsPacketDataBytesReadOrWritten;
  int savedResultsCurrentPacketDataSize;
  boolean savedResultsIsMultiPacket;
  int savedResultsCurrentAuxillaryBufferBeingReRead;
  int savedResultsFilePos;

  private boolean allOfReplySaved;

  /**
   * Utility buffer
   */
  private StringBuffer utilityStringBuffer = new StringBuffer();

  ////////////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////////////

  public ServerChannel(
    InputStream dataInputStream,
    OutputStream dataOutputStream,
    int primaryBufferSize,
    int auxillaryBufferBytes,
    int maxAllowedPacket,
    ServerExceptionFactory serverExceptionFactory_)
    throws Exception
  {
    this.dataInputStream = dataInputStream;
    this.dataInputStreamOriginal = this.dataInputStream;

    this.dataOutputStream = dataOutputStream;

    this.maxAllowedPacket = maxAllowedPacket;

    this.serverExceptionFactory = serverExceptionFactory_;

    resetBufferSizes(primaryBufferSize, auxillaryBufferBytes);
  }

  /**
   * Closes and deletes the auxillary file of this instance.
   */
  public void close()
  {
    // The close failure is ignored so that the file is still deleted below.
    if (auxillaryFile != null) {
      try {
        auxillaryFile.close();
      } catch (IOException ignore) {
      }
      auxillaryFile = null;
    }
    if (auxillaryFileDescriptor != null) {
      auxillaryFileDescriptor.delete();
      auxillaryFileDescriptor = null;
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // Utility methods
  ////////////////////////////////////////////////////////////////////////

  public void resetBufferSizes(
    int primaryBufferSize,
    int auxillaryBufferBytes)
    throws Exception
  {
    this.primaryBufferSize = primaryBufferSize;
    // This is the number of whole primary buffers that fit in the byte budget. For example, 65536
    // bytes with 8192-byte buffers give 8 before spilling to the file.
    auxillaryBuffersToUsePriorToFile = auxillaryBufferBytes/primaryBufferSize;

    auxillaryBufferList = null;
    auxillaryBufferListCache = null;
    if(auxillaryFile != null) {
      auxillaryFile.close();
      auxillaryFile = null;
    }
    if(auxillaryFileDescriptor != null) {
      auxillaryFileDescriptor.delete();
      auxillaryFileDescriptor = null;
    }

    // The initial list size is capped at 64 slots. It grows by doubling in savePrimaryBuffer.
    if (auxillaryBuffersToUsePriorToFile < 65) {
      initialAuxillaryBufferListSize = auxillaryBuffersToUsePriorToFile;
    }
    else {
      initialAuxillaryBufferListSize = 64;
    }

    // A new primary buffer discards any data in the old one. Call this only between requests.
    primaryBuffer = new byte[this.primaryBufferSize];
  }

  public void resetMaxAllowedPacket(int maxAllowedPacket)
  {
    this.maxAllowedPacket = maxAllowedPacket;
  }

  //////////////////////////////////////////////////////////////////////
  // Save/discard support
  // This is explained in the member documentation.
  //////////////////////////////////////////////////////////////////////

  /**
   * <p> Starts saving the data read from here on so it can be re-read
   * after stopSavingRemainingResults.
   *
   * <p> Data may be saved to a temporary file.
   */
  public void startSavingRemainingResults() throws Exception
  {
    //
    // Save non-file data
    //

    savedResultsPrimaryBufferDataLength = primaryBufferDataLength;
    savedResultsPrimaryBufferNextByteIndex = primaryBufferNextByteIndex;
    savedResultsPacketDataBytesReadOrWritten
      = currentPacketDataBytesReadOrWritten;
    savedResultsCurrentPacketDataSize = currentPacketDataSize;
    savedResultsIsMultiPacket = isMultiPacket;
    savedResultsCurrentAuxillaryBufferBeingReRead
      = currentAuxillaryBufferBeingReRead;

    //
    // Get position of the primary buffer's data in the file
    //

    savedResultsFilePos = 0;
    // The file holds the current buffer's bytes at the pointer minus their length. This is the
    // offset to reload from when repositioning.
    if (currentlyUsingAuxillaryFile) {
      savedResultsFilePos
        = (int) auxillaryFile.getFilePointer()
        - primaryBufferDataLength;
    }

    //
    // Only when the current packet has been saved
    //

    if (currentPacketSaved) {

      //
      // Discard remainder of current packet.
      //

      if (currentPacketDataBytesReadOrWritten < currentPacketDataSize) {
        // The saved packet's rest is skipped so that saving begins at the next packet.
        discardRemainderOfPacket();
      }

      //
      // The primary buffer's data is already saved elsewhere.
      //

      if (auxillaryBuffersInUse > 0 || currentlyUsingAuxillaryFile) {
        // The current buffer's bytes already sit in storage, so the next save swaps the buffer
        // back rather than duplicating it.
        extraDataSaved = true;
      }
    }

    savingReply = true;
  }

  /**
   * Stops saving data and repositions to where saving started.
   */
  public void stopSavingRemainingResults()
    throws Exception
  {
    //
    // Save the primary buffer if other storage is in use
    //

    if (auxillaryBuffersInUse > 0 || currentlyUsingAuxillaryFile) {
      // Flushes the partial last buffer so all of the reply can be replayed.
      savePrimaryBuffer();
    }
    allOfReplySaved = true;

    //
    // Re-set "current" packet data members.
    //

    if (auxillaryBuffersInUse > 0
        && savedResultsCurrentAuxillaryBufferBeingReRead != -1
        && savedResultsCurrentAuxillaryBufferBeingReRead
        < auxillaryBuffersInUse)
    {
      // Swaps the buffer that was current when saving started back into primaryBuffer, so replay
      // resumes from that point.
      byte[] primaryBuffer_save = primaryBuffer;
      primaryBuffer
        = auxillaryBufferList[savedResultsCurrentAuxillaryBufferBeingReRead];
      auxillaryBufferList[savedResultsCurrentAuxillaryBufferBeingReRead]
        = primaryBuffer_save;

      if (savedResultsCurrentAuxillaryBufferBeingReRead
          == auxillaryBuffersInUse - 1)
      {
        primaryBufferDataLength = lastAuxillaryBufferDataSize;
      }
      else {
        primaryBufferDataLength = primaryBufferSize;
      }

      currentAuxillaryBufferBeingReRead
        = savedResultsCurrentAuxillaryBufferBeingReRead;

      savedPacketCurrentAuxillaryBufferBeingReRead
        = savedResultsCurrentAuxillaryBufferBeingReRead;
      savedPacketPrimaryBufferDataLength = primaryBufferDataLength;
      if (currentlyUsingAuxillaryFile) {
        auxillaryFile.seek(0);
        dataInputStream
          = new ServerChannelAuxillaryFileInputStream();
      }
    }
    else if (currentlyUsingAuxillaryFile) {
      // With only file storage, the current buffer is reloaded from its recorded offset, up to its
      // recorded length.
      auxillaryFile.seek(savedResultsFilePos);
      dataInputStream
        = new ServerChannelAuxillaryFileInputStream();
      primaryBufferDataLength
        = dataInputStream.read(
          primaryBuffer, 0, savedResultsPrimaryBufferDataLength);
    }

    primaryBufferNextByteIndex = savedResultsPrimaryBufferNextByteIndex;
    currentPacketDataBytesReadOrWritten
      = savedResultsPacketDataBytesReadOrWritten;
    currentPacketDataSize = savedResultsCurrentPacketDataSize;
    isMultiPacket = savedResultsIsMultiPacket;

    savingReply = false;
  }

  /**
   * <p> Reads the next packet and, unless all of the reply has already
   * been saved, saves it so it can be re-read with
   * repositionToBeginningOfSavedPacket.
   *
   * <p> After calling this method, the previous packet is
   * <strong>gone</strong>; it is not possible to re-read both packets.
   */
  public void saveNextPacket()
    throws Exception
  {
    // The next header is read first, so the saved cursors point at the start of this packet's
    // data.
    makeMoreDataAvailable();

    //
    // Save the packet
    //

    if (!allOfReplySaved) {
      if (extraDataSaved) {
        extraDataSaved = false;
        extraDataAuxillaryBufferListIndex = -1;
      }
      // Previously saved data is dropped. Only this packet is kept, which is why the earlier one
      // can no longer be re-read.
      auxillaryBuffersInUse = 0;
      currentAuxillaryBufferBeingReRead = 0;
      if (currentlyUsingAuxillaryFile) {
        currentlyUsingAuxillaryFile = false;
        auxillaryFile.setLength(0);
      }

      saveCurrentPacket();
    }

    //
    // Remember where the saved packet starts
    //

    savedPacketDataSize = currentPacketDataSize;
    savedPacketPrimaryBufferNextByteIndex = primaryBufferNextByteIndex;
    savedPacketPrimaryBufferDataLength = primaryBufferDataLength;
    savedPacketCurrentAuxillaryBufferBeingReRead = -1;
    savedPacketAuxillaryFileStartPosition = -1;
    // The packet's start is recorded either as a list slot or as a file offset. With neither, it
    // is only in the primary buffer.
    if (currentAuxillaryBufferBeingReRead != -1
        && currentAuxillaryBufferBeingReRead
        < auxillaryBuffersInUse)
    {
      savedPacketCurrentAuxillaryBufferBeingReRead
        = currentAuxillaryBufferBeingReRead;
    }
    else if (currentlyUsingAuxillaryFile) {
      savedPacketAuxillaryFileStartPosition
        = (int) auxillaryFile.getFilePointer()
        - primaryBufferDataLength;
    }
  }

  /**
   * Also resets the count of bytes read in the packet.
   */
  public void repositionToBeginningOfSavedPacket()
    throws Exception
  {
    //
    // Restore the view of the packet as it was when it was saved.
    //

    primaryBufferNextByteIndex
      = savedPacketPrimaryBufferNextByteIndex;
    primaryBufferDataLength = savedPacketPrimaryBufferDataLength;
    currentPacketDataSize = savedPacketDataSize;
    currentPacketDataBytesReadOrWritten = 0;

    byte[] primaryBuffer_save;

    // Puts the buffer currently being read back into its slot before another slot is swapped in,
    // so each array sits in exactly one place.
    if (currentAuxillaryBufferBeingReRead != -1
        && currentAuxillaryBufferBeingReRead < auxillaryBuffersInUse)
    {
      primaryBuffer_save
        = auxillaryBufferList[currentAuxillaryBufferBeingReRead];
      auxillaryBufferList[currentAuxillaryBufferBeingReRead] = primaryBuffer;
      primaryBuffer = primaryBuffer_save;
    }

    if (savedPacketCurrentAuxillaryBufferBeingReRead != -1) {
      currentAuxillaryBufferBeingReRead
        = savedPacketCurrentAuxillaryBufferBeingReRead;
    }

    if (savedPacketCurrentAuxillaryBufferBeingReRead != -1) {
      primaryBuffer_save
        = primaryBuffer;
      primaryBuffer
        = auxillaryBufferList[currentAuxillaryBufferBeingReRead];
      auxillaryBufferList[currentAuxillaryBufferBeingReRead]
        = primaryBuffer_save;

      if (currentlyUsingAuxillaryFile) {
        auxillaryFile.seek(0);
      }
    }
    else if (savedPacketAuxillaryFileStartPosition != -1) {
      auxillaryFile.seek(savedPacketAuxillaryFileStartPosition);
      // The packet start is reloaded from the file into the primary buffer, up to its recorded
      // length.
      dataInputStream.read(
        primaryBuffer, 0, primaryBufferDataLength);
    }
  }

  /**
   * Used to save current position within packet without resetting
   * data-saved-packet data members. ServerChannelInputStream uses it
   * to return to its stored position whenever a read is made.
   *
   * @param returnPosition Object to store position within.
   * Specify null to create a new object.
   *
   * @return A new object or the one specified.
   */
  ServerChannelPosition getPositionWithinSavedPacket(
    ServerChannelPosition returnPosition)
    throws IOException
  {
    // The object passed in is reused so repeated stream reads need no allocation.
    ServerChannelPosition result
      = (returnPosition == null)
      ? new ServerChannelPosition() : returnPosition;

    result.packetDataSize = currentPacketDataSize;
    result.primaryBufferNextByteIndex = primaryBufferNextByteIndex;
    result.primaryBufferDataLength = primaryBufferDataLength;
    result.auxillaryBufferBeingReRead = -1;
    result.packetAuxillaryFileStartPosition = -1;
    result.currentPacketDataBytesReadOrWritten
      = currentPacketDataBytesReadOrWritten;

    if (currentAuxillaryBufferBeingReRead != -1
        && currentAuxillaryBufferBeingReRead
        < auxillaryBuffersInUse)
    {
      result.auxillaryBufferBeingReRead
        = currentAuxillaryBufferBeingReRead;
    }
    else if (currentlyUsingAuxillaryFile) {
      result.packetAuxillaryFileStartPosition
        = (int) auxillaryFile.getFilePointer()
        - primaryBufferDataLength;
    }

    return result;
  }

  /**
   * Restores a position obtained from getPositionWithinSavedPacket.
   */
  public void repositionWithinSavedPacket(
    ServerChannelPosition position)
    throws Exception
  {
    primaryBufferNextByteIndex = position.primaryBufferNextByteIndex;
    primaryBufferDataLength = position.primaryBufferDataLength;
    currentPacketDataSize = position.packetDataSize;
    currentPacketDataBytesReadOrWritten
      = position.currentPacketDataBytesReadOrWritten;

    byte[] primaryBuffer_save;

    if (currentAuxillaryBufferBeingReRead != -1
        && currentAuxillaryBufferBeingReRead < auxillaryBuffersInUse)
    {
      primaryBuffer_save
        = auxillaryBufferList[currentAuxillaryBufferBeingReRead];
      auxillaryBufferList[currentAuxillaryBufferBeingReRead] = primaryBuffer;
      primaryBuffer = primaryBuffer_save;
    }

    currentAuxillaryBufferBeingReRead
      = position.auxillaryBufferBeingReRead;

    if (position.auxillaryBufferBeingReRead != -1) {
      primaryBuffer_save
        = primaryBuffer;
      primaryBuffer
        = auxillaryBufferList[currentAuxillaryBufferBeingReRead];
      auxillaryBufferList[currentAuxillaryBufferBeingReRead]
        = primaryBuffer_save;

      if (currentlyUsingAuxillaryFile) {
        auxillaryFile.seek(0);
      }
    }
    else if (position.packetAuxillaryFileStartPosition != -1) {
      auxillaryFile.seek(position.packetAuxillaryFileStartPosition);
      dataInputStream.read(
        primaryBuffer, 0, primaryBufferDataLength);
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // Receive communication methods
  ////////////////////////////////////////////////////////////////////////

  public void readSuccess() throws Exception
  {
    checkForErrorInNextPacket = true;
    readByte();

    discardRemainderOfPacket();
  }

  /**
   * Undergoes checkForErrorInNextPacket test.
   */
  public byte readByte() throws Exception
  {
    // A new packet or more buffer is fetched when the packet is exhausted, the buffer is used up,
    // or no header has been read yet (size -1).
    if (currentPacketDataBytesReadOrWritten == currentPacketDataSize
        || primaryBufferNextByteIndex == primaryBufferDataLength
        || currentPacketDataSize == -1)
    {
      makeMoreDataAvailable();
    }

    //
    // Read byte and update state of packet
    //

    byte result = primaryBuffer[primaryBufferNextByteIndex++];
    ++currentPacketDataBytesReadOrWritten;

    //
    // Check if we've read the error packet's first byte
    //

    if (checkForErrorInNextPacket) {
      checkForErrorInNextPacket = false;
      // An error packet starts with 0xff, followed by a 2-byte code and a null-terminated message.
      // The check runs only on the first byte after checkForErrorInNextPacket is set.
      if (result == (byte) 255) {
        int errorCode = readInt16();
        String errorDescription = readString(null, -1);
        String sqlState = null;
        // A message starting with '#' carries a 5-character SQL state. For example, "#42000Syntax"
        // yields state "42000" and message "Syntax".
        if (errorDescription.charAt(0) == '#') {
          sqlState = errorDescription.substring(1, 6);
          errorDescription = errorDescription.substring(6);
        }

        throw serverExceptionFactory.getServerException(
          errorDescription, errorCode, sqlState);
      }
    }

    return result;
  }

  /**
   * (Does not undergo checkForErrorInNextPacket test.)
   */
  public boolean readEndOfData(boolean readWarningCount)
    throws Exception
  {
    if (currentPacketDataBytesReadOrWritten == currentPacketDataSize
        || primaryBufferNextByteIndex == primaryBufferDataLength
        || currentPacketDataSize == -1)
    {
      makeMoreDataAvailable();
    }

    // Bytes below 254 are ordinary data and are not consumed. The caller reads the byte again.
    if ((primaryBuffer[primaryBufferNextByteIndex] & 0xff) < 254) {
      return false;
    }

    if (primaryBuffer[primaryBufferNextByteIndex] == (byte) 255) {
      readByte();
      int errorCode = readInt16();
      String errorDescription = readString(null, -1);
      String sqlState = null;
      if (errorDescription.charAt(0) == '#') {
        sqlState = errorDescription.substring(1, 6);
        errorDescription = errorDescription.substring(6);
      }

      throw serverExceptionFactory.getServerException(
        errorDescription, errorCode, sqlState);
    }

    //
    // Check for "EOF" string packet
    //

    else if (currentPacketDataBytesReadOrWritten == 0
             && currentPacketDataSize <= 8
             && primaryBuffer[primaryBufferNextByteIndex]
             == (byte) 254)
    {
      readByte();

      // The 5-byte form carries the warning count and status, which are consumed here as one
      // 32-bit read.
      if (readWarningCount && currentPacketDataSize == 5) {
        readInt32();
      }

      return true;
    }

    else {
      return false;
    }
  }

  /**
   * Reads the warning count and status flags; returns whether more
   * results follow.
   */
  public boolean moreResultsToBeRead() throws Exception
  {
    int status = 0;

    // In a 5-byte end packet the warning count comes before the status. Otherwise the order is
    // reversed. Status bit 0x0008 means more results follow.
    if (currentPacketDataSize == 5) {
      warningCount = readInt16();
      status = readInt16();
    } else {
      status = readInt16();
      warningCount = readInt16();
    }

    if ((status & 0x0008) != 0) return true;
    else return false;
  }

  public void readBytesDirect(int length) throws Exception
  {
    int result = 0;

    if (currentPacketDataBytesReadOrWritten == currentPacketDataSize
        || primaryBufferNextByteIndex == primaryBufferDataLength
        || currentPacketDataSize == -1)
    {
      makeMoreDataAvailable();
    }

    int bytesLeftInPacket
      = currentPacketDataSize
      - currentPacketDataBytesReadOrWritten;
    int bytesLeftInBuffer
      = primaryBufferDataLength
      - primaryBufferNextByteIndex;
    int bytesLeft
      = bytesLeftInPacket < bytesLeftInBuffer
      ? bytesLeftInPacket : bytesLeftInBuffer;

    // Skipping never crosses the end of the buffer or of the packet. The caller gets no indication
    // of how much was skipped.
    if (length > bytesLeft) {
      length = bytesLeft;
    }

    currentPacketDataBytesReadOrWritten += length;
    primaryBufferNextByteIndex += length;
  }

  public void readBytes(byte[] reusableBytes, int length) throws Exception
  {
    int length_, bytesLeftInPacket, bytesLeftInBuffer, bytesLeft;
    int index = 0;

    while (length > 0) {
      bytesLeftInPacket
        = currentPacketDataSize
        - currentPacketDataBytesReadOrWritten;
      bytesLeftInBuffer
        = primaryBufferDataLength
        - primaryBufferNextByteIndex;
      bytesLeft
        = bytesLeftInPacket < bytesLeftInBuffer
        ? bytesLeftInPacket : bytesLeftInBuffer;

      // At a buffer or packet boundary a single readByte is used so it can refill or start the
      // next packet. Copying then resumes in bulk.
      if (bytesLeft <= 0) {
        reusableBytes[index++] = readByte();
        --length;
        continue;
      }

      length_ = (length < bytesLeft) ? length : bytesLeft;
      // The packet count advances before the copy. Both branches then move the buffer index by the
      // same length_.
      currentPacketDataBytesReadOrWritten += length_;
      length -= length_;

      /*
       * Copy short runs byte by byte.
       */

      if (length_ < 15) {
        length_ += index;
        for (; index < length_; ++index) {
          reusableBytes[index] = primaryBuffer[primaryBufferNextByteIndex++];
        }
      }
      else {
        System.arraycopy(
          primaryBuffer, primaryBufferNextByteIndex,
          reusableBytes, index, length_);
        primaryBufferNextByteIndex += length_;
        index += length_;
      }
    }
  }

  public void readChars(char[] reusableChars, int length) throws Exception
  {
    int length_, bytesLeftInPacket, bytesLeftInBuffer, bytesLeft;
    int index = 0;

    while (length > 0) {
      bytesLeftInPacket
        = currentPacketDataSize
        - currentPacketDataBytesReadOrWritten;
      bytesLeftInBuffer
        = primaryBufferDataLength
        - primaryBufferNextByteIndex;
      bytesLeft
        = bytesLeftInPacket < bytesLeftInBuffer
        ? bytesLeftInPacket : bytesLeftInBuffer;

      if (bytesLeft <= 0) {
        reusableChars[index++] = (char) (readByte() & 255);
        --length;
        continue;
      }

      length_ = (length < bytesLeft) ? length : bytesLeft;
      currentPacketDataBytesReadOrWritten += length_;
      length -= length_;

      length_ += index;
      for (; index < length_; ++index) {
        reusableChars[index]
          = (char) (primaryBuffer[primaryBufferNextByteIndex++] & 255);
      }
    }
  }

  ////////////////////////////////////////////////////////////////////
  // Data reading methods
  ////////////////////////////////////////////////////////////////////

  /**
   * Undergoes checkForErrorInNextPacket test.
   */
  public int readInt8() throws Exception
  {
    if (currentPacketDataBytesReadOrWritten == currentPacketDataSize
        || primaryBufferNextByteIndex == primaryBufferDataLength
        || currentPacketDataSize == -1)
    {
      makeMoreDataAvailable();
    }

    //
    // Read byte and update state of packet
    //

    byte result = primaryBuffer[primaryBufferNextByteIndex++];
    ++currentPacketDataBytesReadOrWritten;

    //
    // Check if we've read the error packet's first byte
    //

    if (checkForErrorInNextPacket) {
      checkForErrorInNextPacket = false;
      if (result == (byte) 255) {
        int errorCode = readInt16();
        String errorDescription = readString(null, -1);
        String sqlState = null;
        if (errorDescription.charAt(0) == '#') {
          sqlState = errorDescription.substring(1, 6);
          errorDescription = errorDescription.substring(6);
        }

        throw serverExceptionFactory.getServerException(
          errorDescription, errorCode, sqlState);
      }
    }

    return result & 255;
  }

  /**
   * Reads a little-endian 16-bit value.
   */
  public int readInt16() throws Exception
  {
    if (primaryBufferDataLength - primaryBufferNextByteIndex >= 2
        && currentPacketDataSize
        - currentPacketDataBytesReadOrWritten >= 2)
    {
      int primaryBuffer_saved = primaryBufferNextByteIndex;
      primaryBufferNextByteIndex += 2;
      currentPacketDataBytesReadOrWritten += 2;

      return (primaryBuffer[primaryBuffer_saved] & 255)
        | ((primaryBuffer[primaryBuffer_saved + 1] & 255) << 8);
    }
    else {
      return (readByte() & 255)
        | ((readByte() & 255) << 8);
    }
  }

  public int readInt24() throws Exception
  {
    if (primaryBufferDataLength - primaryBufferNextByteIndex >= 3
        && currentPacketDataSize - currentPacketDataBytesReadOrWritten >= 3)
    {
      int primaryBuffer_saved = primaryBufferNextByteIndex;
      primaryBufferNextByteIndex += 3;
      currentPacketDataBytesReadOrWritten += 3;

      return (primaryBuffer[primaryBuffer_saved] & 255)
        | ((primaryBuffer[primaryBuffer_saved + 1] & 255) << 8)
        | ((primaryBuffer[primaryBuffer_saved + 2] & 255) << 16);
    }
    else {
      return (readByte() & 255)
        | ((readByte() & 255) << 8)
        | ((readByte() & 255) << 16);
    }
  }

  /**
   * Reads a little-endian 32-bit value (sign-extended).
   */
  public long readInt32() throws Exception
  {
    if (primaryBufferDataLength - primaryBufferNextByteIndex >= 4
        && currentPacketDataSize
        - currentPacketDataBytesReadOrWritten >= 4)
    {
      int startIndex = primaryBufferNextByteIndex;
      primaryBufferNextByteIndex += 4;
      currentPacketDataBytesReadOrWritten += 4;

      // The top byte is not masked, so the result is sign-extended. For example, ff ff ff ff gives
      // -1.
      return (primaryBuffer[startIndex] & 255)
        + ((primaryBuffer[startIndex + 1] & 255) << 8)
        + ((primaryBuffer[startIndex + 2] & 255) << 16)
        + (primaryBuffer[startIndex + 3] << 24);
    }
    else {
      return (readByte() & 255)
        + ((readByte() & 255) << 8)
        + ((readByte() & 255) << 16)
        + (readByte() << 24);
    }
  }

  public long readInt64() throws Exception
  {
    if (primaryBufferDataLength - primaryBufferNextByteIndex >= 8
        && currentPacketDataSize
        - currentPacketDataBytesReadOrWritten >= 8)
    {
      int startIndex = primaryBufferNextByteIndex;
      primaryBufferNextByteIndex += 8;
      currentPacketDataBytesReadOrWritten += 8;

      // The low word is masked to unsigned before the sign-carrying high word is shifted above it.
      return ((
        (primaryBuffer[startIndex] & 255)
        + ((primaryBuffer[startIndex + 1] & 255) << 8)
        + ((primaryBuffer[startIndex + 2] & 255) << 16)
        + (primaryBuffer[startIndex + 3] << 24))
        & 0xffffffffl)
        + (((long) (
        (primaryBuffer[startIndex + 4] & 255)
        + ((primaryBuffer[startIndex + 5] & 255) << 8)
        + ((primaryBuffer[startIndex + 6] & 255) << 16)
        + (primaryBuffer[startIndex + 7] << 24))) << 32);
    }
    else {
      return (
        ((readByte() & 255)
         + ((readByte() & 255) << 8)
         + ((readByte() & 255) << 16)
         + (readByte() << 24))
        & 0xffffffffl)
        + ((long) (
        (readByte() & 255)
        + ((readByte() & 255) << 8)
        + ((readByte() & 255) << 16)
        + (readByte() << 24)) << 32);
    }
  }

  /**
   * Reads a null-terminated or fixed-length string. If a
   * transliterator is supplied, the bytes are decoded with it;
   * otherwise each byte becomes one character.
   *
   * @param lengthOf Use -1 for null termination.
   */
  public String readString(
    UtilTransliterator transliterator,
    long lengthOf)
    throws Exception
  {
    if (lengthOf == -1) {
      StringBuffer buffer = new StringBuffer();

      while (true) {
        char character = (char) readInt8();
        if (character != '\0') {
          buffer.append(character);
          // Reading continues while the packet has bytes or more packets follow. Reaching the
          // packet end without a terminator also ends the string.
          if (currentPacketDataBytesReadOrWritten < currentPacketDataSize
              || isMultiPacket)
          {
            continue;
          }
        }

        return buffer.toString();
      }
    }

    //
    // Untransliterated
    //

    else if (transliterator == null) {
      char chars[] = new char[(int) lengthOf];
      readChars(chars, (int) lengthOf);
      return new String(chars);
    }

    //
    // Transliterate
    //

    else {

      /*
       * Decode directly from the primary buffer when it holds the
       * whole string.
       */

      if (primaryBufferDataLength - primaryBufferNextByteIndex >= lengthOf) {
        String result
          = transliterator.decode(
            primaryBuffer, primaryBufferNextByteIndex, (int) lengthOf);
        primaryBufferNextByteIndex += lengthOf;
        currentPacketDataBytesReadOrWritten += lengthOf;
        return result;
      }
      else {
        // Otherwise the bytes are collected across buffers into the transliterator's reusable
        // cache, which is resized to lengthOf.
        transliterator.setCacheSize((int) lengthOf);
        byte[] cachedBytes = transliterator.getBytesCache();
        readBytes(cachedBytes, (int) lengthOf);

        return
          transliterator.decode(cachedBytes, 0, (int) lengthOf);
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // Stream-related methods
  ////////////////////////////////////////////////////////////////////////

  /**
   * The transliterator is needed for generating a Reader when calling getCharacterStream.
   */
  public Reader readCharStream(
    UtilTransliterator transliterator,
    long bytesInStream,
    boolean repositionWithEachRead)
    throws Exception
  {
    return transliterator.decodeAsReader(
      readByteStream(bytesInStream, repositionWithEachRead));
  }

  /**
   * Returned stream's close doesn't discard bytes.
   */
  public InputStream readByteStream(
    long bytesInStream, boolean repositionWithEachRead)
    throws Exception
  {
    return new ServerChannelInputStream(
      this, bytesInStream, repositionWithEachRead);
  }

  /**
   * Reads a length-encoded integer; returns -1 for NULL.
   */
  public long readEncodedLength_Type1() throws Exception
  {
    int length = readInt8();
    // Length-encoded integer: below 251 the byte is the value, 251 means NULL (-1), 252 is
    // followed by 2 bytes, 253 by 3 and 254 by 8.
    if (length < 251) {
      return length;
    }
    else if (length < 252) {
      return -1;
    }
    else if (length < 253) {
      return readInt16();
    }
    else if (length < 254) {
      return readInt24();
    }
    else {
      return readInt64();
    }
  }

  public long readEncodedLength_Type2() throws Exception
  {
    switch (readByte()) {
      case 1:
        return readInt8();

      case 2:
        return readInt16();

      case 3:
        return readInt24();

      case 4:
        return readInt32();

      // Any other lead byte returns 255 without reading further bytes.
      default:
        return 255;
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // Advanced methods used for decoding data
  ////////////////////////////////////////////////////////////////////////

  public void discardRemainderOfPacket() throws Exception
  {
    int bytesLeftInBuffer, bytesLeftInPacket;

    while (true) {
      bytesLeftInBuffer
        = primaryBufferDataLength - primaryBufferNextByteIndex;
      bytesLeftInPacket
        = currentPacketDataSize - currentPacketDataBytesReadOrWritten;

      if (bytesLeftInBuffer >= bytesLeftInPacket) {
        currentPacketDataBytesReadOrWritten += bytesLeftInPacket;
        primaryBufferNextByteIndex += bytesLeftInPacket;

        // A multi-packet continues in the next packet, so discarding goes on until a packet
        // smaller than 0xffffff ends.
        if (!isMultiPacket) break;
        else makeMoreDataAvailable();
      }
      else {
        currentPacketDataBytesReadOrWritten += bytesLeftInBuffer;
        primaryBufferNextByteIndex += bytesLeftInBuffer;
        makeMoreDataAvailable();
      }
    }
  }

  public void discardUntilEndOfDataPacket(boolean hasWarningCount)
    throws Exception
  {
    int bytesLeftInBuffer, bytesLeftInPacket;

    while (true) {
      if (currentPacketDataBytesReadOrWritten == currentPacketDataSize
          || primaryBufferNextByteIndex == primaryBufferDataLength
          || currentPacketDataSize == -1)
      {
        makeMoreDataAvailable();
      }

      // In a multi-packet continuation a leading 0xfe or 0xff is data, so the end-marker test is
      // skipped.
      if (isMultiPacket) {
        //
        // Inside a multi-packet an end marker would be data
        //

      }
      else if ((primaryBuffer[primaryBufferNextByteIndex]
               & 255) >= 254)
      {
        if (readEndOfData(hasWarningCount)) {
          break;
        }
      }

      while (true) {
        bytesLeftInBuffer
          = primaryBufferDataLength - primaryBufferNextByteIndex;
        bytesLeftInPacket
          = currentPacketDataSize - currentPacketDataBytesReadOrWritten;

        if (bytesLeftInBuffer >= bytesLeftInPacket) {
          currentPacketDataBytesReadOrWritten += bytesLeftInPacket;
          primaryBufferNextByteIndex += bytesLeftInPacket;

          if (!isMultiPacket) break;
          else makeMoreDataAvailable();
        }
        else {
          currentPacketDataBytesReadOrWritten += bytesLeftInBuffer;
          primaryBufferNextByteIndex += bytesLeftInBuffer;
          makeMoreDataAvailable();
        }
      }

    }
  }

  /**
   * Discards the given number of bytes.
   */
  public void discardBytes(int length) throws Exception
  {
    while (true) {
      int bytesLeftInBuffer
        = primaryBufferDataLength - primaryBufferNextByteIndex;
      int bytesLeftInPacket
        = currentPacketDataSize - currentPacketDataBytesReadOrWritten;
      int length_
        = bytesLeftInBuffer < bytesLeftInPacket
        ? bytesLeftInBuffer : bytesLeftInPacket;

      // length_ is what can be skipped before a buffer or packet boundary. Skipping stops early
      // when the request fits, otherwise it refills and continues.
      if (length <= length_) {
        currentPacketDataBytesReadOrWritten += length;
        primaryBufferNextByteIndex += length;
        break;
      } else {
        currentPacketDataBytesReadOrWritten += length_;
        primaryBufferNextByteIndex += length_;
        length -= length_;
        makeMoreDataAvailable();
      }

    }
  }

  ////////////////////////////////////////////////////////////////////////
  // Send communication methods
  ////////////////////////////////////////////////////////////////////////

  /**
   * Resets state for a new request and sets the packet's sequence
   * number.
   */
  public void resetForNewRequest(int packetSequence)
    throws Exception
  {
    currentPacketDataSize = -1;

    // Sending starts with the index at 4, leaving room for the header that flushWrites fills in.
    // MINIMUM_PRIMARY_BUFFER_SIZE must therefore cover the header.
    primaryBufferDataLength = MINIMUM_PRIMARY_BUFFER_SIZE;
    primaryBufferNextByteIndex = primaryBufferDataLength;

    currentPacketDataBytesReadOrWritten = 0;
    totalRequestBytesWritten = 4;

    extraDataSaved = false;
    extraDataAuxillaryBufferListIndex = -1;

    currentPacketSaved = false;

    // Only the reference is dropped. The arrays stay reachable through auxillaryBufferListCache
    // until memory pressure clears it.
    auxillaryBufferList = null;
    auxillaryBuffersInUse = 0;

    isMultiPacket = false;

    savingReply = false;
    allOfReplySaved = false;

    currentAuxillaryBufferBeingReRead = 0;

    lastAuxillaryBufferDataSize = 0;

    extraDataSaved = false;

    if (currentlyUsingAuxillaryFile) {
      currentlyUsingAuxillaryFile = false;
      auxillaryFile.setLength(0);
    }

    this.packetSequence = packetSequence;
  }

  public void writeByte(byte value) throws Exception
  {
    ////////////////
    // Write data //
    ////////////////

    if (primaryBufferNextByteIndex
        == primaryBufferSize)
    {
      savePrimaryBuffer();
      primaryBufferDataLength = 0;
      primaryBufferNextByteIndex = 0;
    }

    primaryBuffer[primaryBufferNextByteIndex++] = value;
    ++primaryBufferDataLength;
    currentPacketDataBytesReadOrWritten++;

    ++totalRequestBytesWritten;

    ///////////////////////////////
    // Flush upload if necessary //
    ///////////////////////////////

    if (totalRequestBytesWritten > maxAllowedPacket) {
      throw new Exception("maxAllowedPacket");
    }

    // A packet is cut at 0xffffff data bytes, the largest a 3-byte length can hold. The next
    // packet continues the same request with the sequence number plus one.
    if (currentPacketDataBytesReadOrWritten == 0x00ffffff
        || totalRequestBytesWritten == maxAllowedPacket)
    {
      flushWrites();
      int packetSequence_saved = packetSequence;
      int totalBytesWritten = totalRequestBytesWritten;
      // resetForNewRequest also clears totalRequestBytesWritten and the sequence number. Both are
      // restored so the maxAllowedPacket limit counts the whole request across packets.
      resetForNewRequest(0);
      packetSequence = packetSequence_saved + 1;
      totalRequestBytesWritten = totalBytesWritten;
    }

  }

  /**
   * Use writeByte to avoid this method's overhead.
   */
  public void writeBytes(
    byte[] bytes,
    int nextByteIndex,
    int numberOfBytes,
    boolean writeLength)
    throws Exception
  {
    // Handle the length
    if (writeLength) {
      // Length prefix uses the length-encoded form: below 251 one byte, 252 plus 2 bytes below
      // 65536, 253 plus 3 bytes below 16777216, otherwise 254 plus 8 bytes. For example, 1000
      // becomes fc e8 03.
      if (numberOfBytes < 251) {
        writeByte((byte) numberOfBytes);
      } else if (numberOfBytes < 65536) {
        writeByte((byte) 252);
        writeInt16(numberOfBytes);
      } else if (numberOfBytes < 16777216) {
        writeByte((byte) 253);
        writeInt24(numberOfBytes);
      } else {
        writeByte((byte) 254);
        writeInt64(numberOfBytes);
      }
    }

    int bytesLeftInBuffer, writeSize;

    while (numberOfBytes > 0) {

      if (primaryBufferNextByteIndex
          == primaryBufferSize)
      {
        savePrimaryBuffer();
        primaryBufferDataLength = 0;
        primaryBufferNextByteIndex = 0;
      }

      // Get size of buffer to use.
      bytesLeftInBuffer = primaryBufferSize - primaryBufferNextByteIndex;
      if (bytesLeftInBuffer > numberOfBytes) {
        bytesLeftInBuffer = numberOfBytes;
      }

      // The limit is checked before copying, so a chunk that would pass maxAllowedPacket throws
      // with nothing partly copied.
      if (bytesLeftInBuffer + totalRequestBytesWritten > maxAllowedPacket) {
        throw new Exception("maxAllowedPacket");
      }

      // Copy data, taking edges into consideration
      if (bytesLeftInBuffer < 15) {
        writeSize = bytesLeftInBuffer;
        while (bytesLeftInBuffer > 0) {
          primaryBuffer[primaryBufferNextByteIndex++] = bytes[nextByteIndex++];
          --bytesLeftInBuffer;
        }
        primaryBufferDataLength += writeSize;
        currentPacketDataBytesReadOrWritten += writeSize;
        numberOfBytes -= writeSize;
      } else {
        System.arraycopy(
          bytes, nextByteIndex,
          primaryBuffer, primaryBufferNextByteIndex,
          bytesLeftInBuffer);
        primaryBufferNextByteIndex += bytesLeftInBuffer;
        primaryBufferDataLength += bytesLeftInBuffer;
        currentPacketDataBytesReadOrWritten += bytesLeftInBuffer;
        numberOfBytes -= bytesLeftInBuffer;
        nextByteIndex += bytesLeftInBuffer;
      }

      // Adds the chunk size copied this pass. In the short-copy branch the local counter was
      // decremented to 0, so nothing is added there.
      totalRequestBytesWritten += bytesLeftInBuffer;

      if (currentPacketDataBytesReadOrWritten == 0x00ffffff
          || totalRequestBytesWritten == maxAllowedPacket)
      {
        flushWrites();
        int packetSequence_saved = packetSequence;
        int totalBytesWritten = totalRequestBytesWritten;
        resetForNewRequest(0);
        packetSequence = packetSequence_saved + 1;
        totalRequestBytesWritten = totalBytesWritten;
      }
    }
  }

  public void writeInt16(int value) throws Exception
  {
    //
    // Just use writeByte.
    //

    if (
      (primaryBufferNextByteIndex + 2) > primaryBufferSize
      || currentPacketDataBytesReadOrWritten + 2 >= 0x00ffffff
      || totalRequestBytesWritten + 2 >= maxAllowedPacket)
    {
      writeByte((byte) value);
      writeByte((byte) (value >> 8));
    }

    //
    // Write directly into the primary buffer.
    //

    else {
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) value;
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 8);
      primaryBufferDataLength += 2;
      currentPacketDataBytesReadOrWritten += 2;
      totalRequestBytesWritten += 2;
    }
  }

  public void writeInt24(int value) throws Exception
  {
    if (
      (primaryBufferNextByteIndex + 3) > primaryBufferSize
      || currentPacketDataBytesReadOrWritten + 3 >= 0x00ffffff
      || totalRequestBytesWritten + 3 >= maxAllowedPacket)
    {
      writeByte((byte) value);
      writeByte((byte) (value >> 8));
      writeByte((byte) (value >> 16));
    }

    //
    // Write directly into the primary buffer.
    //

    else {
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) value;
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 8);
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 16);
      primaryBufferDataLength += 3;
      currentPacketDataBytesReadOrWritten += 3;
      totalRequestBytesWritten += 3;
    }
  }

  public void writeInt32(long value) throws Exception
  {
    if (
      (primaryBufferNextByteIndex + 4) > primaryBufferSize
      || currentPacketDataBytesReadOrWritten + 4 >= 0x00ffffff
      || totalRequestBytesWritten + 4 >= maxAllowedPacket)
    {
      writeByte((byte) value);
      writeByte((byte) (value >> 8));
      writeByte((byte) (value >> 16));
      writeByte((byte) (value >> 24));
    }

    //
    // Write directly into the primary buffer.
    //

    else {
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) value;
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 8);
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 16);
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 24);
      primaryBufferDataLength += 4;
      currentPacketDataBytesReadOrWritten += 4;
      totalRequestBytesWritten += 4;
    }
  }

  public void writeInt64(long value) throws Exception
  {
    if (
      (primaryBufferNextByteIndex + 8) > primaryBufferSize
      || currentPacketDataBytesReadOrWritten + 8 >= 0x00ffffff
      || totalRequestBytesWritten + 8 >= maxAllowedPacket)
    {
      writeByte((byte) value);
      writeByte((byte) (value >> 8));
      writeByte((byte) (value >> 16));
      writeByte((byte) (value >> 24));
      writeByte((byte) (value >> 32));
      writeByte((byte) (value >> 40));
      writeByte((byte) (value >> 48));
      writeByte((byte) (value >> 56));
    }

    //
    // Write directly into the primary buffer.
    //

    else {
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) value;
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 8);
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 16);
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 24);
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 32);
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 40);
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 48);
      primaryBuffer[primaryBufferNextByteIndex++] = (byte) (value >> 56);
      primaryBufferDataLength += 8;
      currentPacketDataBytesReadOrWritten += 8;
      totalRequestBytesWritten += 8;
    }
  }

  public void writeFloat32(float value) throws Exception
  {
    writeInt32(Float.floatToIntBits(value));
  }

  public final void writeDouble64(double value) throws Exception
  {
    writeInt64(Double.doubleToLongBits(value));
  }

  public void write(
    String str,
    UtilTransliterator transliterator)
    throws Exception
  {
    writeString(str, transliterator, false, false);
  }

  /**
   * @param sendLength Write the length before the string.
   * @param nullTerminate Write a terminating zero byte.
   */
  public void writeString(
    String value,
    UtilTransliterator transliterator,
    boolean sendLength,
    boolean nullTerminate)
    throws Exception
  {
    // An empty string needs no transliterator. With a length it is sent as the single byte 0.
    if (value.length() == 0) {
      if (sendLength) {
        writeByte((byte) 0);
      }
    }

    //
    // Encode and write, with the length if requested.
    //

    else {
      byte[] bytes = transliterator.encode(value);
      writeBytes(bytes, 0, bytes.length, sendLength);
    }

    if (nullTerminate) {
      writeByte((byte) 0);
    }
  }

  /**
   * Copies up to lengthOf bytes from the stream.
   *
   * @return True if the stream ended before lengthOf bytes were
   * written, false if not.
   */
  public boolean writeStream(
    InputStream dataStream,
    int lengthOf)
    throws Exception
  {
    boolean result = false;
    int bytesLeftInBuffer;
    int readLength;

    while (lengthOf > 0) {
      // Make space for more data if necessary
      if (primaryBufferNextByteIndex
          == primaryBufferSize)
      {
        savePrimaryBuffer();
        primaryBufferDataLength = 0;
        primaryBufferNextByteIndex = 0;
      }

      // Get size of buffer to use. Check not greater than
      // remaining length.
      bytesLeftInBuffer = primaryBufferSize - primaryBufferNextByteIndex;
      if (bytesLeftInBuffer > lengthOf) {
        bytesLeftInBuffer = lengthOf;
      }

      // A stream may return fewer bytes than asked, so the loop repeats until lengthOf is used up
      // or the stream ends. Packet splitting and the maxAllowedPacket check are not applied on
      // this path.
      readLength = dataStream.read(
        primaryBuffer, primaryBufferNextByteIndex, bytesLeftInBuffer);

      if (readLength == -1) {
        result = true;
        break;
      }

      primaryBufferNextByteIndex += readLength;
      primaryBufferDataLength += readLength;
      currentPacketDataBytesReadOrWritten += readLength;
      lengthOf -= readLength;

      totalRequestBytesWritten += readLength;
    }

    return result;
  }

  /**
   * Uploads a reader's data, encoded with the transliterator.
   *
   * @return True if the reader ended before lengthOf bytes were
   * written, false if not.
   */
  public boolean writeReader(
    Reader data,
    int lengthOf,
    UtilTransliterator transliterator,
    ServerChannelLongDataContext context)
    throws Exception
  {
    int bytesLeftInBuffer;
    boolean result = false;
    int length_;

    while (lengthOf > 0) {
      // Bytes encoded from an earlier chunk of characters are drained first. Only when none remain
      // is the reader asked for more.
      if (context.bytesRemaining[0] > 0) {

        // Make space if necessary
        if (primaryBufferNextByteIndex
            == primaryBufferSize)
        {
          savePrimaryBuffer();
          primaryBufferDataLength = 0;
          primaryBufferNextByteIndex = 0;
        }

        // Get size of buffer to use.
        bytesLeftInBuffer = primaryBufferSize - primaryBufferNextByteIndex;
        if (bytesLeftInBuffer > lengthOf) {
          bytesLeftInBuffer = lengthOf;
        }

        if (bytesLeftInBuffer > context.bytesRemaining[0]) {
          bytesLeftInBuffer = context.bytesRemaining[0];
        }

        System.arraycopy(
          context.byteBuffer, context.bytesRemainingOffset,
          primaryBuffer, primaryBufferNextByteIndex,
          bytesLeftInBuffer);

        context.bytesRemaining[0] -= bytesLeftInBuffer;
        context.bytesRemainingOffset += bytesLeftInBuffer;
        primaryBufferNextByteIndex += bytesLeftInBuffer;
        primaryBufferDataLength += bytesLeftInBuffer;
        currentPacketDataBytesReadOrWritten += bytesLeftInBuffer;
        lengthOf -= bytesLeftInBuffer;

        totalRequestBytesWritten += bytesLeftInBuffer;
      }
      else {
        length_ = data.read(context.charBuffer);

        if (length_ == -1) {
          result = true;
          break;
        }

        // The encoder returns the bytes and reports their count through bytesRemaining[0]. The
        // context carries leftover bytes across calls.
        context.byteBuffer
          = transliterator.encode(
            new String(context.charBuffer, 0, length_),
            context.bytesRemaining);
        context.bytesRemainingOffset = 0;
      }
    }
    return result;
  }

  ////////////////////////////////////////////////////////////////////////
  // Advanced send methods
  ////////////////////////////////////////////////////////////////////////

  /**
   * <p> Uploads packet contained in this structure's buffers to the
   * server.
   *
   * <p> Previously written data is in the primary buffer, in
   * auxillary buffers, or in the auxillary file.
   *
   * <p> Nothing special happens if only the primary buffer is used.
   * However, when either auxillary buffers or a file have been used,
   * we must upload it separately in pieces.
   */
  public void flushWrites() throws Exception
  {
    //
    // Perform no upload if no data was inputted
    //

    if (totalRequestBytesWritten == 4) return;

    //
    // Upload, making use of auxillary buffers if necessary
    //

    if (currentPacketDataBytesReadOrWritten
        <= primaryBufferSize - 4)
    {
      // The header is a 3-byte little-endian length plus a sequence byte. For example, 300 data
      // bytes give ff? no — 0x2c 0x01 0x00 followed by the sequence number.
      primaryBuffer[0] = (byte) (currentPacketDataBytesReadOrWritten);
      primaryBuffer[1] = (byte) (currentPacketDataBytesReadOrWritten >> 8);
      primaryBuffer[2] = (byte) (currentPacketDataBytesReadOrWritten >> 16);
      primaryBuffer[3] = (byte) packetSequence;
      dataOutputStream.write(primaryBuffer, 0, primaryBufferNextByteIndex);
      currentPacketDataBytesReadOrWritten = 0;
    }

    else {

      //
      // Write the packet header into the first auxillary buffer
      //

      int auxillaryBufferIndex;
      byte[] auxillaryBuffer;

      // The first saved buffer starts with the reserved 4 header bytes, so the header is patched
      // there before every buffer is written out in full.
      if (auxillaryBuffersInUse > 0) {
        auxillaryBuffer = auxillaryBufferList[0];
        auxillaryBuffer[0] = (byte) (currentPacketDataBytesReadOrWritten);
        auxillaryBuffer[1] = (byte) (currentPacketDataBytesReadOrWritten >> 8);
        auxillaryBuffer[2] = (byte) (currentPacketDataBytesReadOrWritten >> 16);
        auxillaryBuffer[3] = (byte) packetSequence;

        for (
          auxillaryBufferIndex = 0;
          auxillaryBufferIndex < auxillaryBuffersInUse;
          ++auxillaryBufferIndex)
        {
          auxillaryBuffer = auxillaryBufferList[auxillaryBufferIndex];
          // Saved buffers are always full, since they were saved on reaching primaryBufferSize, so
          // primaryBufferSize bytes are written each time.
          dataOutputStream.write(auxillaryBuffer, 0, primaryBufferSize);
        }
      }

      //
      // Write the file if necessary
      //

      if (auxillaryFile != null && auxillaryFile.getFilePointer() != 0) {
        // The current primary buffer is appended to the file, so the file then holds everything
        // after the list in order.
        savePrimaryBuffer();

        // With no list buffers, the file's first 4 bytes are the reserved header space. The real
        // header is sent separately and the file is read from offset 4 to skip them.
        if (auxillaryBuffersInUse == 0) {
          primaryBuffer[0] = (byte) (currentPacketDataBytesReadOrWritten);
          primaryBuffer[1] = (byte) (currentPacketDataBytesReadOrWritten >> 8);
          primaryBuffer[2] = (byte) (currentPacketDataBytesReadOrWritten >> 16);
          primaryBuffer[3] = (byte) packetSequence;
          dataOutputStream.write(primaryBuffer, 0, 4);
          auxillaryFile.seek(4);
        }

        else {
          auxillaryFile.seek(0);
        }

        int readLength
          = auxillaryFile.read(primaryBuffer, 0, primaryBufferSize);
        while (readLength != -1) {
          dataOutputStream.write(primaryBuffer, 0, readLength);
          readLength
            = auxillaryFile.read(primaryBuffer, 0, primaryBufferSize);
        }
        // The file is truncated rather than deleted, so the next large request can reuse it.
        auxillaryFile.setLength(0);
        currentlyUsingAuxillaryFile = false;
      }

      //
      // Copy primary buffer to output stream
      //

      else {
        dataOutputStream.write(primaryBuffer, 0, primaryBufferNextByteIndex);
      }
    }

    //
    // Flush data
    //

    dataOutputStream.flush();

    //
    // Change state of data members to a beginning state
    //

    auxillaryBufferList = null;
    auxillaryBuffersInUse = 0;
    currentPacketDataBytesReadOrWritten = 0;
    primaryBufferDataLength = 0;
    primaryBufferNextByteIndex = 0;

    // 4 is the baseline for the reserved header of the next packet. It is also what the early
    // return at the top of flushWrites tests for "nothing written".
    totalRequestBytesWritten = 4;
  }

  ////////////////////////////////////////////////////////////////////////
  // Private non-update methods
  ////////////////////////////////////////////////////////////////////////

  private class ServerChannelAuxillaryFileInputStream
    extends InputStream
  {

    public int read() throws IOException
    {
      return auxillaryFile.read();
    }

    public int read(byte[] reusableBytes) throws IOException
    {
      return auxillaryFile.read(reusableBytes);
    }

    public int read(
      byte[] reusableBytes,
      int nextByteIndex,
      int numberOfBytes)
      throws IOException
    {
      return auxillaryFile.read(
        reusableBytes, nextByteIndex, numberOfBytes);
    }
  }

  private class ServerChannelInputStream
    extends InputStream
  {

    /*
      Initialized to parameters of constructor. It's decremented
      every time a byte is read. When it reaches zero, stops allowing
      reads.
    */
    private long bytesInStream;

    /*
      Position to resume reading from.
    */
    private ServerChannelPosition channelPosition;

    /*
      Position after the stream's bytes; restored after a read.
    */
    private ServerChannelPosition endChannelPosition;

    /*
      This remains constant.
    */
    private ServerChannel channel;

    /*
      True while the channel must be repositioned before a read.
    */
    boolean repositionWithEachRead;

    ServerChannelInputStream(
      ServerChannel channel_,
      long bytesInStream_,
      boolean repositionWithEachRead_)
      throws Exception
    {
      channel = channel_;
      bytesInStream = bytesInStream_;

      // The stream's bytes are skipped now so the channel goes on reading after them. Each read
      // jumps back to channelPosition and returns to endChannelPosition.
      if (repositionWithEachRead_) {

        //
        // Remember the start and skip past the stream's bytes
        //

        channelPosition = channel.getPositionWithinSavedPacket(null);
        channel.discardBytes((int) bytesInStream);
        bytesInStream = bytesInStream_;

        //
        // Store position so we know where to return to after a read
        //

        endChannelPosition = channel.getPositionWithinSavedPacket(null);
        repositionWithEachRead = repositionWithEachRead_;
      }
    }

    public int read(byte[] reusableBytes) throws IOException
    {
      int result = 0;

      if (bytesInStream < 1) {
        return -1;
      }

      //
      // Reposition within packet
      //

      if (repositionWithEachRead) {
        try {
          channel.repositionWithinSavedPacket(channelPosition);
          // The channel returns to endChannelPosition below after the read.
        } catch (Exception e) {
          throw new IOException(e.getMessage());
        }
      }

      //
      // Read from data stream
      //

      try {

        //
        // Don't read past end of stream
        //

        result = reusableBytes.length;
        if (result > bytesInStream) {
          result = (int) bytesInStream;
        }

        // Adjust bytes left in stream.
        bytesInStream -= result;

        channel.readBytes(reusableBytes, result);

        //
        // Undo view change
        //

        if (repositionWithEachRead) {
          channel.getPositionWithinSavedPacket(channelPosition);
          channel.repositionWithinSavedPacket(endChannelPosition);
        }

        return result;
      } catch (Exception e) {
        throw new IOException(e.getMessage());
      }
    }

    public int read(
      byte[] reusableBytes,
      int nextByteIndex,
      int numberOfBytes_)
      throws IOException
    {
      int result = 0;

      if (bytesInStream < 1) {
        return -1;
      }

      //
      // Reposition within packet
      //

      if (repositionWithEachRead) {
        try {
          channel.repositionWithinSavedPacket(channelPosition);
        } catch (Exception e) {
          throw new IOException(e.getMessage());
        }
      }

      //
      // Read from data stream
      //

      try {
        result = numberOfBytes_;

        if (result > bytesInStream) {
          result = (int) bytesInStream;
        }

        // Adjust bytes left in stream.
        bytesInStream -= result;

        /*
          Reads at a nonzero offset go through a temporary array.
        */
        if (nextByteIndex != 0) {
          byte[] offsetBytes = new byte[result];
          channel.readBytes(offsetBytes, result);
          System.arraycopy(offsetBytes, 0, reusableBytes, nextByteIndex, result);
        } else {
          channel.readBytes(reusableBytes, result);
        }

        //
        // Undo view change
        //

        if (repositionWithEachRead) {
          channel.getPositionWithinSavedPacket(channelPosition);
          channel.repositionWithinSavedPacket(endChannelPosition);
        }

        return result;
      } catch (Exception e) {
        throw new IOException(e.getMessage());
      }
    }

    public int read() throws IOException
    {
      int result = 0;

      if (bytesInStream < 1) {
        return -1;
      }

      //
      // Reposition within packet
      //

      if (repositionWithEachRead) {
        try {
          channel.repositionWithinSavedPacket(channelPosition);
        } catch (Exception e) {
          throw new IOException(e.getMessage());
        }
      }

      //
      // Read from data stream
      //

      try {
        // The count is decremented before the read, so a failed read still uses up one byte.
        --bytesInStream;
        result = channel.readByte() & 255;

        //
        // Undo view change
        //

        if (repositionWithEachRead) {
          channel.getPositionWithinSavedPacket(channelPosition);
          channel.repositionWithinSavedPacket(endChannelPosition);
        }

        return result;
      } catch (Exception e) {
        throw new IOException(e.getMessage());
      }
    }
  }

  private class ServerChannelPosition
  {
    private int auxillaryBufferBeingReRead;

    private int primaryBufferNextByteIndex;
    private int primaryBufferDataLength;

    private int packetDataSize;

    private int packetAuxillaryFileStartPosition;

    private int currentPacketDataBytesReadOrWritten;
  }

  ///////////////////////////////////////
  // Utility methods
  ///////////////////////////////////////

  /**
   * Saves the rest of the current packet and then restores the view
   * of the packet to where it was before saving.
   */
  private void saveCurrentPacket() throws Exception
  {
    // Every cursor is captured before the packet is read through, so the caller sees the same
    // position afterwards. Only the bytes behind it are now saved.
    int primaryBufferDataLength_saved = primaryBufferDataLength;
    int primaryBufferNextByteIndex_saved = primaryBufferNextByteIndex;
    int currentPacketDataBytesReadOrWritten_saved = currentPacketDataBytesReadOrWritten;
    int currentPacketDataSize_saved = currentPacketDataSize;
    boolean isMultiPacket_saved = isMultiPacket;
    int currentAuxillaryBufferBeingReRead_saved
      = currentAuxillaryBufferBeingReRead;
    // This is the file offset where the current buffer's bytes begin. Because the buffer was
    // written whole, it is the pointer minus primaryBufferDataLength.
    int filePos_beginningOfLastBuffer = 0;
    if (currentlyUsingAuxillaryFile) {
      filePos_beginningOfLastBuffer
        = (int) auxillaryFile.getFilePointer()
        - primaryBufferDataLength;
    }

    savingReply = true;

    //
    // Read (and thereby save) remainder of current packet.
    //

    discardRemainderOfPacket();

    //
    // Save the primary buffer if other storage is in use
    //

    if (auxillaryBuffersInUse > 0 || currentlyUsingAuxillaryFile) {
      savePrimaryBuffer();
    }
    currentPacketSaved = true;

    //
    // Re-set "current" packet data members.
    //

    if (auxillaryBuffersInUse > 0) {
      byte[] primaryBuffer_save = primaryBuffer;
      // Swaps the slot holding the buffer that was current at entry back into primaryBuffer. The
      // slot receives the buffer being left, so no array is lost.
      primaryBuffer
        = auxillaryBufferList[currentAuxillaryBufferBeingReRead_saved];
      auxillaryBufferList[currentAuxillaryBufferBeingReRead_saved]
        = primaryBuffer_save;

      // Only the last saved buffer can be short. Earlier ones are always exactly primaryBufferSize
      // long.
      if (currentAuxillaryBufferBeingReRead_saved
          == auxillaryBuffersInUse - 1)
      {
        primaryBufferDataLength = lastAuxillaryBufferDataSize;
      }
      else {
        primaryBufferDataLength = primaryBufferSize;
      }

      currentAuxillaryBufferBeingReRead
        = currentAuxillaryBufferBeingReRead_saved;

      if (currentlyUsingAuxillaryFile) {
        auxillaryFile.seek(0);
        // Later buffers beyond the in-memory list come from the file. Reading it from the start
        // assumes the file only holds data saved after the list.
        dataInputStream = new ServerChannelAuxillaryFileInputStream();
      }
    }
    else if (currentlyUsingAuxillaryFile) {
      auxillaryFile.seek(filePos_beginningOfLastBuffer);
      dataInputStream = new ServerChannelAuxillaryFileInputStream();
      // The current buffer is reloaded from the file at its original offset, up to its original
      // length, before the cursors are restored.
      primaryBufferDataLength
        = dataInputStream.read(
          primaryBuffer, 0, primaryBufferDataLength_saved);
    }
    primaryBufferNextByteIndex = primaryBufferNextByteIndex_saved;
    currentPacketDataBytesReadOrWritten = currentPacketDataBytesReadOrWritten_saved;
    currentPacketDataSize = currentPacketDataSize_saved;
    isMultiPacket = isMultiPacket_saved;
    savingReply = false;
  }

  private void savePrimaryBuffer() throws Exception
  {
    //
    // The primary buffer's data is already saved; swap it back into
    // its slot in the auxillary buffer list.
    //

    if (extraDataSaved) {
      byte[] primaryBuffer_save;
      if (extraDataAuxillaryBufferListIndex != -1) {
        primaryBuffer_save
          = auxillaryBufferList[extraDataAuxillaryBufferListIndex];
        auxillaryBufferList[extraDataAuxillaryBufferListIndex] = primaryBuffer;
        primaryBuffer = primaryBuffer_save;
      }
      extraDataSaved = false;
      extraDataAuxillaryBufferListIndex = -1;
      return;
    }

    //
    // Set up array of auxillary buffers as needed
    //

    if (auxillaryBuffersInUse < auxillaryBuffersToUsePriorToFile) {
      if (auxillaryBufferList == null) {
        if (auxillaryBufferListCache != null) {
          auxillaryBufferList
            = (byte[][]) auxillaryBufferListCache.get();
        }
      }
      if (auxillaryBufferList == null)
      {
        // The list gets a fresh array when the soft cache was cleared or never set. Resetting the
        // counts here keeps them consistent with the empty array.
        auxillaryBufferList = new byte[initialAuxillaryBufferListSize][];
        auxillaryBuffersAllocated = 0;
        auxillaryBuffersInUse = 0;
        auxillaryBufferListCache = new SoftReference(auxillaryBufferList);
      }
      if (auxillaryBuffersAllocated
          == auxillaryBuffersInUse)
      {
        // The reference array doubles when full, for example 64 slots become 128. The cache is
        // re-pointed so the larger array is the one reused later.
        if (auxillaryBuffersAllocated
            == auxillaryBufferList.length)
        {
          byte[][] bigAuxillaryBufferList
            = new byte[auxillaryBufferList.length * 2][];
          System.arraycopy(
            auxillaryBufferList, 0,
            bigAuxillaryBufferList, 0,
            auxillaryBufferList.length);
          auxillaryBufferList = bigAuxillaryBufferList;
          auxillaryBufferListCache = new SoftReference(auxillaryBufferList);
        }

        auxillaryBufferList[auxillaryBuffersAllocated]
          = new byte[primaryBufferSize];
        ++auxillaryBuffersAllocated;
      }

      byte[] primaryBuffer_save;
      primaryBuffer_save
        = auxillaryBufferList[auxillaryBuffersInUse];
      // Swap, don't copy: the filled primary buffer goes into the list, and a spare buffer of the
      // same size becomes the primary buffer. Buffers are only ever exchanged, so the set of
      // arrays stays constant.
      auxillaryBufferList[auxillaryBuffersInUse] = primaryBuffer;
      primaryBuffer = primaryBuffer_save;
      lastAuxillaryBufferDataSize = primaryBufferDataLength;

      // Unread bytes remain in the buffer just saved. extraDataSaved records that they are only in
      // the slot, so the next save swaps the buffer back rather than storing it again.
      if (primaryBufferDataLength - primaryBufferNextByteIndex
          != 0)
      {
        extraDataSaved = true;
      }
      extraDataAuxillaryBufferListIndex
        = auxillaryBuffersInUse;
      ++auxillaryBuffersInUse;
    }

    //
    // Save data to a file
    //

    else {
      if (auxillaryFileDescriptor == null) {
        // Past auxillaryBuffersToUsePriorToFile buffers, data spills to one lazily created temp
        // file. It is reused across requests (truncated, not deleted) until close or
        // resetBufferSizes.
        auxillaryFileDescriptor = UtilTempFile.createTempFile("DDT_SC_");
        auxillaryFileDescriptor.deleteOnExit();
        auxillaryFile
          = new RandomAccessFile(auxillaryFileDescriptor, "rw");
      }
      currentlyUsingAuxillaryFile = true;
      // The whole filled portion is written, including bytes already read. File offsets therefore
      // line up with buffer contents when positions are later computed as filePointer -
      // primaryBufferDataLength.
      auxillaryFile.write(primaryBuffer, 0, primaryBufferDataLength);

      if (primaryBufferDataLength - primaryBufferNextByteIndex
          != 0)
      {
        extraDataSaved = true;
      }
      extraDataAuxillaryBufferListIndex = -1;
    }
  }

  /**
   * Reads until a packet header has been read and packet data is
   * available. Only calls savePrimaryBuffer when saving reply.
   */
  private void makeMoreDataAvailable() throws Exception
  {
    //
    // If primary buffer is fully used, re-use it.
    //

    if (primaryBufferNextByteIndex
        == primaryBufferDataLength)
    {

      //
      // Save data if it is full.
      //

      if (savingReply) {
        // Only a full buffer is saved. A partly filled buffer stays in place and new bytes are
        // appended after primaryBufferDataLength.
        if (primaryBufferDataLength == primaryBufferSize) {
          savePrimaryBuffer();
          primaryBufferDataLength = 0;
          primaryBufferNextByteIndex = 0;
        }
      }

      //
      // Use same primary buffer when not saving
      //

      else {
        primaryBufferDataLength = 0;
        primaryBufferNextByteIndex = 0;
      }

    }

    //
    // Force new packet to be read if current packet has been fully
    // read.
    //

    if (currentPacketDataBytesReadOrWritten == currentPacketDataSize) {
      // The current packet has been read completely, so the size is set back to -1 to force the
      // next header to be parsed.
      currentPacketDataBytesReadOrWritten = 0;
      currentPacketDataSize = -1;
    }

    //
    // Read in new packet if new one needs to be read. The 4-byte
    // header may arrive over more than one read.
    //

    int packetDataSize = 0;
    int headerBytesRead = 0;

    while (true) {

      //
      // (Re-)get packet's data size and sequence number
      //

      if (currentPacketDataSize == -1) {
        int bytesLeftInBuffer
          = primaryBufferDataLength - primaryBufferNextByteIndex;
        for (
          int index = 0;
          index < bytesLeftInBuffer && currentPacketDataSize == -1;
          ++index)
        {
          // Header bytes are consumed one at a time so a 4-byte header split across reads resumes
          // where it stopped; headerBytesRead carries the position between passes of the outer
          // loop.
          switch (headerBytesRead++) {
            case 0:
              packetDataSize = primaryBuffer[primaryBufferNextByteIndex++] & 255;
              break;
            case 1:
              packetDataSize += (primaryBuffer[primaryBufferNextByteIndex++] & 255) << 8;
              break;
            case 2:
              packetDataSize += (primaryBuffer[primaryBufferNextByteIndex++] & 255) << 16;
              break;
            case 3:
              packetSequence = primaryBuffer[primaryBufferNextByteIndex++] & 255;
              currentPacketDataSize = packetDataSize;
              // A data size of 0xffffff (16777215) marks a multi-packet: more packets follow and
              // their data is glued on. Any smaller size ends the logical packet.
              if (currentPacketDataSize == 16777215) {
                isMultiPacket = true;
              } else {
                isMultiPacket = false;
              }
              break;
            default:
              break;
          }
        }

        // The header filled the buffer to its end, so the buffer is recycled from index 0. When
        // saving, its bytes are kept first so they can be re-read.
        if (primaryBufferNextByteIndex
            == primaryBufferSize)
        {
          if (savingReply) {
            savePrimaryBuffer();
          }
          primaryBufferDataLength = 0;
          primaryBufferNextByteIndex = 0;
        }
      }

      //
      // Done when the buffer is full, or when the header has been read
      // and data is available.
      //

      int freeSpace = primaryBufferSize - primaryBufferDataLength;
      // Returns once data of a known packet is available. It also returns when the buffer is full,
      // even though no data may be available yet.
      if (freeSpace <= 0
          || (currentPacketDataSize != -1
              && primaryBufferDataLength - primaryBufferNextByteIndex != 0))
      {
        return;
      }

      boolean readDataStream = true;

      //
      // When not saving, move on to the next auxillary buffer being
      // re-read.
      //

      if (
        !savingReply
        && currentAuxillaryBufferBeingReRead != -1
        && currentAuxillaryBufferBeingReRead
        < auxillaryBuffersInUse
        && primaryBufferNextByteIndex
        == primaryBufferDataLength)
      {
        byte[] primaryBuffer_save
          = auxillaryBufferList[currentAuxillaryBufferBeingReRead];
        auxillaryBufferList[currentAuxillaryBufferBeingReRead] = primaryBuffer;
        ++currentAuxillaryBufferBeingReRead;

        if (currentAuxillaryBufferBeingReRead
            < auxillaryBuffersInUse)
        {
          primaryBuffer
            = auxillaryBufferList[currentAuxillaryBufferBeingReRead];
          auxillaryBufferList[currentAuxillaryBufferBeingReRead] = primaryBuffer_save;

          if (currentAuxillaryBufferBeingReRead
              == auxillaryBuffersInUse - 1)
          {
            primaryBufferDataLength
              = lastAuxillaryBufferDataSize;
          }
          else {
            primaryBufferDataLength = primaryBufferSize;
          }
          primaryBufferNextByteIndex = 0;
          readDataStream = false;
        }

        //
        // All auxillary buffers have been re-read; continue with
        // the input stream.
        //

        else {
          // All auxillary buffers have been replayed. The buffer array taken from the last slot
          // becomes the primary buffer again, and reading continues from the stream.
          primaryBuffer = primaryBuffer_save;
        }
      }

      if (readDataStream) {
        int readLength;
        try {
          readLength = dataInputStream.read(
            primaryBuffer, primaryBufferDataLength, freeSpace);

          //
          // Fall back to the original stream once the current one
          // has ended.
          //

          if (readLength == -1
              && dataInputStream
              != dataInputStreamOriginal)
          {
            dataInputStream = dataInputStreamOriginal;
            readLength = dataInputStream.read(
              primaryBuffer, primaryBufferDataLength, freeSpace);
          }
        }

        // A read timeout is reported as an SQLException.
        catch (InterruptedIOException e) {
          throw new SQLException("SOCKETTIMEOUT");
        }

        // Only reached when the original stream itself has ended. End of input in the middle of a
        // reply is reported as an error and never as an empty read.
        if (readLength == -1) {
          throw new UtilException(1018);
        }
        primaryBufferDataLength += readLength;
      }
    }
  }
}
