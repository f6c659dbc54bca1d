/*
 * Sends a function packet with TTC code 3 and function code 12 and no body; streamIn reads nothing
 * from the reply.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

public class TTIFUN_OCOMON extends TTIFUNDataPacket {
	private static String footprint = "$Revision:   3.1.6.0  $";

	public TTIFUN_OCOMON() {
		TTCCode = 3;
		FUNCode = 12;
	}

	public void streamOut(OracleDataConsumer odc) throws UtilException {
	}

	public void streamIn(OracleDataProvider odp) throws UtilException {
	}
}
