/*
 * Maps a finished message, SQLState and vendor code to the matching java.sql exception subclass,
 * replacing the factory hook that BaseExceptions.build calls for each exception it creates. Exact
 * states are tested before the two-character class, so a specific state wins over its class rule.
 */
package hyperion.jdbc.informixbase;

import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransactionRollbackException;
import java.sql.SQLTransientConnectionException;

/**
 * JDBC 4.0 exceptions generator: picks the java.sql subclass by the SQLState class.
 */
public class BaseExceptions40 extends BaseExceptions
{
    public BaseExceptions40()
    {}

    protected SQLException createSQLException(String message, String sqlState, int vendorCode)
    {
        // A null SQLState, or one shorter than two characters, cannot be classed and falls through
        // to a plain SQLException.
        if (sqlState != null && sqlState.length() >= 2)
        {
            if (sqlState.equals("HYT00") || sqlState.equals("HYT01"))
                return new SQLTimeoutException(message, sqlState, vendorCode);
            // 08S01 is tested before the "08" class so that a communication failure, such as
            // getException(IOException) produces, becomes transient; 08003 (connection closed), by
            // contrast, reaches case "08" and is non-transient.
            if (sqlState.equals("08S01"))
                return new SQLTransientConnectionException(message, sqlState, vendorCode);
            // The first two characters are the SQLState class; for example "22018" from
            // CONVERSION_FAILED becomes SQLDataException, while HY000 and 07009 match no case and
            // stay plain SQLExceptions.
            switch (sqlState.substring(0, 2))
            {
                case "08":
                    return new SQLNonTransientConnectionException(message, sqlState, vendorCode);
                case "0A":
                    return new SQLFeatureNotSupportedException(message, sqlState, vendorCode);
                case "22":
                    return new SQLDataException(message, sqlState, vendorCode);
                case "23":
                    return new SQLIntegrityConstraintViolationException(message, sqlState, vendorCode);
                case "28":
                    return new SQLInvalidAuthorizationSpecException(message, sqlState, vendorCode);
                case "40":
                    return new SQLTransactionRollbackException(message, sqlState, vendorCode);
                case "42":
                    return new SQLSyntaxErrorException(message, sqlState, vendorCode);
                default:
                    break;
            }
        }
        return new SQLException(message, sqlState, vendorCode);
    }
}
