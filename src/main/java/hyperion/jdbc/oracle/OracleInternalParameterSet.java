package hyperion.jdbc.oracle;

/**
 * The bind parameters of a TTI call, in the order of their markers.
 */
public class OracleInternalParameterSet
{
    public OracleInternalParameter[] paramSet;

    public OracleInternalParameterSet(OracleInternalParameter[] paramSet)
    {
        this.paramSet = paramSet;
    }

    public int getNumParams()
    {
        // A null array counts as no parameters.
        return paramSet == null ? 0 : paramSet.length;
    }
}
