/*
 * Wraps server-side smart large object routines behind static helpers that write fastpath calls on
 * a caller-supplied request, submit them and read the return values straight from that request's
 * reader. Each routine handle is looked up once per instance and cached, so one instance can be
 * shared across calls on the same connection. Every helper follows the same order: get the handle,
 * write the arguments, submit, process the reply, read the raw return value, then process the rest
 * of the reply.
 */
package hyperion.jdbc.informix.sqli;

import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;

import java.sql.SQLException;

public class InformixSQLISmartLob
{
    private static String footprint = "$Revision:   3.2.9.0  $";
    /**
     * Each field caches one routine handle, and -1 means it has not been looked up yet on this
     * instance.
     */
    int ifx_lo_open;
    int ifx_lo_stat;
    int ifx_lo_close;
    int ifx_lo_seek;
    int ifx_lo_create;
		int ifx_lo_truncate;

    public InformixSQLISmartLob ()
    {
	ifx_lo_open = ifx_lo_stat = ifx_lo_close = ifx_lo_seek = -1;
	ifx_lo_create = -1;
		ifx_lo_truncate = -1;
    }

    /**
     * Only the first call does server traffic. It writes a get-routine request, submits it,
     * processes the reply and keeps req.fastpathRoutineHandle. Later calls return the cached
     * value. If the lookup throws, the field stays -1, so the next call tries again.
     */
    public int getOpenHandle (InformixSQLIRequest req) throws SQLException, UtilException
    {
	if (ifx_lo_open == -1)
	{
	    req.writeGetRoutine ("function informix.ifx_lo_open(blob,integer)", false);
	    req.writePacket (12);
	    req.submitRequest ();
	    req.processReply ();
	    ifx_lo_open = req.fastpathRoutineHandle;
	}
	return ifx_lo_open;
    }

    /**
     * Same lazy lookup as getOpenHandle, for the stat routine.
     */
    public int getStatHandle (InformixSQLIRequest req) throws SQLException, UtilException
    {
	if (ifx_lo_stat == -1)
	{
	    req.writeGetRoutine ("function informix.ifx_lo_stat(int, ifx_lo_stat)", false);
	    req.writePacket (12);
	    req.submitRequest ();
	    req.processReply ();
	    ifx_lo_stat = req.fastpathRoutineHandle;
	}
	return ifx_lo_stat;
    }

    public int getCloseHandle (InformixSQLIRequest req) throws SQLException, UtilException
    {
	if (ifx_lo_close == -1)
	{
	    req.writeGetRoutine ("function informix.ifx_lo_close(integer)", false);
	    req.writePacket (12);
	    req.submitRequest ();
	    req.processReply ();
	    ifx_lo_close = req.fastpathRoutineHandle;
	}
	return ifx_lo_close;
    }

    public int getSeekHandle (InformixSQLIRequest req) throws SQLException, UtilException
    {
	if (ifx_lo_seek == -1)
	{
	    req.writeGetRoutine ("function informix.ifx_lo_seek(integer,int8,integer,int8)", false);
	    req.writePacket (12);
	    req.submitRequest ();
	    req.processReply ();
	    ifx_lo_seek = req.fastpathRoutineHandle;
	}
	return ifx_lo_seek;
    }

    /**
     * Same lazy lookup as getOpenHandle, for the create routine.
     */
    public int getCreateHandle (InformixSQLIRequest req) throws SQLException, UtilException
    {
	if (ifx_lo_create == -1)
	{
	    req.writeGetRoutine ("function informix.ifx_lo_create(ifx_lo_spec,integer,blob)", false);
	    req.writePacket (12);
	    req.submitRequest ();
	    req.processReply ();
	    ifx_lo_create = req.fastpathRoutineHandle;
	}
	return ifx_lo_create;
    }

    public int getTruncateHandle (InformixSQLIRequest req) throws SQLException, UtilException
    {
	if (ifx_lo_truncate == -1)
	{
	    req.writeGetRoutine ("function informix.ifx_lo_truncate(int,int8)", false);
	    req.writePacket (12);
	    req.submitRequest ();
	    req.processReply ();
	    ifx_lo_truncate = req.fastpathRoutineHandle;
	}
	return ifx_lo_truncate;
    }

