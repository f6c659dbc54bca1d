/*
 * Numbers the MySQL-specific driver messages; code passes one of these to the exception factory's
 * getException to build an SQLException, as the escape translator does. The values run from 7000
 * to 7015, each used once.
 */
package hyperion.jdbc.mysql;

import hyperion.jdbc.informixbase.BaseLocalMessages;

/**
 * Class for MySQL-specific local messages used by Hyperion drivers.
 * <p>
 */
public final class MySQLLocalMessages extends BaseLocalMessages
{
	private static String footprint = "$Revision:   1.5.1.0  $";

	//Driver messages
	public static final int UNSUPPORTED_SERVER_VERSION	= 7000;

  /**
   * Thrown by the escape translator when a conversion's target type matches none of the type names
   * it recognizes.
   */
  public static final int UNSUPPORTED_FUNCTION_ESCAPE = 7001;

  public static final int RESULTPROCESSING_ABORT = 7002;
	public static final int RESULTPROCESSING_PURGERESULT = 7003;
	public static final int UNSUPPORTED_TRANSACTION_ISOLATION_LEVEL= 7004;

	public static final int MUST_SPECIFY_A_TABLE = 7005;
	public static final int TABLES_MUST_IN_SAME_DATABASE = 7006;
  public static final int MUST_SPECIFY_PRIMARY_TABLE = 7007;
  public static final int ERROR_IN_RESULTS = 7008;
	public static final int UNKNOWN_NATIVE_TYPE = 7009;
	public static final int INVALID_DATETIME_VALUE = 7010;
	public static final int BAD_TIMESTAMP_FORMAT = 7011;
	public static final int JTA_NOT_SUPPORTED = 7012;

  public static final int MYSQL_GPL_CONNECTION_UNSUPPORTED = 7013;
  public static final int MYSQL_CONNECTION_TO_UNSUPPORTED_SERVER = 7014;
  public static final int INVALID_SP_PARAMS = 7015;
}
