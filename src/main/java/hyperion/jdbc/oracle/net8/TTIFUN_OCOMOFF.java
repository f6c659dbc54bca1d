/*
 * Sends a function packet with TTC code 3 and function code 13 and no body; streamIn reads nothing
 * from the reply.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

public class TTIFUN_OCOMOFF extends TTIFUNDataPacket {
	private static String footprint = "$Revision:   3.1.6.0  $";

	public TTIFUN_OCOMOFF() {
		TTCCode = 3;
		FUNCode = 13;
	}

	public void streamOut(OracleDataConsumer odc) throws UtilException {
	}

	public void streamIn(OracleDataProvider odp) throws UtilException {
	}
}
