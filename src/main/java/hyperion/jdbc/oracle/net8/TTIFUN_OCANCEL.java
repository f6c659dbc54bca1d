/*
 * Sends a function packet with TTC code 3 and function code 20 whose body is only the given short.
 * reset reloads the codes and the value so one instance can be reused, and no reply data is read.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

public class TTIFUN_OCANCEL extends TTIFUNDataPacket {
	private static String footprint = "$Revision:   3.2.5.0  $";

	private short cid;

	public TTIFUN_OCANCEL(short cid) {
		TTCCode = 3;
		FUNCode = 20;
		this.cid = cid;
	}

	public void reset(short cid) {
		TTCCode = 3;
		FUNCode = 20;
		this.cid = cid;
	}

	public void streamOut(OracleDataConsumer odc) throws UtilException {
		odc.writeB2(cid);
	}

	public void streamIn(OracleDataProvider odp) throws UtilException {
	}
}
