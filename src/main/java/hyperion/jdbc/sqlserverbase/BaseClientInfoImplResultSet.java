package hyperion.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * This class represents a JDBC 4 ResultSet containing informaton on the built-in client info properties supported by the driver. The ResultSet consists of 
 * 4 columns - name, max length, default value, and description of each client property.
 * 
 */
public class BaseClientInfoImplResultSet extends BaseImplResultSet{

    private static String footprint = "$Revision:   1.0.2.0  $";

    private BaseClientInfos clientInfos;

    public BaseClientInfoImplResultSet(BaseClientInfos ci){

    	clientInfos = ci;

        // cursorPosition is 1-based and runs up to count(); an empty container gives no rows.
        cursorPosition = 0;
        maxCursorPosition = ci.count();
    }

    /**
     * Nothing to release; the rows are read from the BaseClientInfos held by this object.
     */
    public void close() throws SQLException{
    }
    
    public int getColumnAccess(){
        return 2;
    }
    
    public BaseData getData(int columnNumber,int timeout) throws SQLException{

    	BaseClientInfo ci = clientInfos.get(cursorPosition - 1);

        BaseData retValue = null;

        // Column numbers outside 1 to 4 return null.
        switch(columnNumber){
            case 1:
                retValue = new BaseData(10,ci.name,null);
                break;
            case 2:
                retValue = new BaseData(4,ci.maxLen,null);
                break;
            case 3:
                retValue = new BaseData(10,ci.defaultValue,null);
                break;
            case 4:
                retValue = new BaseData(10,ci.description,null);
                break;
        }

        return retValue;
    }
}
