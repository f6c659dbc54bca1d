/*
 * Serves a BaseClientInfos list as a result set, with one row per entry and four columns read
 * straight from that entry's fields.
 */
package hyperion.jdbc.informixbase;

import java.sql.SQLException;

public class BaseClientInfoImplResultSet extends BaseImplResultSet {

    private static String footprint = "$Revision:   1.0.2.0  $";

    private BaseClientInfos clientInfos;

    public BaseClientInfoImplResultSet(BaseClientInfos infos) {
        clientInfos = infos;

        // Cursor positions count rows from 1, with 0 meaning before the first row, which is why
        // getData reads entry cursorPosition - 1.
        cursorPosition = 0;
        // The row count is fixed here, so entries added to infos afterwards are not counted as
        // rows.
        maxCursorPosition = infos.count();
    }

    public void close() throws SQLException {
    }

    public int getColumnAccess() {
        return 2;
    }

    /**
     * Returns the value of the given column (1 = name, 2 = max length,
     * 3 = default value, 4 = description) for the current row.
     */
    public BaseData getData(int columnNumber, int dataType) throws SQLException {
        BaseClientInfo info = clientInfos.get(cursorPosition - 1);

        BaseData bd = null;
        // A column number outside 1 to 4 leaves bd null.
        switch (columnNumber) {
            case 1:
                bd = new BaseData(10, info.name, null);
                break;
            case 2:
                bd = new BaseData(4, info.maxLen, null);
                break;
            case 3:
                bd = new BaseData(10, info.defaultValue, null);
                break;
            case 4:
                bd = new BaseData(10, info.description, null);
                break;
        }
        return bd;
    }

}
