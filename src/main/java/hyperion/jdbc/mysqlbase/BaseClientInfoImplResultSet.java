/*
 * Presents a BaseClientInfos list as result-set rows, one per entry. The cursor runs from 1 up to
 * the entry count and picks entry cursorPosition - 1. Column indexes 1 to 4 map to the name,
 * maxLen, defaultValue and description fields.
 */
package hyperion.jdbc.mysqlbase;

import java.sql.SQLException;

public class BaseClientInfoImplResultSet extends BaseImplResultSet {
  private static String footprint = "$Revision:   1.0.2.0  $";
  private BaseClientInfos clientInfos;
  
  public BaseClientInfoImplResultSet(BaseClientInfos clientInfos) {
    this.clientInfos = clientInfos;
    cursorPosition = 0;
    maxCursorPosition = clientInfos.count();
  }
  
  @Override
  public void close() throws SQLException {
    // There are no real resources hidden behind this ResultSet
  }
  
  @Override
  public int getColumnAccess() {
    return(2);
  }
  
  @Override
  public BaseData getData(int columnIndex, int rowIndex) throws SQLException {
    // Requires the cursor to be on a row, 1 to count. rowIndex is ignored, and a column index
    // outside 1 to 4 yields null.
    BaseClientInfo clientInfo =
        (BaseClientInfo) clientInfos.get(cursorPosition - 1);
    BaseData result = null;
    switch(columnIndex) {
    case 1:
      // The String fields use type code 10 and the Integer maxLen uses 4, each with a null third
      // argument.
      result = new BaseData(10, clientInfo.name, null);
      break;
    case 2:
      result = new BaseData(4, clientInfo.maxLen, null);
      break;
    case 3:
      result = new BaseData(10, clientInfo.defaultValue, null);
      break;
    case 4:
      result = new BaseData(10, clientInfo.description, null);
      break;
    }
    return(result);
  }
}
