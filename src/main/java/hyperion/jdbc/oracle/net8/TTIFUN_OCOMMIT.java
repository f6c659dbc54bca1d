/*
 * Sends a function packet with TTC code 3 and function code 14 and no body; streamIn reads nothing
 * from the reply.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

public class TTIFUN_OCOMMIT extends TTIFUNDataPacket {
	private static String footprint = "$Revision:   3.1.6.0  $";

	public TTIFUN_OCOMMIT() {
		TTCCode = 3;
		FUNCode = 14;
	}

	public void streamOut(OracleDataConsumer odc) throws UtilException {
	}

	public void streamIn(OracleDataProvider odp) throws UtilException {
	}
}