    /**
     * Calls the create routine with three arguments: a spec built field by field, an integer, and
     * a zero-filled 72-byte blob buffer. The reply's 72 bytes are copied into obj, so obj must
     * hold at least 72 bytes. The int that follows them is returned as the descriptor.
     */
    public static int lobCreate (InformixSQLISmartLob pstr, InformixSQLIRequest req, byte []obj) throws SQLException, UtilException
    {
	UtilByteOrderedDataReader reader;
	UtilByteOrderedDataWriter writer;
	int lob_fd=-1;

	req.writeExecuteFastPath (pstr.getCreateHandle(req), 3, false);
	writer = req.writer;
	reader = req.reader;
	/* argument header: 3 arguments */
	writer.writeInt16 (5);
	writer.writeInt16 (3);
	writer.writeInt16 (44);
      /* ifx_lo_spec */
      writer.writeInt16 (0);
      writer.writeInt16 (11);
      writer.writeString ("ifx_lo_spec");
      writer.writeInt8 ((byte) 0);

      writer.writeInt32 (0);
      writer.writeInt32 (596);
      writer.writeInt16 (56026);
      writer.writeInt16 (65261);
      writer.writeInt32(0);
      writer.writeInt32(0);
      writer.writeInt32 (1);
      writer.writeInt32 (0);
      writer.writeInt16 (-1);

      writer.writeInt16(0);
      writer.writeInt32 (1);
      writer.writeInt32 (0);
      writer.writeInt16 (-1);
      writer.writeInt16 (0);
      writer.writeInt16 (-1);

      writer.writeInt16 (-1);
      writer.writeFillerBytes((byte)0, 532);


      writer.writeInt32 (-1);
      writer.writeInt32 (-1);
      writer.writeInt32 (0);
      writer.writeInt32 (0);
      writer.writeInt32 (0);
      writer.writeInt32 (0);
      writer.writeInt16(2);
      writer.writeInt32(2560);
      writer.writeInt32(8);

	/* var size opaque user data */
      writer.writeInt16(44);
      writer.writeInt16(0);
      writer.writeInt16(4);
      writer.writeString("blob");
      writer.writeInt32(0);
      writer.writeInt32(72);
      writer.writeFillerBytes((byte) 0x00, 72);

      req.writePacket(InformixSQLIDefine.SQ_EOT);

	/* Get ReturnValue */
      req.submitRequest();

      // The return value is read directly from the reader between the two processReply calls, so
      // the skipped byte counts must match the reply layout or every later read goes out of step.
      req.processReply();
      reader.readAndDiscardBytes(10);
      reader.readBytes(obj, 0, 72);
      reader.readInt32();
      reader.readAndDiscardBytes(6);
      lob_fd = reader.readInt32();
      req.processReply ();
    
      return lob_fd;
}

    /**
     * Returns the integer result of the close routine for the given descriptor.
     */
    public static int lobClose (InformixSQLISmartLob pstr, InformixSQLIRequest req, int lob_fd) throws SQLException, UtilException
    {
	UtilByteOrderedDataReader reader;
	UtilByteOrderedDataWriter writer;
	int ret;

	req.writeExecuteFastPath (pstr.getCloseHandle(req), 1, false);
	writer = req.writer;
	reader = req.reader;
	/* argument header: 1 argument, the lob descriptor */
	writer.writeInt16 (5);
	writer.writeInt16 (1);
	writer.writeInt16 (2);
	writer.writeInt32 (2560);
	writer.writeInt32 (lob_fd);
	req.writePacket (12);


	/* ReturnValue */
	req.submitRequest ();
	req.processReply ();
    
	reader.readAndDiscardBytes(6);
	ret = reader.readInt32();
	req.processReply ();
	return ret;
}


    /**
     * Sends obj whole, with obj.length as its size, so a 72-byte buffer filled by lobCreate goes
     * out with length 72. The open mode is passed unchanged, and the returned int is the
     * descriptor used by the read, write, seek and truncate helpers.
     */
    public static int lobOpen (InformixSQLISmartLob pstr, InformixSQLIRequest req, byte []obj, int mode) throws SQLException, UtilException
    {
	UtilByteOrderedDataReader reader;
	UtilByteOrderedDataWriter writer;
	int lob_fd;

	req.writeExecuteFastPath (pstr.getOpenHandle(req), 2, false);
	writer = req.writer;
	reader = req.reader;
	/* argument header: 2 arguments */
	writer.writeInt16 (5);
	writer.writeInt16 (2);
      /* var size opaque user data */
      writer.writeInt16(44);
      writer.writeInt16(0);
      writer.writeInt16(4);
      writer.writeString("blob");
      writer.writeInt32(0);
      writer.writeInt32(obj.length);
	/* lob specification */
      writer.writeBytes(obj);
	/* open mode */
      writer.writeInt16(2);
      writer.writeInt32(2560);
      writer.writeInt32(mode);
      req.writePacket (12);

	/* Get ReturnValue */
      req.submitRequest ();
      req.processReply ();

      reader.readAndDiscardBytes(6);
      lob_fd = reader.readInt32();
      req.processReply ();
      return lob_fd;
}

