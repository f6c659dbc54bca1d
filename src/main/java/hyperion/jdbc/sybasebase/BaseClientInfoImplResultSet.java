package hyperion.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * Exposes a BaseClientInfos list as result-set rows. cursorPosition is one-based and 0 before the
 * first row. maxCursorPosition equals the list size, so an empty list has no rows.
 */
public class BaseClientInfoImplResultSet extends BaseImplResultSet
{
	private static String footprint="$Revision:   1.0.2.0  $";
	private BaseClientInfos clientInfos;
	
	public BaseClientInfoImplResultSet(BaseClientInfos ci)
	{
		clientInfos = ci;
		cursorPosition = 0;
		maxCursorPosition = ci.count();
	}
	
   // Nothing to release.
   //
	public void close()
	throws SQLException
	{
	}

   // Column access mode reported to the result set.
   public int getColumnAccess()
   {
      return 2;
   }

   // Returns the value of the given column for the current cursor row.
	public BaseData getData(int column, int row) throws SQLException
	{
		// Converts the one-based cursor to the list's zero-based index, so this is valid only
		// while the cursor is on a row.
		BaseClientInfo ci = clientInfos.get(cursorPosition - 1);
		BaseData d = null;

		// Columns 1 to 4 map to the BaseClientInfo fields in declaration order, and any other
		// column yields null.
		switch (column)
		{
			case 1: d = new BaseData(10, ci.name, null); break;
			case 2: d = new BaseData(4, ci.maxLen, null); break;
			case 3: d = new BaseData(10, ci.defaultValue, null); break;
			case 4: d = new BaseData(10, ci.description, null); break;
		}
		
		return d;
	}
}
