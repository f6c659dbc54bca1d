package hyperion.jdbc.informix;

import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;
import hyperion.jdbc.informix.sqli.InformixSQLICommunication;
import hyperion.jdbc.informix.sqli.InformixSQLIDefine;
import hyperion.jdbc.informix.sqli.InformixSQLIRequest;
import hyperion.jdbc.informix.sqli.InformixSQLISmartLob;
import hyperion.jdbc.informixbase.BaseData;
import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.jdbc.informixbase.BaseLocalMessages;
import hyperion.jdbc.informixbase.BaseParameter;
import hyperion.jdbc.informixbase.BaseTimestamp;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.time.LocalDate;

/**
 * One input value of an SQLI bind (SQ_BIND), in the Informix type it is sent as.
 * <p>
 * The bind body is: int16 count, then per parameter int16 type, int16 indicator (-1: NULL, no
 * value follows), int16 precision and the value, in the layout the server uses for that type in
 * a row (CHAR as int16 length and bytes; DECIMAL and DATETIME as their packed bytes; DATE as
 * days since 1899-12-31; INT8 as sign and two unsigned halves), each padded to an even length.
 * BYTE and TEXT values carry a 56-byte descriptor in the bind; their data follows the last
 * parameter as SQ_BLOB pieces. Smart large objects (BLOB, CLOB) are created on the server first
 * (writeLobs) and bound by their locator.
 */
public class InformixParameter
{
	/** Days from 1899-12-31 (Informix day 0) to 1970-01-01. */
	static final int DAYS_TO_1970 = 25568;

	/** Informix type code the value is sent as. */
	int				type;
	/** Precision word of the bind (qualifier). */
	int				prec;
	/**
	 * When set, write sends only the type, indicator -1 and precision; value and locator are never
	 * read.
	 */
	boolean			isNull;
	/** The value, converted for the type: String, Number, byte[], Boolean, Date, ... */
	Object			value;
	/** Smart large object: "blob" or "clob", its data, and the locator once created. */
	String			lobTypeName;
	/**
	 * Once set, writeLobs leaves the parameter alone and write binds it as type 41 with this
	 * locator; without one, write sends the data as BYTE or TEXT.
	 */
	byte[]			locator;

	/**
	 * Makes the bind values of one execution: element i is parameter i+1; an output-only
	 * parameter (no input value) is sent as NULL of its registered type.
	 */
	public static InformixParameter[] create(
		BaseParameter[]		inputs,
		BaseParameter[]		outputs,
		InformixSQLICommunication comm) throws SQLException
	{
		// The count comes from inputs, so output slots beyond inputs.length are ignored.
		int	n = inputs.length;
		InformixParameter[] params = new InformixParameter[n];
		for (int i = 0; i < n; i++)
		{
			BaseParameter p = inputs[i];
			if (p == null && outputs != null && i < outputs.length)
				p = outputs[i];
			if (p == null)
				throw comm.exceptions.getException(BaseLocalMessages.PARAMETER_NOT_SET,
					new String[] { String.valueOf(i + 1) }, "07001");
			// isInput is false whenever the slot was taken from outputs, since inputs[i] is then
			// null; such a parameter becomes a NULL.
			params[i] = new InformixParameter(p, p == inputs[i], comm);
		}
		return (params);
	}

