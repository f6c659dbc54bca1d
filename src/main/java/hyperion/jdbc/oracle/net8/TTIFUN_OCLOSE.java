/*
 * Sends a function packet with TTC code 3 and function code 8 whose body is only the given short;
 * no reply data is read.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

public class TTIFUN_OCLOSE extends TTIFUNDataPacket {
	private static String footprint = "$Revision:   3.2.5.0  $";

	private short cid;

	public TTIFUN_OCLOSE(short cid) {
		TTCCode = 3;
		FUNCode = 8;
		this.cid = cid;
	}

	public void streamOut(OracleDataConsumer odc) throws UtilException {
		odc.writeB2(cid);
	}

	public void streamIn(OracleDataProvider odp) throws UtilException {
	}
}
