/*
 * Builds a login request and reads its replies over up to two round trips. A first request with a
 * non-empty user name and no reauthentication mode uses function code 118 and sends client
 * details: program name, terminal, machine, SID and an optional PID. When the reply carries
 * AUTH_SESSKEY, streamIn stores that key, switches to code 115 and sets extra mode bits, so the
 * next streamOut sends the password, which setEncryptedPassword must supply first. Replies at code
 * 115 fill in the session id and serial number, which a reauthentication request later sends back.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

import java.net.InetAddress;
import java.sql.SQLException;

public class TTIFUN_OAUTHENTICATE extends TTIFUNDataPacket {
	private static String footprint = "$Revision:   1.20.1.0  $";

	private String userName;
	private byte[] encryptedPassword;
	private String localhost, progName, clientHost, clientUser, programID;
	private String terminal = "unknown";
	private byte[] encryptionKey;
	private boolean wireCSmatchesOracleCS;
	private int loginMode;
	private boolean supportLinks;
	private String m_sessionId = null;
	private String m_serialNum = null;

	/**
	 * Mode bits that callers pass to the constructor. Of these, only the reauthentication bit
	 * changes which branch streamOut writes; the other bits go out only inside the raw mode value.
	 */
	public static int LOGINMODE_REAUTHENTICATE = 0x0400;
	public static int LOGINMODE_SYSDBA = 0x0020;
	public static int LOGINMODE_SYSOPER = 0x0040;

	public TTIFUN_OAUTHENTICATE(String userName, boolean wireCSmatchesOracleCS, boolean supportLinks, int mode, String clientHost, String progName, String programID, String clientUser) {

		TTCCode = 3;
		// Only a mode exactly equal to the reauthentication flag takes code 115 here. A mode that
		// combines it with other bits, plus a non-empty user, still gets 118, but streamOut still
		// takes its reauthentication branch.
		if (mode == LOGINMODE_REAUTHENTICATE) {
			FUNCode = 115;
		} else if (userName != null && userName.length() > 0) {
			FUNCode = 118;
		} else {
			FUNCode = 115;
		}
		// Bit 1 is always set; for example, mode 0x0020 is stored as 0x0021.
		this.loginMode = mode | 1;
		this.supportLinks = supportLinks;
		this.userName = userName;
		this.clientHost = clientHost;

		try {
			// getLocalHost().toString() yields a "name/address" string. Any failure, such as name
			// resolution, falls back to a fixed string.
			terminal = InetAddress.getLocalHost().toString();
		} catch (Exception e) {
			terminal = "unknownclient";
		}

		// localhost is copied before the trim below. Without a client host it therefore keeps the
		// full "name/address" text, which streamOut sends as both AUTH_MACHINE and AUTH_SID.
		if (clientHost != null && clientHost.length() > 0) {
			this.localhost = clientHost;
		} else {
			this.localhost = terminal;
		}

		// keep only the host name part of "host/address"
		int slash = terminal.indexOf('/');
		if (slash >= 0) {
			this.terminal = terminal.substring(0, slash);
		}

		if (progName != null && progName.length() > 0) {
			this.progName = progName;
		} else {
			this.progName = "JDBC Connect Client";
		}

		if (programID != null && programID.length() > 0) {
			this.programID = programID;
		} else {
			this.programID = "";
		}

		if (clientUser != null && clientUser.length() > 0) {
			this.clientUser = clientUser;
		} else {
			// With no client user given, the JVM's user.name system property is used.
			this.clientUser = System.getProperty("user.name");
		}

		this.wireCSmatchesOracleCS = wireCSmatchesOracleCS;
	}

	public String getSessionId() {
		return m_sessionId;
	}

	public void setSessionId(String m_sessionId) {
		this.m_sessionId = m_sessionId;
	}

	public String getSerialNum() {
		return m_serialNum;
	}

	public void setSerialNum(String m_serialNum) {
		this.m_serialNum = m_serialNum;
	}

	/**
	 * A null password becomes an empty array, so the session-key request sends a zero length. This
	 * must be called before that request is streamed, because that branch reads
	 * encryptedPassword.length.
	 */
	public void setEncryptedPassword(byte[] encryptedPassword) {
		if (encryptedPassword == null) {
			this.encryptedPassword = new byte[0];
		} else {
			this.encryptedPassword = encryptedPassword;
		}
	}

	/**
	 * Null until streamIn, at code 118, receives an AUTH_SESSKEY pair.
	 */
	public byte[] getEncryptionKey() {
		return encryptionKey;
	}

	/**
	 * Branch order matters: reauthentication wins over a received session key, which wins over the
	 * first request; a null userName is sent as an empty name.
	 */
	public void streamOut(OracleDataConsumer odc) throws UtilException {
		// The encoded byte length, not the character count, goes into the header written below.
		byte[] tuserName = new byte[0];

		if (userName != null) {
			tuserName = odc.getTransliterator().encode(userName);
		}

		odc.writeByte((byte) 1);
		odc.writeB4(tuserName.length);
		odc.writeB4(loginMode);

		odc.writeByte((byte) 1);

		if ((loginMode & LOGINMODE_REAUTHENTICATE) != 0) {
			// Reauthentication
			if (supportLinks) {
				// The count is the number of key/value triplets that follow: session id and serial
				// number, plus writeNameKeys' two pairs when links are off, giving 2 + 2 = 4 in
				// the else branch.
				odc.writeB4(2);
			} else {
				odc.writeB4(4);
			}

			odc.writeByte((byte) 1);
			odc.writeByte((byte) 1);

			// With matching character sets the name goes out as raw bytes; otherwise it goes
			// through writeCLR.
			if (wireCSmatchesOracleCS) {
				odc.writeBytes(tuserName, 0, tuserName.length);
			} else {
				odc.writeCLR(tuserName, 0, tuserName.length);
			}

			byte[] temp = null;

			// Each pair is written as key length and key, value length and value, then a zero B4;
			// readKeyValuePairs reads the same layout. m_sessionId and m_serialNum must already be
			// set, either by the setters or by an earlier code-115 reply.
			temp = odc.getTransliterator().encode("AUTH_SESSION_ID");
			odc.writeB4(temp.length);
			odc.writeCLR(temp, 0, temp.length);

			temp = odc.getTransliterator().encode(m_sessionId);
			odc.writeB4(temp.length);
			odc.writeCLR(temp, 0, temp.length);

			odc.writeB4(0);

			temp = odc.getTransliterator().encode("AUTH_SERIAL_NUM");
			odc.writeB4(temp.length);
			odc.writeCLR(temp, 0, temp.length);

			temp = odc.getTransliterator().encode(m_serialNum);
			odc.writeB4(temp.length);
			odc.writeCLR(temp, 0, temp.length);

			odc.writeB4(0);

			if (!supportLinks) {
				writeNameKeys(odc);
			}
		} else if (encryptionKey != null) {
			if (supportLinks) {
				// The password pair, plus the two name pairs when links are off, gives a count of
				// 1 or 3.
				odc.writeB4(1);
			} else {
				odc.writeB4(3);
			}

			odc.writeByte((byte) 1);
			odc.writeByte((byte) 1);

			if (wireCSmatchesOracleCS) {
				odc.writeBytes(tuserName, 0, tuserName.length);
			} else {
				odc.writeCLR(tuserName, 0, tuserName.length);
			}

			byte[] temp = null;

			temp = odc.getTransliterator().encode("AUTH_PASSWORD");
			odc.writeB4(temp.length);
			odc.writeCLR(temp, 0, temp.length);
			
			odc.writeB4(encryptedPassword.length);
			odc.writeCLR(encryptedPassword, 0, encryptedPassword.length);

			odc.writeB4(0);

			if (!supportLinks) {
				writeNameKeys(odc);
			}
		} else {
			// Original authentication
			int n = 3;

			// Three pairs are always sent: program name, machine and SID. Terminal and program id
			// each add one, so a host name with no program id gives n = 4.
			if (terminal != null && terminal.length() > 0) {
				n++;
			}

			if (programID != null && programID.length() > 0) {
				n++;
			}

			odc.writeB4(n);
			odc.writeByte((byte) 1);
			odc.writeByte((byte) 1);

			if (wireCSmatchesOracleCS) {
				odc.writeBytes(tuserName, 0, tuserName.length);
			} else if (tuserName.length > 0) {
				odc.writeCLR(tuserName, 0, tuserName.length);
			}

			byte[] temp = null;

			temp = odc.getTransliterator().encode("AUTH_PROGRAM_NM");
			odc.writeB4(temp.length);
			odc.writeCLR(temp, 0, temp.length);

			temp = odc.getTransliterator().encode(progName);
			odc.writeB4(temp.length);
			odc.writeCLR(temp, 0, temp.length);

			odc.writeB4(0);

			if (terminal != null && terminal.length() > 0) {
				temp = odc.getTransliterator().encode("AUTH_TERMINAL");
				odc.writeB4(temp.length);
				odc.writeCLR(temp, 0, temp.length);

				temp = odc.getTransliterator().encode(terminal);
				odc.writeB4(temp.length);
				odc.writeCLR(temp, 0, temp.length);

				odc.writeB4(0);
			}

			temp = odc.getTransliterator().encode("AUTH_MACHINE");
			odc.writeB4(temp.length);
			odc.writeCLR(temp, 0, temp.length);

			temp = odc.getTransliterator().encode(localhost);
			odc.writeB4(temp.length);
			odc.writeCLR(temp, 0, temp.length);

			odc.writeB4(0);

			temp = odc.getTransliterator().encode("AUTH_SID");
			odc.writeB4(temp.length);
			odc.writeCLR(temp, 0, temp.length);

			// The same localhost value is sent as both AUTH_MACHINE and AUTH_SID.
			temp = odc.getTransliterator().encode(localhost);
			odc.writeB4(temp.length);
			odc.writeCLR(temp, 0, temp.length);

			odc.writeB4(0);

			if (programID != null && programID.length() > 0) {
				temp = odc.getTransliterator().encode("AUTH_PID");
				odc.writeB4(temp.length);
				odc.writeCLR(temp, 0, temp.length);

				temp = odc.getTransliterator().encode(programID);
				odc.writeB4(temp.length);
				odc.writeCLR(temp, 0, temp.length);

				odc.writeB4(0);
			}
		}
	}

	public void streamIn(OracleDataProvider odp) throws UtilException, SQLException {
		// The reply opens with a B2 pair count. A slot in keys or values stays null when its
		// length is zero.
		int pairs = odp.readB2();

		byte[][] keys = new byte[pairs][];
		byte[][] values = new byte[pairs][];
		readKeyValuePairs(odp, keys, values, pairs);
		// At code 118 only the first pair is examined, so the reply must carry at least one pair
		// with a non-empty key.
		if (FUNCode == 118) {
			String tkPlain = odp.getTransliterator().decode(keys[0], 0, keys[0].length);

			// only care about the session key
			if (tkPlain.equalsIgnoreCase("AUTH_SESSKEY")) {
				encryptionKey = values[0];

				// Finish authentication now
				FUNCode = 115;
				// OR-ing 257 adds bit 0x100 to the bit 1 already set, so mode 0x0001 becomes
				// 0x0101. Because encryptionKey is now non-null, the next streamOut takes the
				// password branch.
				loginMode |= 256 + 1;
			}
		} else {
			// Decode extended information from authentication reply.
			for (int i = 0; i < keys.length; i++) {
				String key = odp.getTransliterator().decode(keys[i], 0, keys[i].length);

				if (key.equalsIgnoreCase("AUTH_SESSION_ID")) {
					// Values become strings with the platform default charset, not with the
					// transliterator used to decode the keys.
					m_sessionId = new String(values[i]);
				} else if (key.equalsIgnoreCase("AUTH_SERIAL_NUM")) {
					m_serialNum = new String(values[i]);
				}
			}
		}
	}

	/**
	 * Appends two fixed pairs. Callers include them in the pair count they have already written.
	 */
	void writeNameKeys(OracleDataConsumer odc) throws UtilException {
		byte[] temp = odc.getTransliterator().encode("AUTH_INTERNALNAME_");
		// The last encoded byte, the trailing underscore when it encodes to one byte, is
		// overwritten with zero, so the key goes out zero-terminated at the same length.
		temp[temp.length - 1] = 0;
		odc.writeB4(temp.length);
		odc.writeCLR(temp, 0, temp.length);

		temp = odc.getTransliterator().encode("jdbc_ttc_impl");
		odc.writeB4(temp.length);
		odc.writeCLR(temp, 0, temp.length);

		odc.writeB4(0);

		temp = odc.getTransliterator().encode("AUTH_EXTERNALNAME_");
		temp[temp.length - 1] = 0;
		odc.writeB4(temp.length);
		odc.writeCLR(temp, 0, temp.length);

		temp = odc.getTransliterator().encode("jdbc_1");
		odc.writeB4(temp.length);
		odc.writeCLR(temp, 0, temp.length);

		odc.writeB4(0);
	}

	/**
	 * Fills keys and values in step for len triplets, so both arrays need at least len slots.
	 */
	void readKeyValuePairs(OracleDataProvider odp, byte[][] keys, byte[][] values, int len) throws UtilException, SQLException {
		int i;

		for (i = 0; i < len; i++) {
			int keyLen = odp.readB4();

			if (keyLen > 0) {
				keys[i] = odp.readCLR(keyLen);
			}

			int valueLen = odp.readB4();

			if (valueLen > 0) {
				values[i] = odp.readCLR(valueLen);
			}

			// flag, ignored
			odp.readB4();
		}
	}
}