	InformixParameter(BaseParameter p, boolean isInput, InformixSQLICommunication comm)
		throws SQLException
	{
		BaseExceptions exceptions = comm.exceptions;
		int sqlType = p.sqlType;
		if (!isInput || p.isNull)
		{
			isNull = true;
			// An input NULL falls back on the type it was set with; an output-only one falls back
			// on the Java type its registered SQL type maps to.
			type = typeForSQLType(sqlType, isInput ? p.type : BaseData.mapJDBCTypeToJavaObjectType(sqlType));
			if (type == 41)
				lobTypeName = (sqlType == Types.CLOB || sqlType == Types.NCLOB) ? "clob" : "blob";
			prec = defaultPrec(type);
			return;
		}

		// Smart large objects: the value's own locator, or data that becomes a new object.
		if (p.type == BaseData.TYPE_BLOB || p.type == BaseData.TYPE_CLOB
			|| sqlType == Types.BLOB || sqlType == Types.CLOB || sqlType == Types.NCLOB)
		{
			// The type the value was set with wins over sqlType: a value set as BLOB stays "blob"
			// even under Types.CLOB. With neither saying BLOB, bytes bound as NCLOB become "clob".
			boolean clob = p.type == BaseData.TYPE_CLOB
				|| ((p.type != BaseData.TYPE_BLOB) && sqlType != Types.BLOB);
			type = 41;
			lobTypeName = clob ? "clob" : "blob";
			// An existing driver LOB keeps its locator, so writeLobs makes no new object for it;
			// its data is still read into value.
			Object o = p.getObject();
			if (o instanceof InformixImplBlob)
				locator = ((InformixImplBlob) o).getLocator();
			else if (o instanceof InformixImplClob)
				locator = ((InformixImplClob) o).getLocator();
			if (clob)
				value = p.getString(-1, exceptions);
			else
				value = p.getBytes(-1, exceptions);
			return;
		}

		// Cases that break get defaultPrec at the end; cases that return set their own precision.
		switch (p.type)
		{
		case BaseData.TYPE_BYTE:
		case BaseData.TYPE_SHORT:
			type = InformixSQLIDefine.INF_SQLSMINT;
			value = Short.valueOf(p.getShort(exceptions));
			break;
		case BaseData.TYPE_INTEGER:
			type = InformixSQLIDefine.INF_SQLINT;
			value = Integer.valueOf(p.getInteger(exceptions));
			break;
		case BaseData.TYPE_LONG:
			type = InformixSQLIDefine.INF_SQLINT8;
			value = Long.valueOf(p.getLong(exceptions));
			break;
		case BaseData.TYPE_FLOAT:
			type = InformixSQLIDefine.INF_SQLSMFLOAT;
			value = Float.valueOf(p.getFloat(exceptions));
			break;
		case BaseData.TYPE_DOUBLE:
			type = InformixSQLIDefine.INF_SQLFLOAT;
			value = Double.valueOf(p.getDouble(exceptions));
			break;
		case BaseData.TYPE_BIGDECIMAL:
		{
			type = InformixSQLIDefine.INF_SQLDECIMAL;
			// Fit first, so the qualifier describes the rounded value that encodeDecimal will
			// write.
			BigDecimal d = fitDecimal(p.getBigDecimal(exceptions));
			value = d;
			prec = decimalQualifier(d);
			return;
		}
		case BaseData.TYPE_BOOLEAN:
			type = InformixSQLIDefine.INF_SQLBOOL;
			value = Boolean.valueOf(p.getBoolean(exceptions));
			break;
		case BaseData.TYPE_DATE:
			type = InformixSQLIDefine.INF_SQLDATE;
			value = p.getDate(exceptions);
			break;
		case BaseData.TYPE_TIME:
			type = InformixSQLIDefine.INF_SQLDTIME;
			value = p.getTime(exceptions);
			// TIME needs PREC_TIME, not the PREC_TS that defaultPrec gives DATETIME, hence the
			// return.
			prec = InformixSQLIDefine.PREC_TIME;
			return;
		case BaseData.TYPE_TIMESTAMP:
			type = InformixSQLIDefine.INF_SQLDTIME;
			value = p.getTimestamp(exceptions);
			prec = InformixSQLIDefine.PREC_TS;
			return;
		case BaseData.TYPE_BYTES:
		case BaseData.TYPE_BINARY_STREAM:
			type = InformixSQLIDefine.INF_SQLBYTES;
			value = p.getBytes(-1, exceptions);
			break;
		case BaseData.TYPE_ASCII_STREAM:
		case BaseData.TYPE_UNICODE_STREAM:
		case BaseData.TYPE_UCS2_STREAM:
		case BaseData.TYPE_CHARACTER_STREAM:
			type = InformixSQLIDefine.INF_SQLTEXT;
			value = p.getString(-1, exceptions);
			break;
		default:
		{
			// Strings, and the server-format texts of dates and times.
			String s = p.getString(-1, exceptions);
			// The length is in bytes of the backend encoding. Without a transliterator it is the
			// char count, which equals the ISO-8859-1 byte count encode produces.
			int length = comm.backendTransliterator == null ? s.length()
				: comm.backendTransliterator.encode(s).length;
			// 32767 is the largest length an int16 can carry; longer strings go as TEXT, whose
			// data follows the bind.
			if (sqlType == Types.LONGVARCHAR || sqlType == Types.LONGNVARCHAR || length > 32767)
			{
				type = InformixSQLIDefine.INF_SQLTEXT;
			}
			else
			{
				type = InformixSQLIDefine.INF_SQLCHAR;
				prec = length;
			}
			value = s;
			return;
		}
		}
		prec = defaultPrec(type);
	}

