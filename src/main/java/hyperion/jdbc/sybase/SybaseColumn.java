package hyperion.jdbc.sybase;

import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbc.informixbase.BaseData;
import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilPagedTempBuffer;

public class SybaseColumn {
	private static String footprint="$Revision:   3.8.1.0  $";

    public SybaseMetaData metaData = null;
    
    // Contains data as a java object, exactly as it was sent from the driver.
    public Object data = null;
    
    // BaseData such as BaseBytes and BaseChars may be created once 
    // and reused when the user calls a get (such as getBytes).
    private BaseData baseDataObject = null;

    public UtilPagedTempBuffer longData = null;
    public boolean resetLongDataAtNextFetch=false;			

	public int baseDataType;

	BaseConnection connection;

	public SybaseColumn(BaseConnection c) {
		connection = c;
	}
	
	/**
	 * The column is held as long data only for native types 35, 34 and -82. metaData must be set
	 * before this is called.
	 */
	public boolean isLongColumn(){
		// Native types whose values are held as long data.
		if (metaData.nativeType==35 ||
	    	metaData.nativeType==34 || 
			metaData.nativeType==-82)
	    			return true;
		else return false;
    	}
    	
	/**
	 * The buffer is created on the first call only. Later calls ignore page and return the same
	 * buffer until longData is reset.
	 */
	public UtilPagedTempBuffer getLongDataContainer(int page) throws UtilException {
		if(longData == null)
			longData = new UtilPagedTempBuffer(page);
		return longData;
	}

	public BaseData getColumnBaseDataObject(){
		if(baseDataObject==null)
			baseDataObject = new BaseData(connection);
		return baseDataObject;
	}

	public void setData( Object object, int baseDataType ){
		data = object;
		this.baseDataType = baseDataType;
	}
}
