/*
 * Builds the rows of JDBC DatabaseMetaData result sets for a MySQL connection. It does this either
 * by filtering and reshaping an underlying result set's rows or by running its own SHOW queries
 * and parsing their text. fetchAtPosition and getData both switch on the statement's
 * databaseMetaDataResultSet code, so each kind of metadata pairs a fetch handler that moves to the
 * next row with a getData handler that maps each JDBC column index onto saved fields or underlying
 * columns. A fetch at index 1 resets the per-call state and later fetches carry it forward, so
 * rows must be fetched in order. getColumnsDescribeType turns a MySQL type string into the type
 * code, name, size and nullability that the column and routine-column getters report.
 */
package hyperion.jdbc.mysql;

import hyperion.jdbc.informixbase.BaseData;
import hyperion.jdbc.informixbase.BaseDatabaseMetaData;
import hyperion.jdbc.informixbase.BaseSQLScanner;
import hyperion.jdbc.informixbase.BaseSQLToken;
import hyperion.informixutil.UtilVectorUnsynced;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Rows are produced one at a time: a fetch handler leaves its per-row results in the instance
 * fields below, and the matching getData handler reads them back when a column is asked for, so a
 * row's columns must be read before the next fetch replaces them.
 */
public class MySQLImplResultSetDatabaseMetaData extends MySQLImplResultSet {

  private static String footprint = "$Revision:   1.29.1.1  $";

// Instance -----------------------------------------------------------------------------------------------------------
  private Statement utilityStatement;
  /**
   * Outer cursor: the table list for getColumns and exported keys; for routine columns, first the
   * routine list and then each SHOW CREATE result.
   */
  private ResultSet utilityResultSet1;
  /**
   * Inner cursor: the SHOW FULL COLUMNS result of the current table, or the SHOW CREATE TABLE
   * result read by getConstraints; null in getColumns when no table's listing is open.
   */
  private ResultSet utilityResultSet2;
  /**
   * Catalog used in the SHOW queries and reported in column 1; most handlers set it at index 1,
   * and some getters resolve it on first read when still null.
   */
  private String database;
// Instance - getColumns ----------------------------------------------------------------------------------------------
  private String getColumnsColumnRestriction;
  /**
   * Table name from column 3 of the table listing, quoted into SHOW FULL COLUMNS and reported in
   * getColumns column 3.
   */
  private String getColumnsCurrentTableName;
  /**
   * Shared with routine columns: reset to 0 for each new table or routine and incremented once per
   * emitted row, so the rows of one table read 1, 2, 3 and so on.
   */
  private int getColumnsColumnOrdinal;
  private String getColumnsColumnName;
  private String getColumnsRemarks;
  /**
   * This field and the ones through getColumnsDataType are all reset and refilled by
   * getColumnsDescribeType for every column or parameter row.
   */
  private String getColumnsIsNullable;
  private String getColumnsIsAutoIncrement;
  private String getColumnsTypeName;
  private int getColumnsBufferLength;
  private int getColumnsCharOctetLength;
  private int getColumnsColumnSize;
  private int getColumnsDecimalDigits;
  private int getColumnsNullability;
  private int getColumnsPrecRadix = 10;
  private short getColumnsDataType;
// Instance - getProcedures -------------------------------------------------------------------------------------------
  private String getProceduresCat;
// Instance - getProcedureColumns -------------------------------------------------------------------------------------
  private String getProcedureColumnsColumnRestriction;
  /**
   * Iterator over the routine names collected at index 1; it stays null when no routine matched,
   * which ends the result set on the first pass.
   */
  private Iterator getProcedureColumnsProcedureNameList;
  private String getProcedureColumnsCurrentProcName;
  /**
   * Parameter entries parsed from the current routine's definition; null until one has been
   * parsed, and left null when the SHOW CREATE query fails.
   */
  private Iterator getProcedureColumnsCurrentColumnList;
  /**
   * Entry for the current row, such as "IN p1 INT", which the routine-column getters split on
   * spaces into mode, name and type.
   */
  private String getProcedureColumnsCurrentParameter;
// Instance - getCrossReference, getExportedKeys, getImportedKeys -----------------------------------------------------
  private String primaryKeyTable;
  /**
   * Table whose SHOW CREATE TABLE output getConstraints scans for FOREIGN KEY lines.
   */
  private String foreignKeyTable;
  /**
   * Constraint whose first remaining column pair forms the current row; each later fetch drops
   * that pair.
   */
  private MySQLKeyConstraint currentKeyConstraint;
  /**
   * Queue of further matched constraints, taken from the front once the current one has no column
   * pairs left.
   */
  private UtilVectorUnsynced keyConstraints;
// Instance - getBestRowIdentifier / getVersionColumns ----------------------------------------------------------------
  private String getBestRowIdType;
  private int getBestRowIdSize;
  private int getBestRowIdDecimals;
// Instance - getTablePrivileges --------------------------------------------------------------------------------------
  private String privString;
  /**
   * True when the next fetch must advance the underlying row; it is set at index 1 and again once
   * column 6 has handed out the last privilege.
   */
  private boolean nextTable;
  /**
   * Whether the current underlying row's privilege text contains "Grant", reported as YES or NO in
   * column 7.
   */
  private boolean grantable;
// Instance - getTables -----------------------------------------------------------------------------------------------
  private String getTablesTableType;
  /**
   * Types requested through restriction 4; null keeps every row.
   */
  private String[] getTablesTypesRestriction;

  MySQLImplResultSetDatabaseMetaData() {
    type = 1;
  }

  /**
   * Turns on the saving of the current row after the superclass setup, because the getData
   * handlers read underlying columns in their own order; for example, getDataPrimaryKeys answers
   * column 3 from underlying column 1 and column 4 from column 5.
   */
  void setMySQLImplStatement(MySQLImplStatement mySQLImplStatement) throws Exception {
    super.setMySQLImplStatement(mySQLImplStatement);
    this.saveCurrentRowForOutOfOrderAccess = true;
  }

  /**
   * When the statement reports it is handling a manufactured metadata result set, the close is
   * skipped and the underlying resources stay open; otherwise the normal close runs.
   */
  public void close() throws SQLException {
    if(!mySQLImplStatement.handlingManufacturedDBMDResultSet()) {
      super.close();
    }
  }