	/**
	 * The Informix type a NULL of the given java.sql.Types type (or BaseData type code) is sent as.
	 */
	static int typeForSQLType(int sqlType, int baseType)
	{
		// The SQL type is tried first; the BaseData type only when the SQL type is not listed, and
		// anything unmatched goes as CHAR.
		switch (sqlType)
		{
		case Types.BIT:
		case Types.BOOLEAN:
			return InformixSQLIDefine.INF_SQLBOOL;
		case Types.TINYINT:
		case Types.SMALLINT:
			return InformixSQLIDefine.INF_SQLSMINT;
		case Types.INTEGER:
			return InformixSQLIDefine.INF_SQLINT;
		case Types.BIGINT:
			return InformixSQLIDefine.INF_SQLINT8;
		case Types.REAL:
			return InformixSQLIDefine.INF_SQLSMFLOAT;
		case Types.FLOAT:
		case Types.DOUBLE:
			return InformixSQLIDefine.INF_SQLFLOAT;
		case Types.DECIMAL:
		case Types.NUMERIC:
			return InformixSQLIDefine.INF_SQLDECIMAL;
		case Types.DATE:
			return InformixSQLIDefine.INF_SQLDATE;
		case Types.TIME:
		case Types.TIMESTAMP:
			return InformixSQLIDefine.INF_SQLDTIME;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return InformixSQLIDefine.INF_SQLBYTES;
		case Types.LONGVARCHAR:
		case Types.LONGNVARCHAR:
			return InformixSQLIDefine.INF_SQLTEXT;
		case Types.BLOB:
		case Types.CLOB:
		case Types.NCLOB:
			return 41;
		}
		switch (baseType)
		{
		case BaseData.TYPE_SHORT:
			return InformixSQLIDefine.INF_SQLSMINT;
		case BaseData.TYPE_INTEGER:
			return InformixSQLIDefine.INF_SQLINT;
		case BaseData.TYPE_LONG:
			return InformixSQLIDefine.INF_SQLINT8;
		case BaseData.TYPE_DOUBLE:
			return InformixSQLIDefine.INF_SQLFLOAT;
		case BaseData.TYPE_BIGDECIMAL:
			return InformixSQLIDefine.INF_SQLDECIMAL;
		case BaseData.TYPE_DATE:
			return InformixSQLIDefine.INF_SQLDATE;
		}
		return InformixSQLIDefine.INF_SQLCHAR;
	}

	/**
	 * Types not listed, among them CHAR, BOOL, DATE, the floats and BYTE/TEXT, get precision 0.
	 */
	private static int defaultPrec(int type)
	{
		switch (type)
		{
		case InformixSQLIDefine.INF_SQLSMINT:
			return InformixSQLIDefine.PREC_INT16;
		case InformixSQLIDefine.INF_SQLINT:
			return InformixSQLIDefine.PREC_INT32;
		case InformixSQLIDefine.INF_SQLINT8:
			return InformixSQLIDefine.PREC_INT64;
		case InformixSQLIDefine.INF_SQLDTIME:
			return InformixSQLIDefine.PREC_TS;
		case InformixSQLIDefine.INF_SQLDECIMAL:
			return InformixSQLIDefine.PREC_MAKE(32, 255);
		}
		return 0;
	}

