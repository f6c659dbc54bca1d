/*
 * Typed accessors over the BaseColumns list. Each one casts the entry at index to InformixColumn
 * and reads or writes its data and baseDataType together. setString and trimString go through
 * setObject with data type 10, and setInt stores an Integer with type 4.
 */
package hyperion.jdbc.informix;

import hyperion.jdbc.informixbase.BaseColumns;

public class InformixColumns extends BaseColumns
{
	private static String footprint = "$Revision:   3.0.9.0  $";

//------------------------------------------------------------------------
// Public Methods
//========================================================================

public InformixColumns()
{
}

public void setInt(int index, int i)
{
	InformixColumn column = (InformixColumn) get(index);
	column.data = new Integer(i);
	column.baseDataType = 4;
}

public void setString(int index, String s)
{
	setObject(index, s, 10);
}

public void trimString(int index)
{
	setObject(index, getString(index).trim(), 10);
}

public void setObject(int index, Object o, int dataType)
{
	InformixColumn column = (InformixColumn) get(index);
	column.data = o;
	column.baseDataType = dataType;
}

public int getInt(int index)
{
	// Parses the string form of data, so it works for an Integer or a numeric string; null data
	// throws.
	return Integer.parseInt(((InformixColumn) get(index)).data.toString());
}

public String getString(int index)
{
	InformixColumn column = (InformixColumn) get(index);
	return (String) column.data;
}

public Object getObject(int index)
{
	return ((InformixColumn) get(index)).data;
}
}