  /**
   * Routes by the statement's metadata code, which must stay in step with getData: codes 6 and 24
   * reach the same definition parser with the functions flag false or true, and 5 and 23 share the
   * catalog filter. Codes not listed fetch the underlying row unchanged.
   */
  public boolean fetchAtPosition(int index) throws SQLException {
    switch(implStatement.databaseMetaDataResultSet) {
      case 1: return this.fetchAtPositionTables(index);
      case 2: return this.fetchAtPositionColumns(index);
      case 5:
      case 23: return this.fetchAtPositionProcedures(index);
      case 6: return this.fetchAtPositionProcedureOrFunctionColumns(false, index);
      case 7: return this.fetchAtPositiongetBestRowIdentifier(index);
      case 10: return this.fetchAtPositionCrossReference(index);
      case 11: return this.fetchAtPositionExportedKeys(index);
      case 12: return this.fetchAtPositionImportedKeys(index);
      case 13: return this.fetchAtPositionIndexInfo(index);
      case 16: return this.fetchAtPositionTablePrivileges(index);
      case 18: return this.fetchAtPositiongetVersionColumns(index);
      case 24: return this.fetchAtPositionProcedureOrFunctionColumns(true, index);
      default: return super.fetchAtPosition(index);
    }
  }

// Private --- fetchAtPosition routines -------------------------------------------------------------------------------
// This one does a 'SHOW FULL COLUMNS' for each of tables that meet the name-pattern, and uses the results as
// necessary to generate the 'getColumns' JDBC ResultSet.
  private boolean fetchAtPositionColumns(int index) throws SQLException {
    // Index 1 starts a new call: the catalog and the patterns are read from the filter and the
    // table list is opened; later indexes carry on with the same two cursors.
    if(index == 1) {
      this.database = MySQLImplDatabaseMetaData.getDatabase(mySQLImplStatement.mySQLImplConnection, (String)mySQLImplStatement.filterDescriptor.getRestriction(1));
      String schemaPattern = (String)mySQLImplStatement.filterDescriptor.getRestriction(2);
      String tableNamePattern = (String)mySQLImplStatement.filterDescriptor.getRestriction(3);
      this.getColumnsColumnRestriction = (String)mySQLImplStatement.filterDescriptor.getRestriction(4);
      // An empty column pattern matches nothing, so no rows are returned and no query is issued.
      if(this.getColumnsColumnRestriction != null && this.getColumnsColumnRestriction.length() == 0) {
        return false;
      }
      // Tables come from the connection's own getTables, so name-pattern matching happens there,
      // with all table types allowed; only column 3, the table name, is used below.
      this.utilityResultSet1 = mySQLImplStatement.mySQLImplConnection.connection.getMetaData().getTables(this.database, schemaPattern, tableNamePattern, null);
    }
    // Finds the next column: it first tries the open column listing; when that is used up, it
    // closes it and opens the next table's listing, repeating until a column row turns up or the
    // table list ends.
    while(true) {
      if(this.utilityResultSet2 != null) {
        if(this.utilityResultSet2.next()) {
          break;
        }
        this.utilityResultSet2.close();
        this.utilityResultSet2 = null;
      }
      if(this.utilityResultSet1.next()) {
        this.getColumnsColumnOrdinal = 0;
        this.getColumnsCurrentTableName = this.utilityResultSet1.getString(3);
        // Both names sit between backticks with embedded backticks doubled, and the column pattern
        // goes into an escaped string literal; table a`b in catalog db with pattern c% gives SHOW
        // FULL COLUMNS FROM `a``b` FROM `db` LIKE 'c%'.
        StringBuffer ccBuf = new StringBuffer("SHOW FULL COLUMNS FROM `");
        ccBuf.append(quoteIdentifierBody(this.getColumnsCurrentTableName));
        ccBuf.append("` FROM `");
        ccBuf.append(quoteIdentifierBody(this.database));
        ccBuf.append("`");
        if(this.getColumnsColumnRestriction != null) {
          ccBuf.append(" LIKE '");
          ccBuf.append(quoteStringLiteralBody(this.getColumnsColumnRestriction));
          ccBuf.append("'");
        }
        if(this.utilityStatement == null) {
          this.utilityStatement = mySQLImplStatement.mySQLImplConnection.connection.createStatement();
        }
        try {
          this.utilityResultSet2 = this.utilityStatement.executeQuery(ccBuf.toString());
        }
        catch(SQLException e) { // Tables whose columns can't be listed are skipped
          this.utilityResultSet2 = null;
        }
      }
      else {
        // No tables remain: the listing and the shared utility statement are closed and the result
        // set ends.
        this.utilityResultSet1.close();
        if(this.utilityStatement != null) {
          this.utilityStatement.close();
        }
        return false;
      }
    }
    // The column name comes from position 1 and the type from 2; nullability, auto-increment text
    // and remarks are read from positions 3, 6 and 6 when version4Dot0 is set, and from 4, 7 and 9
    // otherwise.
    this.getColumnsColumnOrdinal++;
    this.getColumnsColumnName = this.utilityResultSet2.getString(1);
    String typeName = this.utilityResultSet2.getString(2);
    String isNullable;
    if(mySQLImplStatement.mySQLImplConnection.version4Dot0) {
      isNullable = this.utilityResultSet2.getString(3);
    }
    else {
      isNullable = this.utilityResultSet2.getString(4);
    }
    String isAutoIncrement;
    if(mySQLImplStatement.mySQLImplConnection.version4Dot0) {
      isAutoIncrement = this.utilityResultSet2.getString(6);
    }
    else {
      isAutoIncrement = this.utilityResultSet2.getString(7);
    }
    // Fills the type code, name, size, digits, buffer length and the YES/NO strings for this
    // column; remarks are set separately after it.
    this.getColumnsDescribeType(typeName, isNullable, isAutoIncrement);
    if(mySQLImplStatement.mySQLImplConnection.version4Dot0) {
      this.getColumnsRemarks = this.utilityResultSet2.getString(6);
    }
    else {
      this.getColumnsRemarks = this.utilityResultSet2.getString(9);
    }
    return true;
  }

  /**
   * Resolves the catalog at index 1, then returns only those underlying rows whose column 1 equals
   * it exactly, case included; rows from other catalogs are skipped.
   */
  private boolean fetchAtPositionProcedures(int index) throws SQLException {
    if(index == 1) {
      this.database = MySQLImplDatabaseMetaData.getDatabase(mySQLImplStatement.mySQLImplConnection, (String)mySQLImplStatement.filterDescriptor.getRestriction(1));
    }
    while(true) {
      if(super.fetchAtPosition(index)) {
        // The saved catalog is also what getDataProcedures and getDataFunctions report in column
        // 1.
        this.getProceduresCat = super.getData(1, 10).getStringNoConvert();
        if(this.getProceduresCat.equals(this.database)) {
          return true;
        }
      }
      else {
        return false;
      }
    }
  }

// This one scans the routine definition as output by MySQL for 'SHOW CREATE PROCEDURE' / 'SHOW CREATE FUNCTION'
// and splits its parameter list (and, for functions, the RETURNS clause) into one entry per row.
  private boolean fetchAtPositionProcedureOrFunctionColumns(boolean functions, int index) throws SQLException {
    // At index 1 the matching routine names (column 3 of getFunctions or getProcedures) are copied
    // into a list and the listing is closed, so utilityResultSet1 is free for the SHOW CREATE
    // queries that follow.
    if(index == 1) {
      this.database = MySQLImplDatabaseMetaData.getDatabase(mySQLImplStatement.mySQLImplConnection, (String)mySQLImplStatement.filterDescriptor.getRestriction(1));
      String schemaPattern = (String)mySQLImplStatement.filterDescriptor.getRestriction(2);
      String procedureNamePattern = (String)mySQLImplStatement.filterDescriptor.getRestriction(3);
      this.getProcedureColumnsColumnRestriction = (String)mySQLImplStatement.filterDescriptor.getRestriction(4);
      BaseDatabaseMetaData mySQLImplConnectionDatabaseMetaData = (BaseDatabaseMetaData)mySQLImplStatement.mySQLImplConnection.connection.getMetaData();
      if(functions) {
        this.utilityResultSet1 = mySQLImplConnectionDatabaseMetaData.getFunctions(this.database, schemaPattern, procedureNamePattern);
      }
      else {
        this.utilityResultSet1 = mySQLImplConnectionDatabaseMetaData.getProcedures(this.database, schemaPattern, procedureNamePattern);
      }
      UtilVectorUnsynced procedureNames = new UtilVectorUnsynced();
      while(this.utilityResultSet1.next()) {
        procedureNames.add(this.utilityResultSet1.getString(3));
      }
      // With no names the iterator stays null, and the loop below returns false on its first pass.
      if(procedureNames.size() > 0) {
        this.getProcedureColumnsProcedureNameList = procedureNames.iterator();
      }
      this.utilityResultSet1.close();
      this.utilityResultSet1 = null;
    }
    // Each pass either emits the next parameter of the current routine or, once that list is used
    // up, loads the next routine; a routine with no entries, or whose SHOW CREATE fails, yields no
    // rows and the loop moves on.
    while(true) {
      if(this.getProcedureColumnsCurrentColumnList != null && this.getProcedureColumnsCurrentColumnList.hasNext()) {
        this.getColumnsColumnOrdinal++;
        this.getProcedureColumnsCurrentParameter = (String)this.getProcedureColumnsCurrentColumnList.next();
        // The type is what follows the second space, or the first when there is only one: "IN p1
        // DECIMAL(10,2)" has spaces at 2 and 5, giving DECIMAL(10,2); "RETURNS INT" has one space
        // at 7, giving INT.
        int firstSpace = this.getProcedureColumnsCurrentParameter.indexOf(' ');
        int secondSpace = this.getProcedureColumnsCurrentParameter.indexOf(' ', firstSpace + 1);
        String typeName;
        if(secondSpace == -1) {
          typeName = this.getProcedureColumnsCurrentParameter.substring(firstSpace).trim();
        }
        else {
          typeName = this.getProcedureColumnsCurrentParameter.substring(secondSpace + 1).trim();
        }
        // No nullability or auto-increment is known for a parameter, so both are passed as null
        // and reported as "NO".
        this.getColumnsDescribeType(typeName.trim(), null, null);
        return true;
      }
      if(this.getProcedureColumnsProcedureNameList != null && this.getProcedureColumnsProcedureNameList.hasNext()) {
        // New routine: the ordinal restarts and the old parameter list is dropped, so a failed
        // SHOW CREATE leaves nothing to emit for it.
        this.getColumnsColumnOrdinal = 0;
        this.getProcedureColumnsCurrentColumnList = null;
        this.getProcedureColumnsCurrentProcName = (String)this.getProcedureColumnsProcedureNameList.next();
        StringBuffer ccBuf;
        if(functions) {
          ccBuf = new StringBuffer("SHOW CREATE FUNCTION `");
        }
        else {
          ccBuf = new StringBuffer("SHOW CREATE PROCEDURE `");
        }
        // The catalog is backtick-quoted with backticks doubled; the routine name is appended
        // exactly as the listing returned it.
        ccBuf.append(quoteIdentifierBody(this.database));
        ccBuf.append("`.");
        ccBuf.append(this.getProcedureColumnsCurrentProcName);
        if(this.utilityStatement == null) {
          this.utilityStatement = mySQLImplStatement.mySQLImplConnection.connection.createStatement();
        }
        try {
          this.utilityResultSet1 = this.utilityStatement.executeQuery(ccBuf.toString());
          if(this.utilityResultSet1.next()) {
            // Column 3 of the SHOW CREATE row holds the routine definition, read as bytes and
            // decoded with the platform default charset.
            String procedureDefinition = new String(this.utilityResultSet1.getBytes(3));
            // Parsing starts just after the first '(' in the definition, the start of the
            // parameter list.
            int begin = procedureDefinition.indexOf('(') + 1;
            if(begin != -1) {
              procedureDefinition = procedureDefinition.substring(begin);
              UtilVectorUnsynced columnDefs = new UtilVectorUnsynced();
              String temp = "";
              // Tokens are glued back into one entry at a time: a type 17 token becomes one space,
              // a type 1 token ends the entry, a type 11 token starts a part copied whole through
              // its type 13 token, and a type 13 token outside such a part, or a type 6 token,
              // ends the list.
              BaseSQLScanner st = new BaseSQLScanner();
              st.setup(procedureDefinition, '"', '"');
              BaseSQLToken t = st.getNextToken();
              while(t.type != 6 && t.type != 13) {
                if(t.type == 17) {
                  temp = temp + ' ';
                }
                else if(t.type == 1) { // Insert the def into the list!
                  columnDefs.add(temp.trim());
                  temp = "";
                }
                else if(t.type == 11) { // Copy a nested part through its closing token
                  while(t.type != 13) {
                    temp = temp + t.value;
                    t = st.getNextToken();
                  }
                  temp = temp + t.value;
                }
                else {
                  temp = temp + t.value;
                }
                t = st.getNextToken();
              }
              // The last entry has no type 1 token after it, so it is added here if anything
              // non-blank is left.
              temp = temp.trim();
              if(temp.length() > 0) {
                columnDefs.add(temp);
                temp = "";
              }
              // Type 17 tokens are skipped, and if the next token is RETURNS, everything up to
              // BEGIN or a type 6 token becomes one more entry that starts with RETURNS, which
              // getDataFunctionColumns reports as the return value.
              if(functions && t.type == 13) { // In the case of functions, there may be something else to parse.
                t = st.getNextToken();
                while(t.type == 17) {
                  t = st.getNextToken();
                }
                if(t.value.equalsIgnoreCase("RETURNS")) {
                  temp = "";
                  while(t.type != 6 && (!t.value.equalsIgnoreCase("BEGIN"))) {
                    temp = temp + t.value;
                    t = st.getNextToken();
                  }
                  temp = temp.trim();
                  if(temp.length() > 0) {
                    columnDefs.add(temp);
                  }
                }
              }
              // The iterator is installed only after the whole definition is parsed; the next loop
              // pass emits its first entry.
              this.getProcedureColumnsCurrentColumnList = columnDefs.iterator();
            }
          }
          this.utilityResultSet1.close();
        }
        catch(SQLException e) { // Routines whose definition can't be read are skipped
        }
      }
      else {
        return false;
      }
    }
  }

// For 5.0+ servers, keeps only the rows whose table type matches one of the requested types.
  private boolean fetchAtPositionTables(int index) throws SQLException {
    // Without the version5orLater flag, rows pass through unfiltered and getDataTables reports
    // every one as TABLE.
    if(!mySQLImplStatement.mySQLImplConnection.version5orLater) {
      return super.fetchAtPosition(index);
    }
    // Requested types match by substring: TABLE keeps any type text containing TABLE, such as BASE
    // TABLE, and VIEW keeps any containing VIEW. Any other requested type matches nothing, and a
    // row matching no requested type is skipped.
    if(index == 1) {
      this.getTablesTypesRestriction = (String[])mySQLImplStatement.filterDescriptor.getRestriction(4);
    }
    while(true) {
      if(super.fetchAtPosition(index)) {
        // Read from underlying column 2 and kept for getDataTables column 4.
        this.getTablesTableType = super.getData(2, 10).getStringNoConvert();
        if(this.getTablesTypesRestriction == null) {
          return true;
        }
        for(int l=0 ; l<this.getTablesTypesRestriction.length ; l++) {
          if(this.getTablesTypesRestriction[l].equalsIgnoreCase("TABLE")) {
            if(this.getTablesTableType.indexOf("TABLE") != -1) {
              return true;
            }
          }
          else if(this.getTablesTypesRestriction[l].equalsIgnoreCase("VIEW")) {
            if(this.getTablesTableType.indexOf("VIEW") != -1) {
              return true;
            }
          }
        }
      }
      else {
        return false;
      }
    }
  }