	/**
	 * The value with at most 32 significant digits and a scale from 0 to 32, as a DECIMAL holds.
	 */
	static BigDecimal fitDecimal(BigDecimal d)
	{
		// Rounding comes before the scale checks because rounding a long integer can leave a
		// negative scale, e.g. 33 nines round to 1.0000000000000000000000000000000E+33.
		if (d.precision() > 32)
			d = d.round(new MathContext(32));
		// A negative scale is expanded to digits: 1E+3 becomes 1000 with scale 0.
		if (d.scale() < 0)
			d = d.setScale(0);
		if (d.scale() > 32)
			d = d.setScale(32, BigDecimal.ROUND_HALF_UP);
		return (d);
	}

	/** (precision << 8) + scale of a value fitDecimal returned. */
	static int decimalQualifier(BigDecimal d)
	{
		// The scale can exceed precision(): 0.005 has precision 1 but needs 3 digits, giving (3 <<
		// 8) | 3 = 771; 123.45 gives (5 << 8) | 2 = 1282.
		int precision = Math.max(d.precision(), d.scale());
		if (precision < 1)
			precision = 1;
		if (precision > 32)
			precision = 32;
		return ((precision << 8) | d.scale());
	}

	// ------------------------------------------------------------------ writing

	/**
	 * Writes the SQ_BIND body (the SQ_BIND code is already written): the count, each parameter,
	 * then the data of the BYTE and TEXT parameters.
	 */
	public static void writeAllParameters(InformixParameter[] params, InformixSQLICommunication comm)
		throws SQLException, UtilException
	{
		UtilByteOrderedDataWriter writer = comm.getWriter();
		// A null array is sent as count 0.
		int n = (params == null) ? 0 : params.length;
		writer.writeInt16(n);
		// This loop must run before the next one: write turns a LOB without a locator into BYTE or
		// TEXT, and only then does the second loop send its data.
		for (int i = 0; i < n; i++)
			params[i].write(comm);
		// Data follows in parameter order, one piece set per non-NULL BYTE or TEXT descriptor.
		for (int i = 0; i < n; i++)
		{
			InformixParameter p = params[i];
			if (!p.isNull && (p.type == InformixSQLIDefine.INF_SQLBYTES
				|| p.type == InformixSQLIDefine.INF_SQLTEXT))
				p.writeLongData(comm);
		}
	}

	/**
	 * Creates on the server the smart large objects of the BLOB and CLOB parameters that have no
	 * locator yet, writes their data and keeps their locators for the bind.
	 */
	public static void writeLobs(InformixParameter[] params, InformixSQLICommunication comm)
		throws SQLException, UtilException
	{
		if (params == null)
			return;
		InformixSQLIRequest request = null;
		InformixSQLISmartLob smartLob = comm.getSmartLob();
		for (int i = 0; i < params.length; i++)
		{
			InformixParameter p = params[i];
			if (p.type != 41 || p.isNull || p.locator != null)
				continue;
			// The request is made only once some parameter actually needs a new object.
			if (request == null)
				request = new InformixSQLIRequest(comm, null);
			byte[] data = p.lobBytes(comm);
			byte[] newLocator = new byte[72];
			// lobCreate fills newLocator; the locator is stored only after a successful close, so
			// a failure leaves the parameter without one.
			int fd = InformixSQLISmartLob.lobCreate(smartLob, request, newLocator);
			// Empty data makes an empty object: create and close with no write.
			if (data.length > 0)
				writeLobData(request, comm, fd, data);
			InformixSQLISmartLob.lobClose(smartLob, request, fd);
			p.locator = newLocator;
		}
	}

	/**
	 * Streams data into the open smart large object fd through an InformixLobOutputStream (the
	 * same SQ_LODATA write as InformixSQLISmartLob.lobWriteData) and reads the count written.
	 */
	private static void writeLobData(InformixSQLIRequest request, InformixSQLICommunication comm,
		int fd, byte[] data) throws SQLException, UtilException
	{
		InformixLobOutputStream out = new InformixLobOutputStream(fd, request.writer, data.length);
		try
		{
			out.write(data, 0, data.length);
			out.close();
		}
		catch (IOException e)
		{
			throw comm.exceptions.getException(e);
		}
		// The reply must be consumed in order: first reply, the int16 and the int32 count, then
		// the closing reply; skipping a read leaves it for the next request.
		request.writePacket(InformixSQLIDefine.SQ_EOT);
		request.submitRequest();
		request.processReply();
		request.reader.readInt16();
		request.reader.readInt32();
		request.processReply();
	}

