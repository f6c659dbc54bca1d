/*
 * Presents a BaseClientInfos list as result-set rows, one row per entry and four columns per row.
 * cursorPosition starts at 0, and maxCursorPosition is the entry count. getData reads the entry at
 * cursorPosition - 1, so the cursor must be moved onto row 1 or later before any read; at 0 it
 * would request index -1. close does nothing, because the rows live only in the list.
 */
package hyperion.jdbc.oraclebase;

import java.sql.SQLException;

public class BaseClientInfoImplResultSet extends BaseImplResultSet {

    private static String footprint = "$Revision:   1.0.2.0  $";

    private BaseClientInfos clientInfos;

    public BaseClientInfoImplResultSet(BaseClientInfos clientInfos) {
        this.clientInfos = clientInfos;
        cursorPosition = 0;
        maxCursorPosition = clientInfos.count();
    }

    public void close() throws SQLException {
    }

    public int getColumnAccess() {
        return 2;
    }

    /**
     * The position argument is not used. Column 1 returns name, 2 maxLen, 3 defaultValue and 4
     * description. Any other column number returns null.
     */
    public BaseData getData(int column, int position)
        throws SQLException {
        BaseClientInfo clientInfo = clientInfos.get(cursorPosition - 1);
        BaseData data = null;

        // columns: name, max length, default value, description
        switch (column) {
        case 1:
            data =
new BaseData(10, clientInfo.name, null);
            break;
        case 2:
            data =
new BaseData(4, clientInfo.maxLen, null);
            break;
        case 3:
            data =
new BaseData(10, clientInfo.defaultValue, null);
            break;
        case 4:
            data =
new BaseData(10, clientInfo.description, null);
            break;
        }

        return data;
    }
}