  /**
   * Each underlying row holds a comma-separated privilege list in column 6 and becomes one result
   * row per privilege. The underlying row only advances when nextTable is set, so
   * "Select,Insert,Grant" yields three rows (Select, Insert, Grant), all with grantable YES; the
   * list is consumed only by reads of column 6.
   */
  private boolean fetchAtPositionTablePrivileges(int index) throws SQLException {
    if(index == 1) {
      this.nextTable = true;
    }
    if(this.nextTable) {
      if(super.fetchAtPosition(index)) {
        this.privString = super.getData(6, 10).getStringNoConvert();
        if(this.privString.indexOf("Grant") == -1) {
          this.grantable = false;
        }
        else {
          this.grantable = true;
        }
        this.nextTable = false;
      }
      else {
        return false;
      }
    }
    // else don't call fetchAtPosition() (i.e., goto next row in underlying implStatement.resultSet). We'll just stay at the current row until we need to break it up!
    return true;
  }

  /**
   * Exported keys: every TABLE-typed table of the catalog other than the primary key table itself
   * is scanned for foreign keys that reference it, and one row is emitted per column pair.
   */
  private boolean fetchAtPositionExportedKeys(int index) throws SQLException {
    if(index == 1) {
      this.primaryKeyTable = (String)mySQLImplStatement.filterDescriptor.getRestriction(3); // Initialize as the exact name.
      this.database = (String)mySQLImplStatement.filterDescriptor.getRestriction(1);
      String schema = (String)mySQLImplStatement.filterDescriptor.getRestriction(2);
      DatabaseMetaData databaseMetaData = mySQLImplStatement.mySQLImplConnection.connection.getMetaData();
      String[] tableTypes = {"TABLE"};
      this.utilityResultSet1 = databaseMetaData.getTables(this.database, schema, "%", tableTypes); // All tables are scanned for foreign keys referencing our primary key table.
      this.keyConstraints = new UtilVectorUnsynced();
      if(this.utilityStatement == null) {
        this.utilityStatement = mySQLImplStatement.mySQLImplConnection.connection.createStatement();
      }
    }
    else {
      // Each later fetch drops the pair just reported; when the current constraint has none left
      // the next queued one takes over, or, if the queue is empty, the table scan below resumes.
      this.currentKeyConstraint.foreignKeyCols.remove(0);
      this.currentKeyConstraint.primaryKeyCols.remove(0);
      if(this.currentKeyConstraint.foreignKeyCols.size() == 0) {
        this.currentKeyConstraint = null;
        if(this.keyConstraints.size() != 0) {
          this.currentKeyConstraint = (MySQLKeyConstraint)this.keyConstraints.remove(0);
        }
      }
    }
    // Keeps reading tables until getConstraints finds a matching constraint; foreignKeyTable is
    // reset to null first so that running out of tables can be detected.
    while(this.currentKeyConstraint == null) {
      this.foreignKeyTable = null;
      while(this.utilityResultSet1.next()) {
        this.foreignKeyTable = this.utilityResultSet1.getString(3);
        if(!this.foreignKeyTable.equalsIgnoreCase(this.primaryKeyTable)) { // Skip the primary key table itself
          break;
        }
      }
      if(this.foreignKeyTable == null) {
        return false; // There are no more tables!
      }
      else {
        try {
          this.getConstraints();
        }
        catch(SQLException e) { // 'SHOW CREATE TABLE' failed; skip this table
        }
      }
    }
    return true;
  }

  /**
   * Imported keys: only the SHOW CREATE TABLE output of the table named by restriction 7 is
   * scanned, with the catalog from restriction 5, and each found column pair becomes one row.
   */
  private boolean fetchAtPositionImportedKeys(int index) throws SQLException {
    if(index == 1) {
      this.foreignKeyTable = (String)mySQLImplStatement.filterDescriptor.getRestriction(7); // Initialize as the exact name.
      this.database = (String)mySQLImplStatement.filterDescriptor.getRestriction(5);
      try {
        this.getConstraints();
      }
      catch(SQLException e) { // 'SHOW CREATE TABLE' failed; no keys are reported
      }
      // No matching constraint, including after a failed SHOW CREATE TABLE, means an empty result.
      if(this.currentKeyConstraint == null) {
        return false;
      }
    }
    else {
      this.currentKeyConstraint.foreignKeyCols.remove(0);
      this.currentKeyConstraint.primaryKeyCols.remove(0);
      if(this.currentKeyConstraint.foreignKeyCols.size() == 0) { // Done with the first entry
        this.currentKeyConstraint = null;
        if(this.keyConstraints.size() == 0) { // There are no more constraints/cross-table keys
          return false;
        }
        else {
          this.currentKeyConstraint = (MySQLKeyConstraint)this.keyConstraints.remove(0);
        }
      }
    }
    return true;
  }