	private byte[] lobBytes(InformixSQLICommunication comm)
	{
		if (value instanceof byte[])
			return ((byte[]) value);
		return (encode(comm, (String) value));
	}

	private static byte[] encode(InformixSQLICommunication comm, String s)
	{
		if (comm.backendTransliterator != null)
			return (comm.backendTransliterator.encode(s));
		// Both this length and the one the constructor measured count one byte per char here, so
		// prec and the descriptor agree with the bytes sent.
		return (s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	private void write(InformixSQLICommunication comm) throws SQLException, UtilException
	{
		UtilByteOrderedDataWriter writer = comm.getWriter();
		int sendType = type;
		// A large object without a locator (outside executePrepared) goes as BYTE or TEXT.
		if (type == 41 && !isNull && locator == null)
			sendType = "clob".equals(lobTypeName) ? InformixSQLIDefine.INF_SQLTEXT
				: InformixSQLIDefine.INF_SQLBYTES;
		if (sendType != type)
		{
			type = sendType;
			// TEXT keeps its String; it is encoded when the descriptor and the data are written.
			if (type == InformixSQLIDefine.INF_SQLBYTES)
				value = lobBytes(comm);
		}
		writer.writeInt16(type);
		writer.writeInt16(isNull ? -1 : 0);
		writer.writeInt16(prec);
		if (isNull)
			return;
		switch (type)
		{
		case InformixSQLIDefine.INF_SQLCHAR:
			comm.writeString((String) value);
			break;
		case InformixSQLIDefine.INF_SQLSMINT:
			writer.writeInt16(((Number) value).intValue());
			break;
		case InformixSQLIDefine.INF_SQLINT:
			writer.writeInt32(((Number) value).intValue());
			break;
		case InformixSQLIDefine.INF_SQLINT8:
			writeInt8Value(writer, ((Long) value).longValue());
			break;
		case InformixSQLIDefine.INF_SQLSMFLOAT:
			writer.writeInt32(Float.floatToIntBits(((Float) value).floatValue()));
			break;
		case InformixSQLIDefine.INF_SQLFLOAT:
			writer.writeInt64(Double.doubleToLongBits(((Double) value).doubleValue()));
			break;
		case InformixSQLIDefine.INF_SQLDECIMAL:
			// prec must be the qualifier of this same value; encodeDecimal rounds to its scale
			// again.
			writePadded(writer, encodeDecimal((BigDecimal) value, prec));
			break;
		case InformixSQLIDefine.INF_SQLDATE:
			writer.writeInt32(dateToDays((Date) value));
			break;
		case InformixSQLIDefine.INF_SQLDTIME:
			if (value instanceof Time)
				writePadded(writer, encodeTime((Time) value));
			else
				writePadded(writer, encodeTimestamp((BaseTimestamp) value));
			break;
		case InformixSQLIDefine.INF_SQLBOOL:
			// One value byte plus a zero so the value has an even length.
			writer.writeInt8(((Boolean) value).booleanValue() ? 1 : 0);
			writer.writeInt8(0);
			break;
		case InformixSQLIDefine.INF_SQLBYTES:
		case InformixSQLIDefine.INF_SQLTEXT:
		{
			// Descriptor of the data that follows the bind.
			int length = (value instanceof byte[]) ? ((byte[]) value).length
				: encode(comm, (String) value).length;
			// 2 + 4 + 50 bytes make the 56-byte descriptor; the length must equal what
			// writeLongData later sends, which comes from the same encoding.
			writer.writeInt16(1);
			writer.writeInt32(length);
			writer.writeFillerBytes((byte) 0, 50);
			break;
		}
		case 41:
			comm.writeString(lobTypeName);
			writer.writeInt32(locator.length);
			writePadded(writer, locator);
			break;
		default:
			comm.writeString(String.valueOf(value));
			break;
		}
	}

	private void writeLongData(InformixSQLICommunication comm) throws SQLException
	{
		byte[] data = lobBytes(comm);
		InformixLongOutputStream out = new InformixLongOutputStream(comm.getWriter());
		try
		{
			out.write(data, 0, data.length);
			out.close();
		}
		catch (IOException e)
		{
			throw comm.exceptions.getException(e);
		}
	}

	private static void writePadded(UtilByteOrderedDataWriter writer, byte[] b) throws UtilException
	{
		writer.writeBytes(b);
		// An 11-byte timestamp is sent as 12 bytes; a 4-byte time needs no pad.
		if ((b.length % 2) == 1)
			writer.writeInt8(0);
	}

	private static void writeInt8Value(UtilByteOrderedDataWriter writer, long v) throws UtilException
	{
		// -5 gives sign -1, low 5, high 0. Math.abs(Long.MIN_VALUE) stays negative, but its bits
		// read unsigned are 2^63, so high is 0x80000000 and low 0; readValue turns that back into
		// Long.MIN_VALUE.
		long magnitude = Math.abs(v);
		writer.writeInt16(v < 0 ? -1 : 1);
		writer.writeInt32((int) (magnitude & 0xffffffffL));
		writer.writeInt32((int) (magnitude >>> 32));
	}

	// ------------------------------------------------------------------ encodings

	/** The Informix day number of a date (its local calendar day). */
	static int dateToDays(Date d)
	{
		// 1970-01-01 gives 25568 and 1899-12-31 gives 0.
		return ((int) (d.toLocalDate().toEpochDay() + DAYS_TO_1970));
	}

	/** The date of an Informix day number. */
	static Date daysToDate(int days)
	{
		return (Date.valueOf(LocalDate.ofEpochDay((long) days - DAYS_TO_1970)));
	}

	/**
	 * The packed DECIMAL bytes of d for the qualifier (precision << 8) + scale: a sign and
	 * exponent byte (0x80 set for positive values, exponent in base-100 digits biased by 64,
	 * complemented for negative ones), then the base-100 digits, for negative values as the
	 * 100-complement of the magnitude.
	 */
	static byte[] encodeDecimal(BigDecimal d, int qualifier)
	{
		int precision = (qualifier >> 8) & 0xff;
		int scale = qualifier & 0xff;
		// An odd scale takes a whole base-100 digit: (5, 2) gives 4 bytes, (2, 1) gives 3.
		int length = ((scale % 2) == 1) ? (precision + 4) / 2 : (precision + 3) / 2;
		int n = length - 1;
		d = d.setScale(scale, BigDecimal.ROUND_HALF_UP);
		boolean negative = d.signum() < 0;
		BigInteger u = d.unscaledValue().abs();
		int s2 = scale;
		// An odd scale is made even by one more decimal digit, so digit pairs line up with the
		// point: 1.5 as (2, 1) becomes 150 with s2 = 2, digits [1, 50], e = 1.
		if ((s2 % 2) == 1)
		{
			u = u.multiply(BigInteger.TEN);
			s2++;
		}
		// Base-100 digits of u, most significant first.
		String text = u.toString();
		if ((text.length() % 2) == 1)
			text = "0" + text;
		int digits = text.length() / 2;
		// 123.45 as (5, 2) gives text "012345", digits [1, 23, 45], e = 2 and bytes C2 01 17 2D.
		int e = digits - s2 / 2;
		byte[] b = new byte[length];
		int[] m = new int[n];
		// Only the leading n base-100 digits are kept; extra low digits are dropped and missing
		// ones stay 0.
		for (int i = 0; i < digits && i < n; i++)
			m[i] = Integer.parseInt(text.substring(2 * i, 2 * i + 2));
		if (negative)
		{
			// 100^n - M, digit by digit from the least significant one.
			boolean seenNonZero = false;
			// -123.45 turns [1, 23, 45] into [98, 76, 55] with a first byte of 0x3D.
			for (int i = n - 1; i >= 0; i--)
			{
				int v;
				if (!seenNonZero)
				{
					if (m[i] == 0)
					{
						v = 0;
					}
					else
					{
						v = 100 - m[i];
						seenNonZero = true;
					}
				}
				else
				{
					v = 99 - m[i];
				}
				m[i] = v;
			}
			b[0] = (byte) (((e + 64) ^ 0x7f) & 0x7f);
		}
		else
		{
			b[0] = (byte) (0x80 | ((e + 64) & 0x7f));
		}
		for (int i = 0; i < n; i++)
			b[i + 1] = (byte) m[i];
		return (b);
	}

	/**
	 * The value of packed DECIMAL bytes (see encodeDecimal); null when the first byte is 0.
	 */
	static BigDecimal decodeDecimal(byte[] b, int offset, int length)
	{
		int first = b[offset] & 0xff;
		if (first == 0)
			return (null);
		boolean negative = (first & 0x80) == 0;
		int e = first & 0x7f;
		if (negative)
			e ^= 0x7f;
		e -= 64;
		int n = length - 1;
		if (n <= 0)
			return (BigDecimal.ZERO);
		StringBuilder digits = new StringBuilder(2 * n);
		for (int i = 0; i < n; i++)
		{
			int v = b[offset + 1 + i] & 0xff;
			// 99 - v gives 100^n - 1 - stored, and adding 1 below recovers the magnitude of the
			// 100-complement.
			if (negative)
				v = 99 - v;
			if (v < 10)
				digits.append('0');
			digits.append(v);
		}
		BigInteger m = new BigInteger(digits.toString());
		if (negative)
			m = m.add(BigInteger.ONE).negate();
		// value = M * 100^(e - n)
		BigDecimal v = new BigDecimal(m, 2 * (n - e)).stripTrailingZeros();
		// stripTrailingZeros turns 100 into 1E+2; the value is returned with scale 0.
		if (v.scale() < 0)
			v = v.setScale(0);
		return (v);
	}

	/** DATETIME HOUR TO SECOND bytes of a time: header 195, hour, minute, second. */
	static byte[] encodeTime(Time t)
	{
		java.time.LocalTime lt = t.toLocalTime();
		return (new byte[] { (byte) 195, (byte) lt.getHour(), (byte) lt.getMinute(),
			(byte) lt.getSecond() });
	}

	/**
	 * DATETIME YEAR TO FRACTION(5) bytes of a timestamp: header 199, year hundreds, year, month,
	 * day, hour, minute, second and three bytes of fraction digits.
	 */
	static byte[] encodeTimestamp(BaseTimestamp ts)
	{
		int year = ts.getYear();
		// Nanos 123456789 give f5 12345 and bytes 12, 34, 50, which decode to 123450000; finer
		// digits are lost.
		int f5 = ts.getNanos() / 10000;	// five fraction digits
		return (new byte[] { (byte) 199, (byte) (year / 100), (byte) (year % 100),
			(byte) (ts.getMonth() + 1), (byte) ts.getDate(), (byte) ts.getHours(),
			(byte) ts.getMinutes(), (byte) ts.getSeconds(), (byte) (f5 / 1000),
			(byte) ((f5 / 10) % 100), (byte) ((f5 % 10) * 10) });
	}

	/**
	 * The value of DATETIME bytes (see encodeTimestamp, encodeTime): a Time when the fields run
	 * from hour to at most second, else a timestamp; null when the header byte is 0.
	 */
	static Object decodeDateTime(byte[] b, int offset, int length)
	{
		int header = b[offset] & 0xff;
		if (header == 0)
			return (null);
		int year = 0, month = 1, day = 1, hour = 0, minute = 0, second = 0, fraction = 0;
		int code = header;
		// The code starts at the header and drops by one per byte, so each byte lands in the field
		// its code names.
		for (int i = 1; i < length; i++, code--)
		{
			int v = b[offset + i] & 0xff;
			switch (code)
			{
			case 199: year = v * 100; break;
			case 198: year += v; break;
			case 197: month = v; break;
			case 196: day = v; break;
			case 195: hour = v; break;
			case 194: minute = v; break;
			case 193: second = v; break;
			case 192: fraction = v * 10000000; break;
			case 191: fraction += v * 100000; break;
			case 190: fraction += v * 1000; break;
			default: break;
			}
		}
		// header - length + 1 is one below the last byte's code, so this holds when the fields
		// start at hour or later and end by second: 195 with 4 bytes gives 192.
		if (header <= 195 && (header - length + 1) >= 192)
			return (Time.valueOf(java.time.LocalTime.of(hour, minute, second)));
		return (new BaseTimestamp(year, month - 1, day, hour, minute, second, fraction, null));
	}

	/**
	 * Reads one value of an Informix type from a reply (the value sub-packet of a routine's
	 * return values) into data: fixed-size types in their row layout, the others as int16 length
	 * and bytes, padded to an even length.
	 */
	static void readValue(UtilByteOrderedDataReader reader, InformixSQLICommunication comm,
		BaseData data, int type) throws UtilException, SQLException
	{
		switch (type)
		{
		case InformixSQLIDefine.INF_SQLSMINT:
			data.setData(BaseData.TYPE_SHORT, Short.valueOf(reader.readInt16()));
			return;
		case InformixSQLIDefine.INF_SQLINT:
		case InformixSQLIDefine.INF_SQLSERIAL:
			data.setData(BaseData.TYPE_INTEGER, Integer.valueOf(reader.readInt32()));
			return;
		case InformixSQLIDefine.INF_SQLINT8:
		case InformixSQLIDefine.INF_SQLSERIAL8:
		{
			short sign = reader.readInt16();
			long low = reader.readUnsignedInt32();
			long high = reader.readUnsignedInt32();
			// A sign word of 0 marks a NULL INT8.
			data.setData(BaseData.TYPE_LONG, sign == 0 ? null : Long.valueOf(sign * (low + (high << 32))));
			return;
		}
		case InformixSQLIDefine.INF_SQLFLOAT:
			data.setData(BaseData.TYPE_DOUBLE, Double.valueOf(Double.longBitsToDouble(reader.readInt64())));
			return;
		case InformixSQLIDefine.INF_SQLSMFLOAT:
			data.setData(BaseData.TYPE_FLOAT, Float.valueOf(Float.intBitsToFloat(reader.readInt32())));
			return;
		case InformixSQLIDefine.INF_SQLDATE:
			data.setData(BaseData.TYPE_DATE, daysToDate(reader.readInt32()));
			return;
		}
		// The length is unsigned, so up to 65535 bytes, followed by a pad byte when odd.
		int length = reader.readInt16() & 0xffff;
		byte[] b = new byte[length];
		reader.readBytes(b, 0, length);
		if ((length % 2) == 1)
			reader.readInt8();
		switch (type)
		{
		case InformixSQLIDefine.INF_SQLDECIMAL:
		case InformixSQLIDefine.INF_SQLMONEY:
			data.setData(BaseData.TYPE_BIGDECIMAL, length == 0 ? null : decodeDecimal(b, 0, length));
			return;
		case InformixSQLIDefine.INF_SQLDTIME:
		{
			Object v = length == 0 ? null : decodeDateTime(b, 0, length);
			data.setData(v instanceof Time ? BaseData.TYPE_TIME : BaseData.TYPE_TIMESTAMP, v);
			return;
		}
		case InformixSQLIDefine.INF_SQLBOOL:
			// Only an empty value, 0, 'f' or 'F' reads as false.
			data.setData(BaseData.TYPE_BOOLEAN, Boolean.valueOf(length > 0 && b[0] != 0
				&& b[0] != 'f' && b[0] != 'F'));
			return;
		case InformixSQLIDefine.INF_SQLBYTES:
			data.setData(BaseData.TYPE_BYTES, b);
			return;
		default:
			data.setData(BaseData.TYPE_STRING, comm.backendTransliterator == null
				? new String(b, java.nio.charset.StandardCharsets.ISO_8859_1)
				: comm.backendTransliterator.decode(b, 0, length));
			return;
		}
	}
}
