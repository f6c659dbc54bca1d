/*
 * Presents a BaseClientInfos list as result-set rows, one row per entry with four columns read
 * from that entry's fields.
 */
package hyperion.jdbc.db2base;

import java.sql.SQLException;

public class BaseClientInfoImplResultSet extends BaseImplResultSet
{

  private static String footprint = "$Revision:   1.0.2.0  $";
  private BaseClientInfos clientInfos;

  public BaseClientInfoImplResultSet(BaseClientInfos vClientInfos)
  {
    clientInfos = vClientInfos;
    // The cursor starts before the first row, and the last row equals the entry count.
    cursorPosition = 0;
    maxCursorPosition = vClientInfos.count();
  }

  public void close() throws SQLException
  {
  }

  public int getColumnAccess()
  {
    return 2;
  }

  public BaseData getData(int colNo, int offset) throws SQLException
  {
    // cursorPosition is one-based, so row 1 reads entry 0.
    BaseClientInfo ci = clientInfos.get(cursorPosition-1);
    // now set column data based on colNo
    BaseData data = null;
    // Columns 1, 3 and 4 carry code 10 and column 2 carries code 4; any other colNo returns null.
    switch (colNo)
    {
      case 1: 
        data = new BaseData(10, ci.name, null);
        break;
      case 2: 
         data = new BaseData(4, ci.maxLen,null );
        break;
      case 3: 
        data = new BaseData(10, ci.defaultValue, null);
        break;
      case 4: 
         data = new BaseData(10, ci.description, null);
        break;
    }
    return data;
  }

  
  
}