  /**
   * Same walk as imported keys, but with primaryKeyTable set from restriction 3 so getConstraints
   * keeps only keys from the restriction 7 table that reference that table.
   */
  private boolean fetchAtPositionCrossReference(int index) throws SQLException {
    if(index == 1) {
      this.primaryKeyTable = (String)mySQLImplStatement.filterDescriptor.getRestriction(3); // Initialize as the exact name.
      this.foreignKeyTable = (String)mySQLImplStatement.filterDescriptor.getRestriction(7); // Initialize as the exact name.
      this.database = (String)mySQLImplStatement.filterDescriptor.getRestriction(1);
      try {
        this.getConstraints();
      }
      catch(SQLException e) { // 'SHOW CREATE TABLE' failed; no keys are reported
      }
      if(this.currentKeyConstraint == null) {
        return false;
      }
    }
    else {
      this.currentKeyConstraint.foreignKeyCols.remove(0);
      this.currentKeyConstraint.primaryKeyCols.remove(0);
      if(this.currentKeyConstraint.foreignKeyCols.size() == 0) { // Done with the first entry
        this.currentKeyConstraint = null;
        if(this.keyConstraints.size() == 0) { // There are no more constraints/cross-table keys
          return false;
        }
        else {
          this.currentKeyConstraint = (MySQLKeyConstraint)this.keyConstraints.remove(0);
        }
      }
    }
    return true;
  }

  /**
   * Runs SHOW CREATE TABLE for foreignKeyTable and turns each line containing FOREIGN KEY into a
   * MySQLKeyConstraint; the first becomes currentKeyConstraint if none is set, and the rest join
   * the queue. Parsing is per line, so each constraint must sit on one line of the output.
   */
  private void getConstraints() throws SQLException {
    if(this.keyConstraints == null) {
      this.keyConstraints = new UtilVectorUnsynced();
    }
    StringBuffer ccBuf = new StringBuffer("SHOW CREATE TABLE ");
    ccBuf.append("`");
    ccBuf.append(quoteIdentifierBody(this.database));
    ccBuf.append("`.`");
    ccBuf.append(quoteIdentifierBody(this.foreignKeyTable));
    ccBuf.append("`");
    if(this.utilityStatement == null) {
      this.utilityStatement = mySQLImplStatement.mySQLImplConnection.connection.createStatement();
    }

    // Only the first row is read; its column 2 holds the CREATE TABLE text, which is split on
    // newlines below.
    this.utilityResultSet2 = this.utilityStatement.executeQuery(ccBuf.toString());
    this.utilityResultSet2.next();
    String description = this.utilityResultSet2.getString(2);
    StringTokenizer lines = new StringTokenizer(description, "\n");
    StringBuffer displayRemaining = new StringBuffer();
    String line;
    int workingOn = 1;
    int indexFrom;
// Each matching line has the form:
// CONSTRAINT [symbol] FOREIGN KEY
//     [index_name] (index_col_name, ...)
//     REFERENCES tbl_name (index_col_name,...)
//     [ON DELETE reference_option]
//     [ON UPDATE reference_option]
//
// reference_option:
//     RESTRICT | CASCADE | SET NULL | NO ACTION
    char q = mySQLImplStatement.mySQLImplConnection.quotingChar;
    while(lines.hasMoreTokens()) {
      line = lines.nextToken();
      line = line.trim();
      indexFrom = line.indexOf("FOREIGN KEY");
      if(indexFrom != -1) { // This could be a match!
        int nextQ; // Used to find the next quote character
        int referencesFrom;
        // 12 covers the ten letters of REFERENCES, the following space and the opening quote, so
        // in "REFERENCES `parent` (`x`)" the substring runs from p up to the closing quote, giving
        // parent.
        referencesFrom = line.indexOf("REFERENCES") + 12;  // Place just after the quote opening the referenced table name
        String refTable = line.substring(referencesFrom, line.indexOf(q, referencesFrom + 1));
        // With primaryKeyTable set, constraints referencing any other table are skipped; the names
        // are compared without case.
        if(this.primaryKeyTable != null) {
          if(!refTable.equalsIgnoreCase(this.primaryKeyTable)) {
            continue;
          }
        }
        MySQLKeyConstraint constraint = new MySQLKeyConstraint(); // If we get to this point, then this constraint involves our primary key table, so we need to create it and export it
        if(this.currentKeyConstraint == null) {
          this.currentKeyConstraint = constraint;
        }
        else {
          this.keyConstraints.add(constraint);
        }
        constraint.importTable = this.foreignKeyTable;
        constraint.exportTable = refTable;
        // The constraint name is taken between the first two quote characters on the line, which
        // for "CONSTRAINT `fk1` FOREIGN KEY ..." gives fk1.
        int nameFrom = line.indexOf(q) + 1;
        constraint.name = line.substring(nameFrom, line.indexOf(q, nameFrom));
        if(this.currentKeyConstraint == null) {
          this.currentKeyConstraint = constraint;
        }
        // Rules are found by plain substring search on the line; a line with neither clause gets
        // importedKeyNoAction for both update and delete.
        if(line.indexOf("ON UPDATE CASCADE") != -1) {
          constraint.updateRule = DatabaseMetaData.importedKeyCascade;
        }
        else if(line.indexOf("ON UPDATE SET NULL") != -1) {
          constraint.updateRule = DatabaseMetaData.importedKeySetNull;
        }
        else if(line.indexOf("ON UPDATE RESTRICT") != -1) {
          constraint.updateRule = DatabaseMetaData.importedKeyRestrict;
        }
        else { // Default is 'NO ACTION'
          constraint.updateRule = DatabaseMetaData.importedKeyNoAction;
        }
        if(line.indexOf("ON DELETE CASCADE") != -1) {
          constraint.deleteRule = DatabaseMetaData.importedKeyCascade;
        }
        else if(line.indexOf("ON DELETE SET NULL") != -1) {
          constraint.deleteRule = DatabaseMetaData.importedKeySetNull;
        }
        else if(line.indexOf("ON DELETE RESTRICT") != -1) {
          constraint.deleteRule = DatabaseMetaData.importedKeyRestrict;
        }
        else { // Default is no action
          constraint.deleteRule = DatabaseMetaData.importedKeyNoAction;
        }
        // The first ')' after "FOREIGN KEY" closes the local column list; subtracting 1 moves back
        // onto the closing quote before that ')'. The loop below stops once the start of the next
        // name lies past this point, so columns after that ')' are never taken as foreign key
        // columns.
        int endKeys = line.indexOf(')', indexFrom) - 1; // End of the foreign key column list
        indexFrom = line.indexOf(q, indexFrom) + 1; // Sits on first char of the first foreign key col
        nextQ = line.indexOf(q, indexFrom); // Sits on the quote closing the column name
        // Traced through "CONSTRAINT `fk1` FOREIGN KEY (`a`, `b`) REFERENCES `parent` (`x`, `y`)"
        // with a backtick as quote: a and b are added, then the next quote found opens parent,
        // which lies past endKeys, so the loop stops.
        while(indexFrom < endKeys) {
          String foreignColName = line.substring(indexFrom, nextQ);
          constraint.foreignKeyCols.add(foreignColName);
          indexFrom = line.indexOf(q, nextQ + 1) + 1; // Sits on first char of the next foreign key col
          nextQ = line.indexOf(q, indexFrom + 1);
        }
        // Skips the "(`" that opens the referenced column list. Each pass takes the next quoted
        // name; once no quote character is left, indexOf gives -1, indexFrom becomes 0 and the
        // loop ends, so the example adds x and y.
        indexFrom = line.indexOf('(', indexFrom) + 2; // Sits on the first char of the first primary key col
        nextQ = line.indexOf(q, indexFrom); // Sits on the quote closing the primary key col
        while(indexFrom > 0) {
          String primaryColName = line.substring(indexFrom, nextQ);
          constraint.primaryKeyCols.add(primaryColName);
          indexFrom = line.indexOf(q, nextQ + 1) + 1; // Sits on the first char of the next primary key col
          nextQ = line.indexOf(q, indexFrom + 1); // Sits on the quote closing the next primary key col
        }
      }
    }
  }