    /**
     * Sends the descriptor plus a zero-filled 644-byte stat buffer and returns the stat bytes the
     * server sends back.
     */
    public static byte [] lobInfo (InformixSQLISmartLob pstr, InformixSQLIRequest req, int lob_fd) throws SQLException, UtilException
    {
	byte [] ret;
	int len;
	int statSize = 644;
	UtilByteOrderedDataReader reader;
	UtilByteOrderedDataWriter writer;

	req.writeExecuteFastPath (pstr.getStatHandle(req), 2, false);
	writer = req.writer;
	reader = req.reader;
	/* argument header: 2 arguments, the lob descriptor and an ifx_lo_stat buffer */
	writer.writeInt16 (5);
	writer.writeInt16 (2);
	writer.writeInt16 (2);
	writer.writeInt32 (2560);
	writer.writeInt32 (lob_fd);
	writer.writeInt16 (44);
	writer.writeInt16 (0);
	writer.writeInt16 (11);
	writer.writeString ("ifx_lo_stat");
	writer.writeInt8 ((byte) 0);
	writer.writeInt32(0);
	writer.writeInt32(statSize);
	writer.writeFillerBytes((byte) 0x00, statSize);

	req.writePacket (12);

	/* Get ReturnValue */
	req.submitRequest ();
	req.processReply ();

	reader.readAndDiscardBytes(10);
	len = reader.readInt32();
	// A length outside 4..644 throws an SQLException before any allocation, which keeps the array
	// size bounded by what was sent.
	if (len < 4 || len > statSize)
	    throw new SQLException ("Invalid ifx_lo_stat length: " + len, "08S01");
	ret = new byte[len];
	// The array has len bytes but is filled from index 4, so its first four bytes stay zero.
	reader.readBytes(ret, 4, len-4);
	reader.readAndDiscardBytes(6);
	reader.readInt32();
	req.processReply ();
	return ret;
    }

    /**
     * Takes and returns a one-based position, while the server works zero-based.
     */
    public static long  lobSeek (InformixSQLISmartLob pstr, InformixSQLIRequest req, int lob_fd, long pos) throws SQLException, UtilException
    {
	UtilByteOrderedDataReader reader;
	UtilByteOrderedDataWriter writer;

	req.writeExecuteFastPath (pstr.getSeekHandle(req), 4, false);
	writer = req.writer;
	reader = req.reader;
	/* argument header: 4 arguments */

	writer.writeInt16 (5);
	writer.writeInt16 (4);
	writer.writeInt16 (2);
	writer.writeInt32 (2560);
	writer.writeInt32 (lob_fd);
	/* the server offset is zero based */
	pos = pos - 1;
	writer.writeInt16 (17);
	writer.writeInt32 (4864);
	writer.writeInt16 (1);
	// The 64-bit offset is written low 32 bits first, then high 32 bits.
	writer.writeInt32 ((int)(pos & 0xffffffffL));
	writer.writeInt32 ((int)(pos >> 32));

	writer.writeInt16 (2);
	writer.writeInt32 (2560);
	writer.writeInt32 (0);
	writer.writeInt16 (17);
	writer.writeInt32 (4864);
	writer.writeInt16 (1);
	writer.writeInt32 (0);
	writer.writeInt32 (0);

	req.writePacket (12);

	/* result */
	req.submitRequest ();
	req.processReply ();

	reader.readAndDiscardBytes(6);
	short shift = reader.readInt16();
	
	pos = reader.readUnsignedInt32()+(reader.readUnsignedInt32()<<32) * shift;
	reader.readAndDiscardBytes(6);
	reader.readInt32();
	req.processReply ();

	// One is added back so the caller gets a one-based position again.
	return pos+1;
    }

