/*
 * Holds one key constraint's name, exporting and importing tables, two key column lists and update
 * and delete rules; it has no behavior.
 */
package hyperion.jdbc.mysql;

import hyperion.informixutil.UtilVectorUnsynced;

class MySQLKeyConstraint
{
	private static String footprint = "$Revision:   1.29.1.1  $";

	String name, exportTable, importTable;
	UtilVectorUnsynced foreignKeyCols = new UtilVectorUnsynced();
	UtilVectorUnsynced primaryKeyCols = new UtilVectorUnsynced();
	int updateRule, deleteRule, currentKeySeq = 1;
}