  /**
   * Loops over underlying rows until one passes the unique-only check or the rows run out, in
   * which case the result set ends.
   */
  private boolean fetchAtPositionIndexInfo(int index) throws SQLException {
    boolean keepLooking = true;
    while(keepLooking) {
      if(super.fetchAtPosition(index)) {
        // With the unique-only flag set, rows are skipped until one whose Non_unique (second
        // column) is 0.
        if(((Boolean)mySQLImplStatement.filterDescriptor.getRestriction(4)).booleanValue()) {
          if(super.getData(2, 4).getIntegerNoConvert() == 0) {
            keepLooking = false;
          }
        }
        else {
          keepLooking = false;
        }
      }
      else {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the next underlying row whose key text (column 4) starts with PRI or UNI and, unless
   * restriction 12 allows nullable columns, whose nullable text (column 3) is exactly "NO". The
   * row's type text in column 2 is then split into a name, a size and decimals.
   */
  private boolean fetchAtPositiongetBestRowIdentifier(int index) throws SQLException {
    boolean keepLooking = true;
    Boolean nullable = (Boolean)mySQLImplStatement.filterDescriptor.getRestriction(12);
    Integer scope = (Integer)mySQLImplStatement.filterDescriptor.getRestriction(1);
    while(keepLooking) {
      if(super.fetchAtPosition(index)) {
        String cKey = super.getData(4, 10).getStringNoConvert();
        if(cKey != null) {
          if(cKey.startsWith("PRI") || cKey.startsWith("UNI")) {
            String cNullable = super.getData(3, 10).getStringNoConvert();
            if(nullable.booleanValue() || cNullable.equals("NO")) {
              keepLooking = false; // We found the column that matches this criteria
            }
          }
        }
      }
      else {
        return false;
      }
    }
    this.getBestRowIdType = super.getData(2, 10).getStringNoConvert();
    // Default size for types without parentheses, such as date: serverVarMaxAllowedPacket less 4,
    // with no decimals.
    this.getBestRowIdSize = mySQLImplStatement.mySQLImplConnection.serverVarMaxAllowedPacket - 4;
    this.getBestRowIdDecimals = 0;
    // For enums the size becomes the longest comma-separated token of the text between '(' and
    // ')', with two characters taken off each token, and the name becomes plain enum.
    if(this.getBestRowIdType.indexOf("enum") != -1) {
      String enumValues = this.getBestRowIdType.substring(this.getBestRowIdType.indexOf("("), this.getBestRowIdType.indexOf(")"));
      StringTokenizer st = new StringTokenizer(enumValues, ",");
      int max = 0;
      while(st.hasMoreTokens()) {
        max = Math.max(max, st.nextToken().length() - 2); // Remove quotes
      }
      this.getBestRowIdSize = max;
      this.getBestRowIdDecimals = 0;
      this.getBestRowIdType = "enum";
    }
    else if(this.getBestRowIdType.indexOf("(") != -1) {
      // decimal(10,2) gives size 10, decimals 2 and name decimal; int(11) gives size 11 and name
      // int.
      if(this.getBestRowIdType.indexOf(",") != -1) {
        this.getBestRowIdSize = Integer.parseInt(this.getBestRowIdType.substring(this.getBestRowIdType.indexOf("(") + 1, this.getBestRowIdType.indexOf(",")));
        this.getBestRowIdDecimals = Integer.parseInt(this.getBestRowIdType.substring(this.getBestRowIdType.indexOf(",") + 1, this.getBestRowIdType.indexOf(")")));
      }
      else {
        this.getBestRowIdSize = Integer.parseInt(this.getBestRowIdType.substring(this.getBestRowIdType.indexOf("(") + 1, this.getBestRowIdType.indexOf(")")));
      }
      this.getBestRowIdType = this.getBestRowIdType.substring(0, this.getBestRowIdType.indexOf("("));
    }
    return true;
  }

  /**
   * Returns the next underlying row whose type text (column 2) contains lowercase timestamp,
   * reporting it as TIMESTAMP with size 19 and no decimals; rows of any other type are skipped.
   */
  private boolean fetchAtPositiongetVersionColumns(int index) throws SQLException {
    while(super.fetchAtPosition(index)) {
      this.getBestRowIdType = super.getData(2, 10).getStringNoConvert();
      if(this.getBestRowIdType.indexOf("timestamp") != -1) {
        this.getBestRowIdSize = 19;
        this.getBestRowIdDecimals = 0;
        this.getBestRowIdType = "TIMESTAMP";
        return true;
      }
    }
    return false;
  }

  /**
   * Each handler below writes the requested column into this.data, which is returned after the
   * switch. Codes 7 and 18 share one handler, as do 10, 11 and 12; code 9 and any code not listed
   * go to the underlying result set.
   */
  public BaseData getData(int columnIndex, int targetBaseDataType) throws SQLException {
    switch(implStatement.databaseMetaDataResultSet) {
      case 1: this.getDataTables(columnIndex, targetBaseDataType); break;
      case 2: this.getDataColumns(columnIndex, targetBaseDataType); break;
      case 5: this.getDataProcedures(columnIndex, targetBaseDataType); break;
      case 6: this.getDataProcedureColumns(columnIndex, targetBaseDataType); break;
      case 7:
      case 18: this.getDataBestRowIndentifier(columnIndex, targetBaseDataType); break;
      case 10:
      case 11:
      case 12: this.getDataImportedExportedKeysOrCrossReference(columnIndex, targetBaseDataType); break;
      case 13: this.getDataIndexInfo(columnIndex, targetBaseDataType); break;
      case 14: this.getDataPrimaryKeys(columnIndex, targetBaseDataType); break;
      case 16: this.getDataTablePrivileges(columnIndex, targetBaseDataType); break;
      case 23: this.getDataFunctions(columnIndex, targetBaseDataType); break;
      case 24: this.getDataFunctionColumns(columnIndex, targetBaseDataType); break;
      case 9: // All of the first eight columns are read as strings, then handled by the underlying result set
        mySQLImplStatement.columnsInfo[0].baseDataType = 10;
        mySQLImplStatement.columnsInfo[1].baseDataType = 10;
        mySQLImplStatement.columnsInfo[2].baseDataType = 10;
        mySQLImplStatement.columnsInfo[3].baseDataType = 10;
        mySQLImplStatement.columnsInfo[4].baseDataType = 10;
        mySQLImplStatement.columnsInfo[5].baseDataType = 10;
        mySQLImplStatement.columnsInfo[6].baseDataType = 10;
        mySQLImplStatement.columnsInfo[7].baseDataType = 10;
        // fall through
      default: return super.getData(columnIndex, targetBaseDataType);
    }
    return this.data;
  }

  /**
   * The catalog is resolved on first read because fetchAtPositionTables does not set it. Columns 2
   * and 5 to 10 are null.
   */
  private void getDataTables(int columnIndex, int targetBaseDataType) throws SQLException {
    switch(columnIndex) {
      case 1:
        if(this.database == null) {
          this.database = MySQLImplDatabaseMetaData.getDatabase(mySQLImplStatement.mySQLImplConnection, (String)mySQLImplStatement.filterDescriptor.getRestriction(1));
        }
        this.data.setString(this.database); // Database
        return;
      case 2:
        this.data.setNull(10); // No schema
        return;
      case 3:
        this.data.setString(super.getData(1, 10).getStringNoConvert()); // Table name
        return;
      case 4:
        // Only with the version5orLater flag is the saved type text used: exactly "BASE TABLE"
        // gives TABLE, and any other text gives VIEW.
        if(mySQLImplStatement.mySQLImplConnection.version5orLater) {
          if(this.getTablesTableType.equals("BASE TABLE")) {
            this.data.setString("TABLE");
          }
          else {
            this.data.setString("VIEW");
          }
        }
        else {
          this.data.setString("TABLE");
        }
        return; // Note that this is 'TABLE' | 'VIEW'
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
        this.data.setNull(10);
        return;
    }
  }

  /**
   * Column 1 comes from the databaseName connect property, not from this.database. Columns not
   * listed, such as 13 to 15, are null through the default branch.
   */
  private void getDataColumns(int columnIndex, int targetBaseDataType) throws SQLException {
    switch(columnIndex) {
      case 1:
        this.data.setString(mySQLImplStatement.mySQLImplConnection.connectProps.get("databaseName"));
        return;
      case 2:
        this.data.setNull(10);
        return;
      case 3:
        this.data.setString(this.getColumnsCurrentTableName);
        return;
      case 4:
        this.data.setString(this.getColumnsColumnName);
        return;
      case 5:
        this.data.setShort(this.getColumnsDataType);
        return; // SHORT
      case 6:
        this.data.setString(this.getColumnsTypeName);
        return;
      case 7:
        this.data.setInteger(this.getColumnsColumnSize);
        return;
      case 8:
        this.data.setInteger(this.getColumnsBufferLength);
        return;
      case 9:
        // DOUBLE with no length gets size 15 and 31 digits from getColumnsDescribeType, so this
        // column is null; DOUBLE(10,2) reports 2.
        if((this.getColumnsDataType == Types.REAL || this.getColumnsDataType == Types.DOUBLE)
            && this.getColumnsColumnSize < this.getColumnsDecimalDigits) { // A scale larger than the precision is reported as null
          this.data.setNull(4);
        }
        else {
          this.data.setInteger(this.getColumnsDecimalDigits);
        }
        return;
      case 10:
        this.data.setInteger(this.getColumnsPrecRadix);
        return;
      case 11:
        this.data.setInteger(this.getColumnsNullability);
        return;
      case 12:
        this.data.setString(this.getColumnsRemarks);
        return;
      case 16:
        this.data.setInteger(this.getColumnsCharOctetLength);
        return;
      case 17:
        this.data.setInteger(this.getColumnsColumnOrdinal);
        return;
      case 18:
        this.data.setString(this.getColumnsIsNullable);
        return;
      case 23:
        this.data.setString(this.getColumnsIsAutoIncrement);
        return;
      default:
        this.data.setNull(10);
        return;
    }
  }

  /**
   * Column 1 is the catalog saved by fetchAtPositionProcedures, the name and remarks come from
   * underlying columns 2 and 8, and column 5 is the constant 1.
   */
  private void getDataFunctions(int columnIndex, int targetBaseDataType) throws SQLException {
    switch(columnIndex) {
      case 1:
        this.data.setString(this.getProceduresCat); // Database
        return;
      case 3:
        this.data.setString(super.getData(2, 10).getStringNoConvert());
        return;
      case 4:
        this.data.setString(super.getData(8, 10).getStringNoConvert());
        return;
      case 5:
        this.data.setInteger(1);
        return;
      default:
        this.data.setNull(10);
        return;
    }
  }

  private void getDataFunctionColumns(int columnIndex, int targetBaseDataType) throws SQLException {
    switch(columnIndex) {
      case 1:
        this.data.setString(this.database); // Database
        return;
      case 3:
        this.data.setString(this.getProcedureColumnsCurrentProcName);
        return;
      case 4:
        // "IN p1 INT" has a second space, so the name is the text between the two spaces, p1; "p1
        // INT" and "RETURNS INT" have only one, so the first word is used, p1 or RETURNS.
        int firstSpace = this.getProcedureColumnsCurrentParameter.indexOf(' ');
        int secondSpace = this.getProcedureColumnsCurrentParameter.indexOf(' ', firstSpace + 1);
        String firstToken;
        if(secondSpace == -1) {
          firstToken = this.getProcedureColumnsCurrentParameter.substring(0, firstSpace).trim();
        }
        else {
          firstToken = this.getProcedureColumnsCurrentParameter.substring(firstSpace, secondSpace).trim();
        }
        // The RETURNS entry is reported under the name RETURN_TYPE, with the column type
        // functionReturn below.
        if(firstToken.equalsIgnoreCase("RETURNS")) {
          this.data.setString("RETURN_TYPE");
        }
        else {
          this.data.setString(this.getProcedureColumnsCurrentParameter.substring(0, firstSpace).trim());
        }
        return;
      case 5:
        // The mode is the text before the first space: IN, OUT and RETURNS map to their constants,
        // and anything else, including INOUT or a bare name as in "p1 INT", is reported as
        // procedureColumnInOut.
        int firstColSpace = this.getProcedureColumnsCurrentParameter.indexOf(' ');
        String colMode = this.getProcedureColumnsCurrentParameter.substring(0, firstColSpace);
        if(colMode.equalsIgnoreCase("IN")) {
          this.data.setInteger(DatabaseMetaData.procedureColumnIn);
        }
        else if(colMode.equalsIgnoreCase("OUT")) {
          this.data.setInteger(DatabaseMetaData.procedureColumnOut);
        }
        else if(colMode.equalsIgnoreCase("RETURNS")) {
          this.data.setInteger(DatabaseMetaData.functionReturn);
        }
        else {
          this.data.setInteger(DatabaseMetaData.procedureColumnInOut);
        }
        return;
      case 6:
        // The type columns reuse the fields that getColumnsDescribeType filled during the fetch;
        // column 12 is the constant 0.
        this.data.setShort(this.getColumnsDataType);
        return;
      case 7:
        this.data.setString(this.getColumnsTypeName);
        return;
      case 8:
        this.data.setInteger(this.getColumnsColumnSize);
        return; // i.e., the precision
      case 9:
        this.data.setInteger(this.getColumnsBufferLength);
        return; // i.e., the length
      case 10:
        if((this.getColumnsDataType == Types.REAL || this.getColumnsDataType == Types.DOUBLE)
            && this.getColumnsColumnSize < this.getColumnsDecimalDigits) { // A scale larger than the precision is reported as null
          this.data.setNull(4);
        }
        else {
          this.data.setInteger(this.getColumnsDecimalDigits);
        }
        return; // i.e., the getColumnsDecimalDigits
      case 11:
        this.data.setInteger(this.getColumnsPrecRadix);
        return;
      case 12:
        this.data.setInteger(0);
        return;
      case 13:
        this.data.setNull(10);
        return;
      case 14:
        this.data.setInteger(this.getColumnsCharOctetLength);
        return;
      case 15:
        this.data.setInteger(this.getColumnsColumnOrdinal);
        return;
      case 16:
        this.data.setString(this.getColumnsIsNullable);
        return;
      case 17:
        this.data.setNull(10);
        return;
      default:
        this.data.setNull(10);
        return;
    }
  }

  /**
   * Column 1 is the catalog kept by the fetch, the name and remarks come from underlying columns 2
   * and 8, column 8 is procedureNoResult, and every other column is null.
   */
  private void getDataProcedures(int columnIndex, int targetBaseDataType) throws SQLException {
    switch(columnIndex) {
      case 1:
        this.data.setString(this.getProceduresCat); // Database
        return;
      case 3:
        this.data.setString(super.getData(2, 10).getStringNoConvert());
        return;
      case 7:
        this.data.setString(super.getData(8, 10).getStringNoConvert());
        return;
      case 8:
        this.data.setInteger(DatabaseMetaData.procedureNoResult);
        return;
      default:
        this.data.setNull(10);
        return;
    }
  }

  /**
   * Laid out like getDataFunctionColumns for columns 1 to 12 except that a RETURNS entry is not
   * treated specially; octet length, ordinal and nullability sit in columns 17 to 19.
   */
  private void getDataProcedureColumns(int columnIndex, int targetBaseDataType) throws SQLException {
    switch(columnIndex) {
      case 1:
        this.data.setString(this.database); // Database
        return;
      case 3:
        this.data.setString(this.getProcedureColumnsCurrentProcName);
        return;
      case 4:
        int firstSpace = this.getProcedureColumnsCurrentParameter.indexOf(' ');
        int secondSpace = this.getProcedureColumnsCurrentParameter.indexOf(' ', firstSpace + 1);
        if(secondSpace == -1) {
          this.data.setString(this.getProcedureColumnsCurrentParameter.substring(0, firstSpace).trim());
        }
        else {
          this.data.setString(this.getProcedureColumnsCurrentParameter.substring(firstSpace, secondSpace).trim());
        }
        return;
      case 5:
        int firstColSpace = this.getProcedureColumnsCurrentParameter.indexOf(' ');
        String colMode = this.getProcedureColumnsCurrentParameter.substring(0, firstColSpace);
        if(colMode.equalsIgnoreCase("IN")) {
          this.data.setInteger(DatabaseMetaData.procedureColumnIn);
        }
        else if(colMode.equalsIgnoreCase("OUT")) {
          this.data.setInteger(DatabaseMetaData.procedureColumnOut);
        }
        else {
          this.data.setInteger(DatabaseMetaData.procedureColumnInOut);
        }
        return;
      case 6:
        this.data.setShort(this.getColumnsDataType);
        return;
      case 7:
        this.data.setString(this.getColumnsTypeName);
        return;
      case 8:
        this.data.setInteger(this.getColumnsColumnSize);
        return; // i.e., the precision
      case 9:
        this.data.setInteger(this.getColumnsBufferLength);
        return; // i.e., the length
      case 10:
        if((this.getColumnsDataType == Types.REAL || this.getColumnsDataType == Types.DOUBLE)
            && this.getColumnsColumnSize < this.getColumnsDecimalDigits) { // A scale larger than the precision is reported as null
          this.data.setNull(4);
        }
        else {
          this.data.setInteger(this.getColumnsDecimalDigits);
        }
        return; // i.e., the getColumnsDecimalDigits
      case 11:
        this.data.setInteger(this.getColumnsPrecRadix);
        return;
      case 12:
        this.data.setInteger(0);
        return;
      case 13:
        this.data.setNull(10);
        return;
      case 14:
        this.data.setNull(10);
        return;
      case 15:
        this.data.setNull(10);
        return;
      case 16:
        this.data.setNull(10);
        return;
      case 17:
        this.data.setInteger(this.getColumnsCharOctetLength);
        return;
      case 18:
        this.data.setInteger(this.getColumnsColumnOrdinal);
        return;
      case 19:
        this.data.setString(this.getColumnsIsNullable);
        return;
      case 20:
        this.data.setNull(10);
        return;
      default:
        this.data.setNull(10);
        return;
    }
  }

  private void getDataPrimaryKeys(int columnIndex, int targetBaseDataType) throws SQLException {
    // Resolved on first read because no primary-key fetch handler sets it.
    if(this.database == null) {
      this.database = MySQLImplDatabaseMetaData.getDatabase(mySQLImplStatement.mySQLImplConnection, (String)mySQLImplStatement.filterDescriptor.getRestriction(1));
    }
    // Underlying columns are remapped: table name from 1, column name from 5, sequence from 4
    // (converted using the connection's exceptions setting), and key name from 3.
    switch(columnIndex) {
      case 1:
        this.data.setString(this.database);
        return;
      case 2:
        this.data.setNull(10);
        return;
      case 3:
        this.data.setString(super.getData(1, 10).getStringNoConvert());
        return;
      case 4:
        this.data.setString(super.getData(5, 10).getStringNoConvert());
        return;
      case 5:
        this.data.setInteger(super.getData(4, 4).getInteger(mySQLImplStatement.mySQLImplConnection.exceptions));
        return;
      case 6:
        this.data.setString(super.getData(3, 10).getStringNoConvert());
        return;
    }
  }

  /**
   * Every constraint column reads currentKeyConstraint, which the three fetch handlers leave
   * non-null whenever they return true; element 0 of each column list is the current pair.
   */
  private void getDataImportedExportedKeysOrCrossReference(int columnIndex, int targetBaseDataType) throws SQLException {
    switch(columnIndex) {
      case 1:
        this.data.setString(this.database); // database
        return;
      case 2:
        this.data.setNull(10);
        return;
      case 3:
        this.data.setString(this.currentKeyConstraint.exportTable);
        return;
      case 4:
        this.data.setString((String)this.currentKeyConstraint.primaryKeyCols.elementAt(0));
        return;
      case 5:
        this.data.setString(this.database); // database
        return;
      case 6: // we don't have a schema
        this.data.setNull(10);
        return;
      case 7:
        this.data.setString(this.currentKeyConstraint.importTable);
        return;
      case 8:
        this.data.setString((String)this.currentKeyConstraint.foreignKeyCols.elementAt(0));
        return;
      case 9:
        // Each read returns the current value and then adds one to it.
        this.data.setInteger(this.currentKeyConstraint.currentKeySeq++);
        return;
      case 10:
        this.data.setInteger(this.currentKeyConstraint.updateRule);
        return;
      case 11:
        this.data.setInteger(this.currentKeyConstraint.deleteRule);
        return;
      case 12:
        this.data.setString(this.currentKeyConstraint.name);
        return;
      case 13:
        this.data.setNull(10);
        return;
      case 14:
        this.data.setInteger(DatabaseMetaData.importedKeyNotDeferrable);
        return;
    }
  }

  /**
   * Underlying columns are remapped: table from 1, index name from 3, ordinal from 4, column name
   * from 5, and columns 6 and 7 pass through. The index type is tableIndexOther and pages is 0.
   */
  private void getDataIndexInfo(int columnIndex, int targetBaseDataType) throws SQLException {
    switch(columnIndex) {
      case 1:
        if(this.database == null) {
          this.database = MySQLImplDatabaseMetaData.getDatabase(mySQLImplStatement.mySQLImplConnection, (String)mySQLImplStatement.filterDescriptor.getRestriction(1));
        }
        this.data.setString(this.database);
        return;
      case 2:
        this.data.setNull(10); // no schema for MySQL
        return;
      case 3:
        this.data.setString(super.getData(1, 10).getStringNoConvert());
        return;
      case 4:
        // A non-zero Non_unique (second column) is reported as true.
        this.data.setBoolean(super.getData(2, 4).getIntegerNoConvert() != 0);
        return;
      case 5:
        this.data.setNull(10);
        return;
      case 6:
        this.data.setString(super.getData(3, 10).getStringNoConvert());
        return;
      case 7:
        this.data.setInteger(DatabaseMetaData.tableIndexOther);
        return;
      case 8:
        this.data.setInteger(super.getData(4, 4).getIntegerNoConvert());
        return;
      case 9:
        this.data.setString(super.getData(5, 10).getStringNoConvert());
        return;
      case 10:
        this.data.setString(super.getData(6, 10).getStringNoConvert());
        return;
      case 11:
        this.data.setInteger(super.getData(7, 4).getIntegerNoConvert());
        return;
      case 12:
        this.data.setInteger(0);
        return;
      case 13:
        this.data.setNull(10);
        return;
    }
  }

  /**
   * Shared by best-row and version-column results; column 5 is size plus decimals, so
   * decimal(10,2) reports 12 and a version column 19.
   */
  private void getDataBestRowIndentifier(int columnIndex, int targetBaseDataType) throws SQLException {
    switch(columnIndex) {
      case 1:
        this.data.setInteger(DatabaseMetaData.bestRowSession);
        return;
      case 2:
        this.data.setString(super.getData(1, 10).getStringNoConvert());
        return;
      case 3:
        this.data.setInteger(MySQLConstants.mysqlToJDBCType(this.getBestRowIdType));
        return;
      case 4:
        this.data.setString(this.getBestRowIdType);
        return;
      case 5:
        this.data.setInteger(this.getBestRowIdSize + this.getBestRowIdDecimals);
        return;
      case 6:
        this.data.setInteger(0);
        return;
      case 7:
        this.data.setShort((short)this.getBestRowIdDecimals);
        return;
      case 8:
        this.data.setInteger(1);
        return; // Always reported as not a pseudo column
    }
  }

  private void getDataTablePrivileges(int columnIndex, int targetBaseDataType) throws SQLException {
    switch(columnIndex) {
      // Each read of column 6 hands out one privilege: with "Select,Insert" the first read yields
      // Select and keeps "Insert", and the next yields Insert and sets nextTable so the following
      // fetch advances the underlying row.
      case 6:
        int nextPos = this.privString.indexOf(',');
        if(nextPos != -1) {
          this.data.setString(this.privString.substring(0, nextPos));
          this.privString = this.privString.substring(nextPos + 1);
        }
        else {
          this.data.setString(this.privString);
          this.nextTable = true;
        }
        return;
      case 7:
        if(this.grantable) {
          this.data.setString("YES");
        }
        else {
          this.data.setString("NO");
        }
        return;
      default:
        // Every other column is read from the same position of the underlying row as a string.
        this.data.setString(super.getData(columnIndex, 10).getStringNoConvert());
        return;
    }
  }

  private void getDataCatalogs(int columnIndex, int targetBaseDataType) throws SQLException {
  }

// Private utility methods --------------------------------------------------------------------------------------------
  private static String quoteIdentifierBody(String name) {
    if(name == null) {
      return null;
    }
    StringBuffer buf = new StringBuffer(name.length() + 8);
    for(int i = 0 ; i < name.length() ; i++) {
      char c = name.charAt(i);
      if(c == '`') {
        buf.append('`');
      }
      buf.append(c);
    }
    return buf.toString();
  }

  /**
   * Puts a backslash before each backslash and single quote so the value can sit inside '...':
   * it's becomes it\'s. The value must not be null; the only caller checks for null first.
   */
  private static String quoteStringLiteralBody(String value) {
    StringBuffer buf = new StringBuffer(value.length() + 8);
    for(int i = 0 ; i < value.length() ; i++) {
      char c = value.charAt(i);
      if(c == '\\' || c == '\'') {
        buf.append('\\');
      }
      buf.append(c);
    }
    return buf.toString();
  }

  /**
   * Resets every type field so nothing carries over from the previous row, then derives them from
   * a type string such as "int(11) unsigned" and the raw nullability and extra texts. The string
   * is upper-cased for matching, and mysqlType keeps only the bare name before any '('.
   */
  private void getColumnsDescribeType(String typeName, String isNullable, String isAutoIncrement) throws SQLException {
    this.getColumnsIsNullable = null;
    this.getColumnsIsAutoIncrement = null;
    this.getColumnsTypeName = null;
    this.getColumnsBufferLength = 0;
    this.getColumnsCharOctetLength = 0;
    this.getColumnsColumnSize = 0;
    this.getColumnsDecimalDigits = 0;
    this.getColumnsNullability = 0;
    this.getColumnsPrecRadix = 10;
    this.getColumnsDataType = 0;
    String mysqlType = ""; // This will be the name of the MySQL type only, w/o the (size) following it, if any.
    String tempMysqlType = typeName.toUpperCase();
    int start = tempMysqlType.indexOf("(");
    if(start != -1) {
      mysqlType = tempMysqlType.substring(0, start);
    }
    else {
      mysqlType = tempMysqlType;
    }
    // A BINARY flag anywhere in the type turns CHAR into BINARY and VARCHAR into VARBINARY; with
    // treatBinaryAsChar those two are mapped back, so "VARCHAR(20) BINARY" then stays VARCHAR.
    if(tempMysqlType.indexOf("BINARY") != -1) { // Specially treat binaries now
      if(mysqlType.equals("CHAR")) {
        mysqlType = "BINARY";
      }
      else if(mysqlType.equals("VARCHAR")) {
        mysqlType = "VARBINARY";
      }
    }
    if(mySQLImplStatement.mySQLImplConnection.treatBinaryAsChar) {
      if(mysqlType.equals("BINARY")) {
        mysqlType = "CHAR";
      }
      else if(mysqlType.equals("VARBINARY")) {
        mysqlType = "VARCHAR";
      }
    }
    // The bare name contains UNSIGNED only when there were no parentheses: "INT UNSIGNED" is cut
    // to INT just before the space.
    start = mysqlType.indexOf("UNSIGNED"); // Strip out and treat as signed
    if(start != -1) {
      mysqlType = mysqlType.substring(0, start - 1);
    }
    String displayType; // The reported type name, keeping UNSIGNED
    // Unsigned types keep UNSIGNED in the reported name, but the JDBC code comes from a wider
    // type: INT or INTEGER is looked up as BIGINT, and BIGINT as DECIMAL; other unsigned types
    // keep their own name.
    start = tempMysqlType.indexOf("UNSIGNED");
    if(start != -1) {
      displayType = mysqlType + " UNSIGNED";
      if(mysqlType.equals("INT") || mysqlType.equals("INTEGER")) {
        mysqlType = "BIGINT";
      }
      else if(mysqlType.equals("BIGINT")) {
        mysqlType = "DECIMAL";
      }
    }
    else {
      displayType = mysqlType;
    }
    this.getColumnsDataType = (short)MySQLConstants.mysqlToJDBCType(mysqlType);
    // INT is reported as INTEGER, and INT UNSIGNED as INTEGER UNSIGNED.
    if(displayType.equals("INT")) {
      this.getColumnsTypeName = "INTEGER";
    }
    else if(displayType.equals("INT UNSIGNED")) {
      this.getColumnsTypeName = "INTEGER UNSIGNED";
    }
    else {
      this.getColumnsTypeName = displayType;
    }
    if(tempMysqlType != null) {
      if(tempMysqlType.startsWith("ENUM") || tempMysqlType.startsWith("SET")) {
        // ENUM('a','bcd') gives the size of the longest value, 3; SET('a','bcd') adds the lengths
        // plus one comma between each pair, 1 + 3 + 1 = 5.
        String entryField = tempMysqlType.substring(tempMysqlType.indexOf("(") + 1, tempMysqlType.lastIndexOf(")"));
        StringTokenizer tokenizer = new StringTokenizer(entryField, ",");
        int max = 0;
        int numEntries = 0;
        if(tempMysqlType.startsWith("ENUM")) {
          while(tokenizer.hasMoreTokens()) {
            max = Math.max(max, tokenizer.nextToken().length() - 2); // Remove quotes
          }
        }
        else { // SET
          while(tokenizer.hasMoreTokens()) {
            max += (tokenizer.nextToken().length() - 2);
            numEntries++;
          }
          max += numEntries - 1; // lengths of entries minus quotes plus commas
        }
        this.getColumnsColumnSize = max;
        this.getColumnsDecimalDigits = 0;
      }
      else if(tempMysqlType.indexOf(",") != -1) { // It's got digits in it
        // DECIMAL(10,2) gives size 10 and 2 digits.
        this.getColumnsColumnSize = Integer.parseInt(tempMysqlType.substring(tempMysqlType.indexOf("(") + 1, tempMysqlType.indexOf(",")));
        this.getColumnsDecimalDigits = Integer.parseInt(tempMysqlType.substring(tempMysqlType.indexOf(",") + 1, tempMysqlType.indexOf(")")));
      }
      else if(tempMysqlType.startsWith("TIMESTAMP")) {
        this.getColumnsColumnSize = 19;
        this.getColumnsDecimalDigits = 0;
      }
      else {
        this.getColumnsColumnSize = 0;
        this.getColumnsDecimalDigits = 0;
        // The number in parentheses is the size, capped for the integer types at their digit
        // count: SMALLINT(6) becomes 5 and TINYINT(1) stays 1. The caps compare against
        // displayType, so INT(11) UNSIGNED matches none of them and keeps 11.
        if(tempMysqlType.indexOf("(") != -1) {
          int closeParens = tempMysqlType.indexOf(")");
          if(closeParens == -1) {
            closeParens = tempMysqlType.length();
          }
          this.getColumnsColumnSize = Integer.parseInt(tempMysqlType.substring(tempMysqlType.indexOf("(") + 1, closeParens));
          if(displayType.equalsIgnoreCase("tinyint")) {
            this.getColumnsColumnSize = (this.getColumnsColumnSize < 4) ? this.getColumnsColumnSize : 3;
          }
          else if(displayType.equalsIgnoreCase("smallint")) {
            this.getColumnsColumnSize = (this.getColumnsColumnSize < 6) ? this.getColumnsColumnSize : 5;
          }
          else if(displayType.equalsIgnoreCase("mediumint") || displayType.equalsIgnoreCase("int24")) {
            this.getColumnsColumnSize = (this.getColumnsColumnSize < 9) ? this.getColumnsColumnSize : 8;
          }
          else if(displayType.equalsIgnoreCase("int") || displayType.equalsIgnoreCase("integer")) {
            this.getColumnsColumnSize = (this.getColumnsColumnSize < 11) ? this.getColumnsColumnSize : 10;
          }
          else if(displayType.equalsIgnoreCase("bigint")) {
            this.getColumnsColumnSize = (this.getColumnsColumnSize < 20) ? this.getColumnsColumnSize : 19;
          }
        }
        else if(mysqlType.equalsIgnoreCase("tinyint")) {
          this.getColumnsColumnSize = 3;
        }
        else if(mysqlType.equalsIgnoreCase("smallint")) {
          this.getColumnsColumnSize = 5;
        }
        else if(mysqlType.equalsIgnoreCase("mediumint")) {
          this.getColumnsColumnSize = 8;
        }
        else if(mysqlType.equalsIgnoreCase("int")) {
          this.getColumnsColumnSize = 10;
        }
        else if(mysqlType.equalsIgnoreCase("integer")) {
          this.getColumnsColumnSize = 10;
        }
        else if(mysqlType.equalsIgnoreCase("bigint")) {
          this.getColumnsColumnSize = 19;
        }
        else if(mysqlType.equalsIgnoreCase("int24")) {
          this.getColumnsColumnSize = 8;
        }
        else if(mysqlType.equalsIgnoreCase("real")) {
          this.getColumnsColumnSize = 15;
          this.getColumnsDecimalDigits = 31;
        }
        else if(mysqlType.equalsIgnoreCase("float")) {
          this.getColumnsColumnSize = 7;
          this.getColumnsDecimalDigits = 31;
        }
        else if(mysqlType.equalsIgnoreCase("decimal")) {
          this.getColumnsColumnSize = 12;
        }
        else if(mysqlType.equalsIgnoreCase("numeric")) {
          this.getColumnsColumnSize = 12;
        }
        else if(mysqlType.equalsIgnoreCase("double")) {
          this.getColumnsColumnSize = 15;
          this.getColumnsDecimalDigits = 31;
        }
        else if(mysqlType.equalsIgnoreCase("char")) {
          this.getColumnsColumnSize = 1;
        }
        else if(mysqlType.equalsIgnoreCase("varchar")) {
          this.getColumnsColumnSize = 255;
        }
        else if(mysqlType.equalsIgnoreCase("date")) {
          this.getColumnsColumnSize = 10;
        }
        else if(mysqlType.equalsIgnoreCase("time")) {
          this.getColumnsColumnSize = 8;
        }
        else if(mysqlType.equalsIgnoreCase("timestamp")) {
          this.getColumnsColumnSize = 19;
        }
        else if(mysqlType.equalsIgnoreCase("datetime")) {
          this.getColumnsColumnSize = 19;
        }
        else if(mysqlType.equalsIgnoreCase("tinyblob")) {
          this.getColumnsColumnSize = 255;
        }
        else if(mysqlType.equalsIgnoreCase("blob")) {
          this.getColumnsColumnSize = 65535;
        }
        else if(mysqlType.equalsIgnoreCase("mediumblob")) {
          this.getColumnsColumnSize = 16777215;
        }
        else if(mysqlType.equalsIgnoreCase("longblob")) {
          this.getColumnsColumnSize = Integer.MAX_VALUE;
        }
        else if(mysqlType.equalsIgnoreCase("tinytext")) {
          this.getColumnsColumnSize = 255;
        }
        else if(mysqlType.equalsIgnoreCase("text")) {
          this.getColumnsColumnSize = 65535;
        }
        else if(mysqlType.equalsIgnoreCase("mediumtext")) {
          this.getColumnsColumnSize = 16777215;
        }
        else if(mysqlType.equalsIgnoreCase("longtext")) {
          this.getColumnsColumnSize = Integer.MAX_VALUE;
        }
        else if(mysqlType.equalsIgnoreCase("enum")) {
          this.getColumnsColumnSize = 255;
        }
        else if(mysqlType.equalsIgnoreCase("set")) {
          this.getColumnsColumnSize = 255;
        }
      }
    }
    else {
      this.getColumnsColumnSize = 0;
      this.getColumnsDecimalDigits = 0;
    }
    // The buffer length is serverVarMaxAllowedPacket less 4 for every type.
    this.getColumnsBufferLength = mySQLImplStatement.mySQLImplConnection.serverVarMaxAllowedPacket - 4;
    this.getColumnsPrecRadix = 10;
    // Only the exact text YES counts as nullable; any other text gives columnNoNulls and "NO".
    if(isNullable != null) {
      if(isNullable.equals("YES")) {
        this.getColumnsNullability = DatabaseMetaData.columnNullable;
        this.getColumnsIsNullable = "YES";
      }
      else {
        this.getColumnsNullability = DatabaseMetaData.columnNoNulls;
        this.getColumnsIsNullable = "NO";
      }
    }
    else { // No nullability is known (e.g. routine parameters), so default to "NO"
      this.getColumnsNullability = DatabaseMetaData.columnNoNulls;
      this.getColumnsIsNullable = "NO";
    }
    // Only an extra text exactly equal to auto_increment reports YES; anything else, or null,
    // gives NO.
    if(isAutoIncrement != null) {
      if(isAutoIncrement.equals("auto_increment")) {
        this.getColumnsIsAutoIncrement = "YES";
      }
      else {
        this.getColumnsIsAutoIncrement = "NO";
      }
    }
    else {
      this.getColumnsIsAutoIncrement = "NO";
    }
  }
}
