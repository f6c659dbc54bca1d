/*
 * Requests a description of either an existing id or a SQL text, then parses the column list in
 * the reply. streamOut writes the id, a flag saying whether SQL follows, the length and the SQL.
 * streamIn reads a B2 column count and builds each column through the static readColumn, whose
 * parsing depends on the connection's server version and character sets. getColumnDescriptions
 * returns null until streamIn has run.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.jdbc.oracle.OracleColumn;
import hyperion.jdbc.oracle.OracleImplConnection;
import hyperion.jdbc.informixbase.BaseColumn;
import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilTransliterator;

import java.sql.SQLException;

public class TTIFUN_ODNY extends TTIFUNDataPacket {
	private static String footprint = "$Revision:   3.18.2.0  $";

	private short cid;
	private String SQLToDescribe;
	private BaseColumn[] columnDescriptions;
	private int nrColumns;
	private boolean wireCSmatchesOracleCS = true;
	private OracleImplConnection implConn;

	/**
	 * Describes by id alone; the empty SQL makes streamOut send a false flag and no text.
	 */
	public TTIFUN_ODNY(short cid, OracleImplConnection implConn) {
		TTCCode = 3;
		FUNCode = 98;
		this.wireCSmatchesOracleCS = implConn.wireCSmatchesOracleCS;
		this.implConn = implConn;
		this.cid = cid;
		this.SQLToDescribe = "";
		this.nrColumns = -1;
	}

	/**
	 * Describes SQL text, with 0 sent as the id.
	 */
	public TTIFUN_ODNY(String SQLToDescribe, OracleImplConnection implConn) {
		TTCCode = 3;
		FUNCode = 98;
		this.wireCSmatchesOracleCS = implConn.wireCSmatchesOracleCS;
		this.implConn = implConn;
		this.cid = 0;
		this.SQLToDescribe = SQLToDescribe;
		this.nrColumns = -1;
	}

	public void streamOut(OracleDataConsumer odc) throws UtilException {
		byte[] sqlBuf = odc.getTransliterator().encode(SQLToDescribe);
		odc.writeByte((byte) 7);
		odc.writeB2(cid);
		odc.writeBoolean(sqlBuf.length > 0);

		// With matching character sets the byte count is sent, otherwise the character count. For
		// example, 3 characters encoding to 6 bytes send 6 or 3 respectively.
		if (wireCSmatchesOracleCS) {
			odc.writeB4(sqlBuf.length);
		} else {
			odc.writeB4(SQLToDescribe.length());
		}

		odc.writeB4(2);
		odc.writeByte((byte) 1);
		odc.writeByte((byte) 1);

		// An empty SQL is written as zero raw bytes when the sets match, but is skipped when they
		// differ.
		if (wireCSmatchesOracleCS) {
			odc.writeBytes(sqlBuf, 0, sqlBuf.length);
		} else if (sqlBuf.length > 0) {
			odc.writeCLR(sqlBuf, 0, sqlBuf.length);
		}
	}

	public void streamIn(OracleDataProvider odp) throws UtilException, SQLException {
		nrColumns = odp.readB2();
		columnDescriptions = new BaseColumn[nrColumns];

		for (int i = 0; i < nrColumns; i++) {
			BaseColumn bc = readColumn(implConn, odp);
			columnDescriptions[i] = bc;
		}
	}

	public static BaseColumn readColumn(OracleImplConnection implConn, OracleDataProvider odp) throws UtilException, SQLException {
		// The byte is signed, so types above 127 arrive negative and are shifted; for example, -76
		// becomes 180.
		int type = odp.readByte();
		if (type < 0) {
			type = type + 256;
		}
		odp.readByte(); // length
		byte scale = odp.readByte();
		short precision;

		// These types carry a two-byte precision; every other type carries one byte.
		if (type == 2 || type == 180 || type == 181 || type == 183 || type == 231) {
			precision = odp.readB2();
		} else {
			precision = (short) odp.readByte();
		}

		int maxLength = odp.readB4();
		odp.readB4(); // number of objects
		odp.readB4(); // cont flags
		odp.readVCS();
		odp.readB2(); // oer
		short charSet = odp.readB2();
		byte charSetForm = odp.readByte();
		int charSetLength = 0;

		// Servers at or above this version send their own charset length; older ones reuse
		// maxLength.
		if (implConn.oracleServerVersion >= 900000000L) {
			charSetLength = odp.readB4(); // charset length
		} else {
			charSetLength = maxLength;
		}
		byte nullBit = odp.readByte();
		odp.readByte(); // col flags
		byte[] nameBytes = odp.readVCS();
		String colName = odp.getTransliterator().decode(nameBytes, 0, nameBytes.length);
		odp.readVCS(); // type name
		odp.readVCS(); // schema name

		UtilTransliterator utl;

		// Only types 1, 96 and 112 in form 2 keep the server's charset and use the national
		// transliterator. Every other column is forced to the connection charset with form 1.
		if (type == 1 || type == 96 || type == 112) {
			if (charSetForm == (byte) 2) {
				utl = odp.transliteratorForNationalCharset;
			} else {
				charSet = implConn.currentOraCharset;
				charSetForm = 1;

				utl = odp.transliterator;
			}
		} else {
			charSet = implConn.currentOraCharset;
			charSetForm = 1;

			utl = odp.transliterator;
		}

		// Newer servers append one more B4, which is read and dropped so the next column starts in
		// the right place.
		if (implConn.oracleServerVersion >= 1000000000L) {
			odp.readB4();
		}

		return new OracleColumn(type, colName, maxLength, scale, charSetLength, precision, nullBit, charSet, charSetForm, implConn, utl);
	}

	public BaseColumn[] getColumnDescriptions() {
		return columnDescriptions;
	}
}