    /**
     * Asks for up to length bytes and stores them in obj from index start. Returns the number of
     * bytes received.
     */
    public static int lobReadData (InformixSQLISmartLob pstr, InformixSQLIRequest req, int lob_fd,
						   byte []obj, int start, int length) throws SQLException, UtilException
		{
	UtilByteOrderedDataReader reader;
	UtilByteOrderedDataWriter writer;
	int ret = 0;
	int MAX_LO_READ = 32000;

	writer = req.writer;
	reader = req.reader;

	writer.writeInt16(InformixSQLIDefine.SQ_LODATA);
	writer.writeInt16(0);
	writer.writeInt16 (lob_fd);
	writer.writeInt32 (length);
	writer.writeInt16 (MAX_LO_READ);
	req.writePacket (12);

	req.submitRequest ();

	req.processReply ();

	// Data is read only when the reply token is 97. Otherwise nothing more is consumed and 0 is
	// returned.
	if (req.token == 97)
	{
	    int total, length1;
	    reader.readInt16();
	    total = reader.readInt32();

	    length1=0;
	    short blocksize;

	    // data arrives in blocks of at most MAX_LO_READ bytes
	    if (total > 0)
	    {
		// For example, with a total of 70000 the blocks are 32000, 32000 and 6000. The short last
		// block ends the loop, and 70000 is returned.
		while(true)
		{
		    blocksize = reader.readInt16();
		    // Rejects a negative block or one that would not fit in obj past start, so readBytes
		    // cannot write outside the array.
		    if (blocksize < 0 || blocksize > obj.length - start)
			throw new SQLException ("Invalid smart large object block size: " + blocksize, "08S01");
		    reader.readBytes(obj, start, blocksize);
		    // Odd-sized blocks carry one padding byte, which must be consumed to stay aligned with
		    // the next block size.
		    if (blocksize%2 == 1) reader.readInt8();
		    start += blocksize;

		    length1 += blocksize;

		    if(length1 >= total || blocksize != MAX_LO_READ)
			break;
		}
	    }
	    ret = length1;
	    req.processReply ();
	}
	return (ret);
    }


    /**
     * Writes length bytes of value starting at start, in blocks of 32000. Returns the byte count
     * the server reports.
     */
    public static int lobWriteData (InformixSQLISmartLob pstr, InformixSQLIRequest req, int lob_fd,
						    byte []value, int start, int length) throws SQLException, UtilException
    {
      UtilByteOrderedDataReader reader;
      UtilByteOrderedDataWriter writer;
      int MAX_LO_READ = 32000;
      int totalcount;

      writer = req.writer;
      reader = req.reader;

      /* Write Data */
      writer.writeInt16(InformixSQLIDefine.SQ_LODATA);
      writer.writeInt16(2);
      writer.writeInt16 (lob_fd);
      writer.writeInt32 (length);
      writer.writeInt16 (MAX_LO_READ);
      // full blocks first, then the remainder padded to an even length
      while (length >= MAX_LO_READ)
      {
        writer.writeInt16 (MAX_LO_READ);
        writer.writeBytes (value, start, MAX_LO_READ);
        start += MAX_LO_READ;
        length -= MAX_LO_READ;
      }
    
      // A remainder of 5 is sent as a block of 5 plus one zero byte, keeping the stream at an even
      // length.
      if(length > 0)
      {
        writer.writeInt16(length);
        writer.writeBytes(value, start, length);
        if (length % 2 == 1) writer.writeInt8 ((byte)0);
      }

      req.writePacket(InformixSQLIDefine.SQ_EOT);
  
    /* Get the returnvalue */
      req.submitRequest ();
      req.processReply ();
      reader.readInt16();
      totalcount = reader.readInt32();
      req.processReply();

      return totalcount;
    }

    /**
     * Size is sent as given, with no one-based adjustment as in lobSeek, split low word then high
     * word. The routine's return value is read and discarded.
     */
    public static void lobTruncate (InformixSQLISmartLob pstr, InformixSQLIRequest req, int lob_fd, long size) throws SQLException, UtilException
    {
		UtilByteOrderedDataReader reader;
		UtilByteOrderedDataWriter writer;

		req.writeExecuteFastPath (pstr.getTruncateHandle(req), 2, false);
		writer = req.writer;
		reader = req.reader;

	    /* argument header: 2 arguments, the lob descriptor and the new size */
		writer.writeInt16 (5);
		writer.writeInt16 (2);
		writer.writeInt16 (2);
		writer.writeInt32 (2560);
		writer.writeInt32 (lob_fd);

		writer.writeInt16 (17);
		writer.writeInt32 (4864);
		writer.writeInt16 (1);
		writer.writeInt32((int)(size & 0xffffffffL));
		writer.writeInt32((int)(size >> 32));
		req.writePacket(InformixSQLIDefine.SQ_EOT);


 		/* ReturnValue */
		req.submitRequest ();
		req.processReply ();
    
		reader.readAndDiscardBytes(6);
		reader.readInt32();
		req.processReply ();
    }
}
