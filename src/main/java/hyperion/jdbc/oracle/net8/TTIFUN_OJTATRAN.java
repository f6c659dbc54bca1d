/*
 * Sends a request built from an Xid, operation, flags, timeout and an optional context, and reads
 * back only a return code into xaRet. setInfo must be called before streamOut.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

import java.sql.SQLException;

import javax.transaction.xa.Xid;

public class TTIFUN_OJTATRAN extends TTIFUNDataPacket {
	private static String footprint = "$Revision:   1.3.2.0  $";

	private byte operation;
	private byte[] context;
	private Xid xid;
	public int xaRet = -1;
	private int timeout = 60;
	private int flags;

	public TTIFUN_OJTATRAN() {
		TTCCode = 3;
		FUNCode = 104;
	}

	public void setInfo(byte operation, int timeout, int flags, byte[] context, Xid xid) {
		this.operation = operation;
		this.timeout = timeout;
		this.flags = flags;
		this.context = context;
		this.xid = xid;
	}

	public void streamOut(OracleDataConsumer odc) throws UtilException {
		odc.writeB2((short) operation);

		// Operation 5 sends flag 0 and length 0 and never the context, even when one was set.
		// Other operations send the context when it is non-null.
		if (operation == 5) {
			odc.writeByte((byte) 0);
		} else {
			odc.writeByte((byte) 1);
		}

		if (operation != 5 && context != null) {
			odc.writeB4(context.length);
		} else {
			odc.writeB4(0);
		}

		odc.writeB4(xid.getFormatId());

		byte[] gtrid = xid.getGlobalTransactionId();
		byte[] bqual = xid.getBranchQualifier();

		odc.writeB4(gtrid.length);
		odc.writeB4(bqual.length);

		odc.writeByte((byte) 1);
		odc.writeB4(128);

		// Timeout is written before flags here, the reverse of the order in TTIFUN_OJTASTARTEND.
		odc.writeB4(timeout);
		odc.writeB4(flags);
		odc.writeByte((byte) 1);

		if (operation != 5 && context != null) {
			odc.writeBytes(context, 0, context.length);
		}

		odc.writeBytes(gtrid, 0, gtrid.length);
		odc.writeBytes(bqual, 0, bqual.length);

		// The identifiers are zero-padded to 128 bytes; for example, 100 + 28 needs no padding.
		int padLen = 128 - (gtrid.length + bqual.length);

		if (padLen > 0) {
			odc.writeZeros(padLen);
		}
	}

	public void streamIn(OracleDataProvider odp) throws UtilException, SQLException {
		xaRet = odp.readB4();
	}
}
