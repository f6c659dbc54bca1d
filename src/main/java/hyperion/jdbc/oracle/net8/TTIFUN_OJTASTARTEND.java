/*
 * Sends a request built from an Xid, operation, flags and timeout, and reads back a return code
 * and a byte context. setInfo must be called before streamOut. For any operation other than 1, the
 * context stored by an earlier streamIn on this instance is sent back, so that instance must have
 * read a reply first.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

import java.io.ByteArrayOutputStream;
import java.sql.SQLException;

import javax.transaction.xa.Xid;

public class TTIFUN_OJTASTARTEND extends TTIFUNDataPacket {
	private static String footprint = "$Revision:   1.3.2.0  $";

	private byte operation;
	private byte[] context;
	private Xid xid;
	public int xaRet = -1;
	private int timeout = 60;
	private int flags;

	public TTIFUN_OJTASTARTEND() {
		TTCCode = 3;
		FUNCode = 103;
	}

	public void setInfo(byte operation, int timeout, int flags, Xid xid) {
		this.operation = operation;
		this.timeout = timeout;
		this.flags = flags;
		this.xid = xid;
	}

	public byte[] getContext() {
		return context;
	}

	public void streamOut(OracleDataConsumer odc) throws UtilException {
		boolean doCopy = false;

		odc.writeB2((short) operation);

		// Operation 1 sends flag 0 and length 0 with no context bytes; any other operation sends
		// the stored context.
		if (operation == 1) {
			odc.writeByte((byte) 0);
			odc.writeB4(0);
		} else {
			odc.writeByte((byte) 1);
			odc.writeB4(context.length);
			doCopy = true;
		}

		odc.writeB4(xid.getFormatId());

		byte[] gtrid = xid.getGlobalTransactionId();
		byte[] bqual = xid.getBranchQualifier();

		odc.writeB4(gtrid.length);
		odc.writeB4(bqual.length);

		odc.writeByte((byte) 1);
		odc.writeB4(128);
		odc.writeB4(flags);
		odc.writeB4(timeout);
		odc.writeByte((byte) 1);
		odc.writeByte((byte) 1);
		odc.writeByte((byte) 1);

		if (doCopy) {
			odc.writeBytes(context, 0, context.length);
		}

		odc.writeBytes(gtrid, 0, gtrid.length);
		odc.writeBytes(bqual, 0, bqual.length);

		// The two identifiers are zero-padded to 128 bytes in total; for example, 64 + 32 leaves
		// 32 zero bytes. At or above 128 nothing is added.
		int padLen = 128 - (gtrid.length + bqual.length);

		if (padLen > 0) {
			odc.writeZeros(padLen);
		}

		odc.writeByte((byte) 0);
	}

	public void streamIn(OracleDataProvider odp) throws UtilException, SQLException {
		xaRet = odp.readB4();
		int len = odp.readB4();
		// A negative length is rejected; a length of zero leaves an empty context.
		if (len < 0) {
			throw new SQLException("Invalid transaction context length: " + len);
		}
		// read in pieces so that memory grows only with the data actually received
		byte[] chunk = new byte[Math.min(len, 4096)];
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
		int remaining = len;
		while (remaining > 0) {
			// For example, a length of 10000 is read as 4096, 4096, then 1808 bytes.
			int n = Math.min(remaining, chunk.length);
			odp.readBytes(chunk, 0, n);
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		context = buf.toByteArray();
	}
}
