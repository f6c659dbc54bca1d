package hyperion.jdbc.mysql;

import hyperion.jdbc.informixbase.BaseColumn;
import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.jdbc.informixbase.BaseResultSetMetaData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * MySQL implementation of ResultSetMetaData.
 * <p>
 */
public final class MySQLResultSetMetaData extends BaseResultSetMetaData
{
	private static String footprint = "$Revision:   1.2.1.0  $";

	/**
	 * Constructor.
	 * <p>
	 * @param connection  Current connection, used for collation lookups.
	 * @param source  Source of the column metadata.
	 * @param exceptions  Exception factory to use.
	 */
	protected MySQLResultSetMetaData(MySQLImplConnection connection,
		Object source, BaseExceptions exceptions)
	{
		super(source, exceptions);
		this.connection = connection;
	}

	/**
	 * Supplies quotingChar and the connection used to run SHOW FULL COLUMNS.
	 */
	MySQLImplConnection connection;

	/**
	 * Same as ResultSetMetaData.isCaseSensitive().
	 * <p>
	 * @param column  Column index for which to report.
	 * @return See JDBC spec.
	 * @exception SQLException  if column out or range or closed.
	 */
	public boolean isCaseSensitive(int column) throws SQLException
	{
		validateClosedState();
		validateColumnIndex(column);

		BaseColumn baseColumn = columns.get(column);

		// Columns of other types return their stored flag with no lookup.
		if (baseColumn instanceof MySQLColumn)
		{
			MySQLColumn mSQLColumn = (MySQLColumn)baseColumn;

			if (mSQLColumn.determineCaseSensitive)
			{
				//Determined once, from the column's collation; "_ci" ones are case-insensitive.
				mSQLColumn.determineCaseSensitive = false;

				// The flag is already cleared, so if this lookup throws, later calls return the
				// stored value without retrying.
				String collation = getCollation(mSQLColumn);

				// A null collation counts as case-insensitive; for example "utf8_general_ci" gives
				// false and "utf8_bin" gives true.
				mSQLColumn.isCaseSensitive = collation != null
					&& !collation.endsWith("_ci");
			}
		}
		return baseColumn.isCaseSensitive;
	}

	/**
	 * Looks up the collation of a column with SHOW FULL COLUMNS.
	 * <p>
	 * @param column  Column whose collation is sought.
	 * @return Collation name, or null if not found.
	 * @exception SQLException  if any error occurs.
	 */
	private String getCollation(MySQLColumn column) throws SQLException
	{
		String collation = null;
		String catalog = column.databaseName;
		String table = column.tableNameOriginal;
		String field = column.nameOriginal;

		// With any name missing or empty, no query runs and null is returned.
		if (catalog == null || catalog.length() == 0 || table == null
			|| table.length() == 0 || field == null || field.length() == 0)
		{}
		else
		{
			// 28 covers the 23-character prefix, four quote characters and the dot; the buffer
			// still grows if needed.
			StringBuffer query = new StringBuffer(catalog.length()
				+ table.length() + 28);

			query.append("SHOW FULL COLUMNS FROM ");
			query.append(connection.quotingChar);
			query.append(catalog);
			query.append(connection.quotingChar);
			query.append('.');
			query.append(connection.quotingChar);
			query.append(table);
			query.append(connection.quotingChar);

			Statement statement = null;
			ResultSet results = null;

			try
			{
				statement = connection.connection.createStatement();
				results = statement.executeQuery(query.toString());
				// Field names are compared exactly, including case, and the first match wins.
				while (results.next())
					if (field.equals(results.getString("Field")))
					{
						collation = results.getString("Collation");
						break;
					}
			}
			finally
			{
				// The result set is closed before its statement, even when the query throws.
				if (results != null)
				{
					results.close();
					results = null;
				}
				if (statement != null)
				{
					statement.close();
					statement = null;
				}
			}
		}
		return collation;
	}
}
