/*
 * Answers ParameterMetaData questions for one statement's BaseParameters, each through getInfo.
 * getInfo returns the BaseParameterInfo the driver stored for a position, or builds one from the
 * out part and in part the statement holds at that moment. Answers can therefore change as values
 * are set or registered. init must run before the index or count methods, since they read
 * parameters and take their errors from its exceptions.
 */
package hyperion.jdbc.informixbase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * ParameterMetaData over the BaseParameters of a statement: what the driver described
 * (BaseParameterInfo), else what the application set or registered, else VARCHAR of unknown
 * nullability.
 */
public class BaseParameterMetaData implements ParameterMetaData {

    /**
     * The statement's parameter set, held by reference. Later setInput and setOutput calls on it
     * show up in the next answer.
     */
    protected BaseParameters parameters;

    /**
     * Leaves parameters null; init must follow before any index or count method.
     */
    public BaseParameterMetaData() {
    }

    public BaseParameterMetaData(BaseParameters parameters) {
        init(parameters);
    }

    /**
     * Can be called again to point this object at another parameter set.
     */
    public void init(BaseParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * What is known of parameter param (from 1); made up from the values when the driver did not
     * describe it.
     */
    protected BaseParameterInfo getInfo(int param) throws SQLException {
        // Valid indexes run from 1 to count. Zero, negatives and indexes past the end raise
        // INVALID_PARAMETER_INDEX with the index as argument, so the arrays below are never read
        // out of range.
        if (param < 1 || param > parameters.count()) {
            throw parameters.exceptions.getException(BaseLocalMessages.INVALID_PARAMETER_INDEX,
                    new String[] {String.valueOf(param)});
        }
        // An entry the driver filled in is returned as it is; none of the value-based guesses
        // below apply to it.
        BaseParameterInfo info = parameters.parameterInfo[param - 1];
        if (info != null) {
            return info;
        }
        // The made-up entry is never stored back, so each call rebuilds it from the current
        // values. Its nullable stays unknown and its precision 0.
        info = new BaseParameterInfo();
        BaseParameter in = parameters.parametersIn[param - 1];
        BaseParameter out = parameters.parametersOut[param - 1];
        // Both parts give InOut, only the out part gives Out, only the in part gives In. With
        // neither, the default Unknown stays.
        if (in != null && out != null) {
            info.mode = parameterModeInOut;
        } else if (out != null) {
            info.mode = parameterModeOut;
        } else if (in != null) {
            info.mode = parameterModeIn;
        }
        // The out part decides type and scale when present. An in part sent as VARCHAR plus an out
        // part registered as INTEGER reports INTEGER and InOut.
        BaseParameter p = (out != null) ? out : in;
        // With no value at all the parameter reads as VARCHAR; setType also fills className.
        info.setType(p != null ? p.sqlType : Types.VARCHAR);
        if (p != null) {
            // A scale of -1 (not given) reports as 0.
            info.scale = Math.max(p.scale, 0);
        }
        // Only these numeric codes count as signed. Every other code, BIT and BOOLEAN included,
        // leaves signed false.
        switch (info.sqlType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                info.signed = true;
                break;
        }
        return info;
    }

    public int getParameterCount() throws SQLException {
        return parameters.count();
    }

    public int isNullable(int param) throws SQLException {
        return getInfo(param).nullable;
    }

    public boolean isSigned(int param) throws SQLException {
        return getInfo(param).signed;
    }

    public int getPrecision(int param) throws SQLException {
        return getInfo(param).precision;
    }

    public int getScale(int param) throws SQLException {
        return getInfo(param).scale;
    }

    public int getParameterType(int param) throws SQLException {
        return getInfo(param).sqlType;
    }

    /**
     * A native name from the driver comes first; otherwise the generic name of the JDBC code is
     * used, e.g. DECIMAL for Types.DECIMAL.
     */
    public String getParameterTypeName(int param) throws SQLException {
        BaseParameterInfo info = getInfo(param);
        if (info.nativeTypeName != null) {
            return info.nativeTypeName;
        }
        return BaseParameterMetaData.getTypeName(info.sqlType);
    }

    /**
     * setType always fills className, so the fallback matters only for a driver-filled entry whose
     * className was left null.
     */
    public String getParameterClassName(int param) throws SQLException {
        BaseParameterInfo info = getInfo(param);
        return info.className != null ? info.className
                : BaseParameterInfo.getClassName(info.sqlType);
    }

    public int getParameterMode(int param) throws SQLException {
        return getInfo(param).mode;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // A null from BaseWrapperImpl.unwrap means iface is not served here. That raises
        // NOT_A_WRAPPER with the interface's text as argument.
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t == null) {
            throw parameters.exceptions.getException(BaseLocalMessages.NOT_A_WRAPPER,
                    new String[] {String.valueOf(iface)});
        }
        return t;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    /**
     * The name of a java.sql.Types code, for parameters the driver did not name.
     */
    static String getTypeName(int sqlType) {
        // Unlisted codes give OTHER. -8 reads as NCHAR and -10 as NCLOB.
        switch (sqlType) {
            case Types.BIT: return "BIT";
            case Types.BOOLEAN: return "BOOLEAN";
            case Types.TINYINT: return "TINYINT";
            case Types.SMALLINT: return "SMALLINT";
            case Types.INTEGER: return "INTEGER";
            case Types.BIGINT: return "BIGINT";
            case Types.REAL: return "REAL";
            case Types.FLOAT: return "FLOAT";
            case Types.DOUBLE: return "DOUBLE";
            case Types.DECIMAL: return "DECIMAL";
            case Types.NUMERIC: return "NUMERIC";
            case Types.CHAR: return "CHAR";
            case Types.VARCHAR: return "VARCHAR";
            case Types.LONGVARCHAR: return "LONGVARCHAR";
            case Types.NCHAR: case -8: return "NCHAR";
            case Types.NVARCHAR: return "NVARCHAR";
            case Types.LONGNVARCHAR: return "LONGNVARCHAR";
            case Types.DATE: return "DATE";
            case Types.TIME: return "TIME";
            case Types.TIMESTAMP: return "TIMESTAMP";
            case Types.BINARY: return "BINARY";
            case Types.VARBINARY: return "VARBINARY";
            case Types.LONGVARBINARY: return "LONGVARBINARY";
            case Types.BLOB: return "BLOB";
            case Types.CLOB: return "CLOB";
            case Types.NCLOB: case -10: return "NCLOB";
            case Types.NULL: return "NULL";
            default: return "OTHER";
        }
    }
}
