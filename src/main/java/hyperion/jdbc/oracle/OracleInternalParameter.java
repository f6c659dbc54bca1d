package hyperion.jdbc.oracle;

import hyperion.informixutil.UtilException;
import hyperion.jdbc.informixbase.BaseColumn;
import hyperion.jdbc.oracle.net8.OracleDataConsumer;
import hyperion.jdbc.oracle.net8.OracleDataProvider;

import java.sql.SQLException;

/**
 * A bind parameter of a TTI call, its value held in Oracle's wire form. The value goes out and
 * comes back as a CLR (an empty CLR for NULL).
 */
public class OracleInternalParameter
{
    /** Direction flag: the value is sent to the server. */
    public static final int DIRECTION_IN = 0x20;

    /** Direction flag: the server returns a value. */
    public static final int DIRECTION_OUT = 0x10;

    /** Oracle type code of the bind (ORA_* in OracleNet8Define). */
    public int m_nativeBindType;

    /** Declared direction: DIRECTION_IN, DIRECTION_OUT or both. */
    public int m_direction;

    /** Largest length in bytes of the value. */
    public int m_maxlen;

    /** The value in wire form; null for NULL. After a reply, the (first) returned value. */
    public byte[] m_data;

    /** All values of the last reply (more than one for a statement that returns rows of them). */
    public byte[][] m_returnedValues;

    /** The columns of a returned cursor (bind type 102), from the reply's describe block. */
    public BaseColumn[] m_columnDescriptions;

    /** The direction the server reported in its I/O vector; the declared one until then. */
    private int actualDirection;

    /**
     * The actual direction starts as the declared one until the server's I/O vector says
     * otherwise.
     */
    public OracleInternalParameter(int nativeBindType, int direction, int maxlen)
    {
        m_nativeBindType = nativeBindType;
        m_direction = direction;
        m_maxlen = maxlen;
        actualDirection = direction;
    }

    /**
     * Sets the direction that the server's I/O vector (TTIIOV) gives for this parameter.
     */
    public void setActualDirection(byte direction)
    {
        // Masked to 0..255 so a byte with the high bit set does not turn negative: (byte) 0x90
        // gives 144.
        actualDirection = direction & 0xFF;
    }

    /**
     * True when the server returns a value for this parameter.
     */
    public boolean isActualOutputParam()
    {
        return (actualDirection & DIRECTION_OUT) != 0;
    }

    /**
     * Writes the value as a CLR.
     */
    public void writeData(OracleDataConsumer writer) throws UtilException, SQLException
    {
        // NULL goes out as the single byte 0, the same as an empty value, so the two look alike on
        // the wire.
        if (m_data == null)
            writer.writeByte((byte) 0);
        else
            writer.writeCLR(m_data, 0, m_data.length);
    }

    /**
     * Reads count returned values, each a CLR; an empty one is NULL.
     */
    public void readData(int count, OracleDataProvider reader) throws UtilException, SQLException
    {
        // A negative count reads nothing and leaves m_data null.
        m_returnedValues = new byte[Math.max(count, 0)][];
        for (int i = 0; i < m_returnedValues.length; i++)
        {
            byte[] value = reader.readCLR(m_maxlen);
            // An empty CLR comes back as null, so an empty value returns as NULL.
            m_returnedValues[i] = value.length == 0 ? null : value;
        }
        m_data = m_returnedValues.length > 0 ? m_returnedValues[0] : null;
    }
}
