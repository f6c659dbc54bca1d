/*
 * Supplies the driver's answers to JDBC DatabaseMetaData: fixed capability flags, attributes
 * reported by the server, the list of data types, and the command text for metadata calls that
 * return result sets. The constructor stores the connection and at once runs sp_server_info over
 * its comm, reader and writer, copying selected id/value rows into fields. setup, given the public
 * connection, assigns the remaining fields, several of which depend on the connection's server
 * version. getResultSetSQL turns a request code plus the restrictions in a filter descriptor into
 * one command string, quoting each argument through valueOfDatabaseMetaDataParam and adding a
 * database prefix through formatCatalogQualifier, then removes the restrictions it consumed.
 * getTypeInfo builds its list fresh on each call; only the static date and time entries are
 * shared.
 */
package hyperion.jdbc.sybase;

import hyperion.jdbc.sybase.tds.SybaseTDSExecuteRequest;
import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbc.informixbase.BaseImplDatabaseMetaData;
import hyperion.jdbc.informixbase.BaseResultSetFilterDescriptor;
import hyperion.jdbc.informixbase.BaseResultSetSortDescriptor;
import hyperion.jdbc.informixbase.BaseTableTypes;
import hyperion.jdbc.informixbase.BaseTypeInfo;
import hyperion.jdbc.informixbase.BaseTypeInfos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Provides driver dependent implementation of DatabaseMetaData interface.
 * @see SybaseImplConnection
 */

public
class SybaseImplDatabaseMetaData extends BaseImplDatabaseMetaData
{
    private static String footprint =
    "$Revision:   3.57.1.0  $";

    /**
     * Attribute ids found in column 1 of the rows that sp_server_info returns; processServerInfo
     * switches on a subset of them and skips rows whose id has no case.
     */
    public static final int DBMS_NAME = 1;
    public static final int DBMS_VER = 2;

    public static final int DB_NAME = 6;

    /* Terms */

    public static final int OWNER_TERM = 10;
    public static final int TABLE_TERM = 11;


    /* Length Limits */

    public static final int MAX_OWNER_NAME_LENGTH = 12;
    public static final int TABLE_LENGTH = 13;
    public static final int MAX_QUAL_LENGTH = 14;
    public static final int COLUMN_LENGTH = 15;


    /* Identifier Info */

    public static final int IDENTIFIER_CASE = 16;

    public static final int TX_ISOLATION = 17;
    public static final int COLLATION_SEQ = 18;
    public static final int SAVEPOINT_SUPPORT = 19;
    public static final int MULTI_RESULT_SETS = 20;
    public static final int ACCESSIBLE_TABLES = 22;



    public static final int USERID_LENGTH = 100;
    public static final int QUALIFIER_TERM = 101;
    public static final int NAMED_TRANSACTIONS = 102;
    public static final int SPROC_AS_LANGUAGE = 103;
    public static final int REMOTE_SPROC = 103;
    public static final int ACCESSIBLE_SPROC = 104;
    public static final int MAX_INDEX_COLS = 105;
    public static final int RENAME_TABLE = 106;
    public static final int RENAME_COLUMN = 107;
    public static final int DROP_COLUMN = 108;
    public static final int INCREASE_COLUMN_LENGTH = 109;
    public static final int DDL_IN_TRANSACTION = 110;
    public static final int DESCENDING_INDEXES = 111;
    public static final int SP_RENAME = 112;
    public static final int SYS_SPROC_VERSION = 500;


    /**
     * Connection whose comm, reader and writer carry every request made here, and whose flags
     * (useAlternateMetaData, useAlternateProductInfo, supportsUniCharTypes,
     * supportsDateAndTimeTypes) decide which procedures are called and which type entries are
     * listed; it must be set before processServerInfo runs.
     */
    SybaseImplConnection implConnection = null;

    /**
     * Shared zero used for limit fields in setup; in JDBC metadata a limit of zero means there is
     * no limit or the limit is not known.
     */
    static final Integer IntegerZero = new Integer(0);

    /**
     * Static, so one value is shared by every instance; setup sets it back to null each time it
     * runs.
     */
    static BaseTypeInfos typeInfos;
    /**
     * Static and filled on the first getTypeInfo call that needs them, then reused unchanged by
     * every later call and every instance; setup does not reset them.
     */
    static BaseTypeInfo dateTypeInfo = null;
    static BaseTypeInfo timeTypeInfo = null;

   /**
    * Creates the metadata and reads the server info.
    */
    public SybaseImplDatabaseMetaData(SybaseImplConnection implConnection)
    throws SQLException
    {
        // Assigned before processServerInfo because that method reads the connection's comm,
        // reader, writer and useAlternateProductInfo flag.
        this.implConnection = implConnection;
        // Runs sp_server_info at once, so constructing this object costs a server round trip and
        // any SQLException from that request escapes the constructor.
        processServerInfo();
    }


    /**
    * Add the ASE-Specific data to the DatabaseMetaData
    */
    public void setup(BaseConnection connection)
    throws SQLException
    {

        // Runs before the assignments below, so for any field the base setup also fills, the value
        // left in place is the one assigned here.
        super.setup(connection);

        // 1 is the JDBC code sqlStateXOpen, telling callers that SQLSTATE values follow X/Open; 2
        // would mean the SQL standard form.
        this.sqlStateType = new Integer(1);
        this.isReadOnly = Boolean.FALSE;
        this.nullsAreSortedHigh = Boolean.FALSE;

        // Exactly one of the four null-ordering flags is TRUE: nulls sort low, so they come first
        // in ascending order and last in descending order.
        this.nullsAreSortedLow = Boolean.TRUE;
        this.nullsAreSortedAtStart = Boolean.FALSE;
        this.nullsAreSortedAtEnd = Boolean.FALSE;

        this.nullPlusNonNullIsNull = Boolean.TRUE;

        // The single-case flags are FALSE because plain and quoted identifiers are both reported
        // further down as stored in mixed case.
        this.storesUpperCaseIdentifiers = Boolean.FALSE;
        this.storesLowerCaseIdentifiers = Boolean.FALSE;
        this.storesUpperCaseQuotedIdentifiers = Boolean.FALSE;
        this.storesLowerCaseQuotedIdentifiers = Boolean.FALSE;
        
        // Keywords beyond the standard set, as one comma-separated string with no spaces, the form
        // JDBC getSQLKeywords hands back.
        this.SQLKeywords =
        new String ("arith_overflow,break,browse,bulk,char_convert,checkpoint," +
                    "clustered,commit,compute,confirm,controlrow,data_pgs,database," +
                    "dbcc,disk,dummy,dump,endtran,errlvl,errorexit,exit,fillfactor," +
                    "holdlock,identity_insert,if,kill,lineno,load,mirror,mirrorexit," +
                    "noholdlock,nonclustered,numeric_truncation,offsets,once,over," +
                    "perm,permanent,plan,print,proc,processexit,raiserror,read," +
                    "readtext,reconfigure,replace,reserved_pgs,return,role,rowcnt,rowcount," +
                    "rule,save,setuser,shared,shutdown,some,statistics,stripe,syb_identity," +
                    "syb_restree,syb_terminate,temp,textsize,tran,trigger,truncate,tsequal," +
                    "used_pgs,user_option,waitfor,while,writetext");

        // The function lists are comma-separated names of the functions usable in JDBC {fn ...}
        // escape syntax, grouped as numeric, string, system and date/time.
        this.numericFunctions =
        new String ("abs,acos,asin,atan,atan2,ceiling,cos,cot," +
                    "degrees,exp,floor,log,log10,mod,pi,power," +
                    "radians,rand,round,sign,sin,sqrt,tan");
        
        this.stringFunctions =
        new String ("ascii,char,concat,difference,insert,left,length,lcase," +
                    "locate,ltrim,repeat,right,rtrim,soundex,space,substring,ucase");
        
        this.systemFunctions =
        new String ("database,ifnull,user");
        
        this.timeDateFunctions =
        new String ("curdate,curtime,dayname,dayofmonth,dayofweek,dayofyear," +
                    "hour,minute,month,monthname,now,quarter,timestampadd,timestampdiff," +
                    "second,week,year");
        
        // Grammar and feature flags; each is a constant answer here and none depends on the server
        // version or on sp_server_info.
        this.supportsAlterTableWithAddColumn = Boolean.TRUE;
        this.supportsColumnAliasing = Boolean.TRUE;
        this.supportsTableCorrelationNames = Boolean.TRUE;
        this.supportsDifferentTableCorrelationNames = Boolean.FALSE;
        this.supportsExpressionsInOrderBy = Boolean.TRUE;
        this.supportsOrderByUnrelated = Boolean.FALSE;
        this.supportsGroupBy = Boolean.TRUE;
        this.supportsGroupByUnrelated = Boolean.TRUE;
        this.supportsGroupByBeyondSelect = Boolean.TRUE;
        this.supportsLikeEscapeClause = Boolean.FALSE;
        this.supportsMultipleOpenResults = Boolean.TRUE;
        this.supportsNonNullableColumns = Boolean.TRUE;
        this.supportsMinimumSQLGrammar = Boolean.TRUE;
        this.supportsCoreSQLGrammar = Boolean.TRUE;
        this.supportsExtendedSQLGrammar = Boolean.FALSE;
        this.supportsANSI92EntryLevelSQL = Boolean.TRUE;
        this.supportsANSI92IntermediateSQL = Boolean.FALSE;
        this.supportsANSI92FullSQL = Boolean.FALSE;
        this.supportsOuterJoins = Boolean.TRUE;
        this.supportsFullOuterJoins = Boolean.FALSE;
        this.supportsLimitedOuterJoins = Boolean.TRUE;
        this.supportsSavepoints = Boolean.TRUE;

        this.locatorsUpdateCopy = Boolean.TRUE;

        // Schema (owner) and catalog (database) names may qualify objects in these statements,
        // matching the catalog.. prefix that formatCatalogQualifier builds for metadata calls.
        this.supportsSchemasInDataManipulation = Boolean.TRUE;
        this.supportsSchemasInProcedureCalls = Boolean.TRUE;
        this.supportsSchemasInTableDefinitions = Boolean.TRUE;
        this.supportsSchemasInIndexDefinitions = Boolean.TRUE;
        this.supportsSchemasInPrivilegeDefinitions = Boolean.TRUE;

        // The catalog comes first in a qualified name and is joined by the catalogSeparator
        // assigned below.
        this.isCatalogAtStart = Boolean.TRUE;
        this.supportsCatalogsInDataManipulation = Boolean.TRUE;
        this.supportsCatalogsInProcedureCalls = Boolean.TRUE;
        this.supportsCatalogsInTableDefinitions = Boolean.TRUE;
        this.supportsCatalogsInIndexDefinitions = Boolean.TRUE;
        
        this.supportsCatalogsInPrivilegeDefinitions = Boolean.FALSE;
        this.supportsPositionedDelete = Boolean.FALSE;
        this.supportsPositionedUpdate = Boolean.FALSE;
        this.supportsSelectForUpdate = Boolean.FALSE;
        this.supportsStoredProcedures = Boolean.TRUE;
        this.supportsSubqueriesInComparisons = Boolean.TRUE;
        this.supportsSubqueriesInExists = Boolean.TRUE;
        this.supportsSubqueriesInIns = Boolean.TRUE;
        this.supportsSubqueriesInQuantifieds = Boolean.TRUE;
        this.supportsCorrelatedSubqueries = Boolean.TRUE;
        this.supportsUnion = Boolean.TRUE;
        this.supportsUnionAll = Boolean.TRUE;
        this.supportsOpenCursorsAcrossCommit = Boolean.FALSE;
        this.supportsOpenCursorsAcrossRollback = Boolean.FALSE;

        this.supportsGetGeneratedKeys = Boolean.TRUE;

        this.supportsNamedParameters = Boolean.FALSE;

        // Zero values here and below mean no stated limit, following the IntegerZero convention.
        this.maxConnections = IntegerZero;
        this.maxStatements = IntegerZero;

        // Result sets are reported as staying open across commit by default.
        this.resultSetHoldability = new Integer(ResultSet.HOLD_CURSORS_OVER_COMMIT);

        // GROUP BY and ORDER BY allow 16 columns each, a table 250 columns and a select 256
        // tables; select column count, row size and statement length are zero, meaning no stated
        // limit.
        this.maxColumnsInGroupBy = new Integer(16);
        this.maxColumnsInOrderBy = new Integer(16);
        this.maxColumnsInSelect = IntegerZero;
        this.maxColumnsInTable = new Integer(250);

        this.maxTablesInSelect = new Integer(256);

        this.maxRowSize = IntegerZero;
        // Binary and character literals are limited to 255, cursor names and index length to 30
        // and 255 respectively.
        this.maxBinaryLiteralLength = new Integer(255);
        this.maxCharLiteralLength = new Integer(255);
        this.maxCursorNameLength = new Integer(30);
        this.maxStatementLength = IntegerZero;

        this.maxIndexLength = new Integer(255);

        // Schema, catalog and user names are limited to 30 characters whatever the server version.
        this.maxSchemaNameLength = new Integer(30);
        this.maxCatalogNameLength = new Integer(30);
        this.maxUserNameLength = new Integer(30);

        // Name length limits follow the version reported by the connection: at 15.0 or above,
        // table, column and procedure names may be 255 characters, otherwise 30; a version of
        // 12.5, for example, takes the else branch and gets 30.
        if (implConnection.getServerVersion() >= 15.0f)
            {
                this.maxTableNameLength = new Integer(255);
                this.maxColumnNameLength = new Integer(255);
                this.maxProcedureNameLength = new Integer(255);
            }
        else
            {
                this.maxProcedureNameLength = new Integer(30);
                this.maxTableNameLength = new Integer(30);
                this.maxColumnNameLength = new Integer(30);
            }

        // Double quotes delimit identifiers; the backslash search-string escape is what
        // valueOfDatabaseMetaDataParam and the procedure-name unescaping in getResultSetSQL both
        // interpret.
        this.identifierQuoteString = "\"";
        this.procedureTerm = "stored procedure";
        this.catalogSeparator = ".";
        this.searchStringEscape = "\\";
        // $, # and @ may appear in names besides letters, digits and underscore, the same extra
        // set that isCatalogName accepts.
        this.extraNameCharacters = "$#@";


        this.supportsTransactions = Boolean.TRUE;
        this.supportsMultipleTransactions = Boolean.TRUE;

        this.storesMixedCaseIdentifiers = Boolean.TRUE;
        this.supportsMixedCaseIdentifiers = Boolean.TRUE;

        this.storesMixedCaseQuotedIdentifiers = Boolean.TRUE;
        this.supportsMixedCaseQuotedIdentifiers = Boolean.TRUE;


        //
        // Misc Stuff
        //

        this.supportsResultSetTypeScrollInsensitive = Boolean.FALSE;
        // No scroll-insensitive or scroll-sensitive support is reported, so every visibility and
        // detection flag for those result set types is FALSE.
        this.ownUpdatesAreVisibleScrollInsensitive = Boolean.FALSE;
        this.ownDeletesAreVisibleScrollInsensitive = Boolean.FALSE;
        this.ownInsertsAreVisibleScrollInsensitive = Boolean.FALSE;

        this.othersUpdatesAreVisibleScrollInsensitive = Boolean.FALSE;
        this.othersDeletesAreVisibleScrollInsensitive = Boolean.FALSE;
        this.othersInsertsAreVisibleScrollInsensitive = Boolean.FALSE;

        this.updatesAreDetectedScrollInsensitive = Boolean.FALSE;
        this.deletesAreDetectedScrollInsensitive = Boolean.FALSE;
        this.insertsAreDetectedScrollInsensitive = Boolean.FALSE;

        this.supportsResultSetTypeScrollSensitive = Boolean.FALSE;
        this.ownUpdatesAreVisibleScrollSensitive = Boolean.FALSE;
        this.ownDeletesAreVisibleScrollSensitive = Boolean.FALSE;
        this.ownInsertsAreVisibleScrollSensitive = Boolean.FALSE;

        this.othersUpdatesAreVisibleScrollSensitive = Boolean.FALSE;
        this.othersDeletesAreVisibleScrollSensitive = Boolean.FALSE;
        this.othersInsertsAreVisibleScrollSensitive = Boolean.FALSE;

        this.updatesAreDetectedScrollSensitive = Boolean.FALSE;
        this.deletesAreDetectedScrollSensitive = Boolean.FALSE;
        this.insertsAreDetectedScrollSensitive = Boolean.FALSE;


        // Forward-only result sets likewise report no visibility of own or others' changes and no
        // detection of them.
        this.ownUpdatesAreVisibleForwardOnly = Boolean.FALSE;
        this.ownDeletesAreVisibleForwardOnly = Boolean.FALSE;
        this.ownInsertsAreVisibleForwardOnly = Boolean.FALSE;

        this.othersUpdatesAreVisibleForwardOnly = Boolean.FALSE;
        this.othersDeletesAreVisibleForwardOnly = Boolean.FALSE;
        this.othersInsertsAreVisibleForwardOnly = Boolean.FALSE;

        this.updatesAreDetectedForwardOnly = Boolean.FALSE;
        this.deletesAreDetectedForwardOnly = Boolean.FALSE;
        this.insertsAreDetectedForwardOnly = Boolean.FALSE;

        this.supportsBatchUpdates = Boolean.FALSE;
        this.usesLocalFiles = Boolean.FALSE;
        this.usesLocalFilePerTable = Boolean.FALSE;
        this.supportsIntegrityEnhancementFacility = Boolean.TRUE;
        this.supportsOpenCursorsAcrossCommit = Boolean.TRUE;
        this.supportsOpenCursorsAcrossRollback = Boolean.TRUE;
        this.supportsOpenStatementsAcrossCommit = Boolean.TRUE;
        this.supportsOpenStatementsAcrossRollback = Boolean.TRUE;
        this.dataDefinitionCausesTransactionCommit = Boolean.FALSE;
        this.dataDefinitionIgnoredInTransactions = Boolean.FALSE;
        this.doesMaxRowSizeIncludeBlobs = Boolean.FALSE;
        this.supportsConvert = Boolean.TRUE;
        // Read committed, read uncommitted and serializable are reported for every version;
        // repeatable read depends on the version test below.
        this.supportsTransactionIsolationLevelReadCommited = Boolean.TRUE;
        this.supportsTransactionIsolationLevelReadUncommited = Boolean.TRUE;
        this.supportsTransactionIsolationLevelSerializable = Boolean.TRUE;

        // The float version is compared with the double 11.5, so a version of exactly 11.5 yields
        // FALSE while 12.0 or 12.5 yields TRUE.
        if (implConnection.getServerVersion() > 11.5)
        {
            this.supportsTransactionIsolationLevelRepeatableRead = Boolean.TRUE;
        }
        else
        {
            this.supportsTransactionIsolationLevelRepeatableRead = Boolean.FALSE;
        }

        // Major and minor versions come from the float's decimal text split at the first '.':
        // 15.0f prints as "15.0", giving major 15 and minor 0, and 12.5f gives 12 and 5.
        String serverVersion = Float.toString(implConnection.getServerVersion());
        int ix = serverVersion.indexOf(".");
        this.databaseMajorVersion = new Integer(serverVersion.substring(0, ix));
        this.databaseMinorVersion = new Integer(serverVersion.substring(ix+1));

        // reset the cached type infos
        typeInfos = null;

        // All three client-info length limits share one Integer object holding 30.
        this.maxClientAppName = new Integer(30);
        this.maxClientHostName = this.maxClientAppName;
        this.maxClientUser = this.maxClientAppName;
        // Read committed is reported as the default isolation level.
        this.defaultTransactionIsolation = new Integer(Connection.TRANSACTION_READ_COMMITTED);

    } // setup(BaseConnection connection)


//  -----------------------------------------------------------------------
    void processServerInfo()
    throws SQLException
    {

    // Runs sp_server_info and copies selected attributes into metadata fields. Each row holds an
    // integer id, an attribute name and a text value; dispatch is by id alone, the name column is
    // only read.
    SybaseTDSExecuteRequest  rpc;

        // The request is submitted, set to process mode 1 and its reply processed before any row
        // is read; getRow then returns false once the rows run out, ending the loop.
        rpc = new SybaseTDSExecuteRequest(implConnection.comm, implConnection.reader, implConnection.writer, "sp_server_info");
        rpc.submitRequest();
        rpc.setProcessMode(1);
        rpc.processReply(null);

        while (rpc.getRow(null))
            {

                // Column 1 is read as INTEGER and columns 2 and 3 with type code 10; the id is
                // cast to Integer and unboxed in the switch, so a row with a null id would throw
                // NullPointerException.
                Integer key = (Integer)rpc.getColumnData(1, Types.INTEGER);
                String attributeName = (String)rpc.getColumnData(2, 10);
                String value = (String)rpc.getColumnData(3, 10);

                // Ids with no case here leave the switch without effect, so the row is skipped and
                // the loop moves to the next one.
                switch ((key).intValue())
                {

                // With useAlternateProductInfo set, product name and version are left for
                // initializeNonResultSetMetaData to fill from @@version later.
                case DBMS_NAME:
                    // if useAltProdInfo, don't override name
                    if (!implConnection.useAlternateProductInfo) {
                        this.databaseProductName = value;
                    }
                    break;

                case DBMS_VER:
                    // if useAltProdInfo, don't override version
                   if (!implConnection.useAlternateProductInfo) {
                        this.databaseProductVersion = value;
                    }
                    break;

                case OWNER_TERM:
                    this.schemaTerm = value;
                    break;

                // Only the exact text "Y" counts as yes; any other text, including lowercase "y",
                // yields FALSE, and the same rule holds for every Y/N attribute below.
                case MULTI_RESULT_SETS:
                    if( (value.compareTo("Y")) == 0)
                        this.supportsMultipleResultSets = Boolean.TRUE;
                    else
                        this.supportsMultipleResultSets = Boolean.FALSE;
                    break;

                case ACCESSIBLE_TABLES:
                    if( (value.compareTo("Y")) == 0)
                        this.allTablesAreSelectable = Boolean.TRUE;
                    else
                        this.allTablesAreSelectable = Boolean.FALSE;
                    break;

                case QUALIFIER_TERM:
                    this.catalogTerm = value;
                    break;

                case ACCESSIBLE_SPROC:
                    if( (value.compareTo("Y")) == 0)
                        this.allProceduresAreCallable = Boolean.TRUE;
                    else
                        this.allProceduresAreCallable = Boolean.FALSE;
                    break;

                case MAX_INDEX_COLS:
                    // The value must be decimal text, for example "31" gives 31; anything else
                    // makes the Integer constructor throw NumberFormatException out of this
                    // method.
                    this.maxColumnsInIndex = new Integer(value);
                    break;

                case DROP_COLUMN:
                    if( (value.compareTo("Y")) == 0)
                        this.supportsAlterTableWithDropColumn = Boolean.TRUE;
                    else
                        this.supportsAlterTableWithDropColumn = Boolean.FALSE;
                    break;

                // The two transaction flags are always set to opposite values: DDL allowed inside
                // transactions means data manipulation is not the only kind supported, and the
                // reverse.
                case DDL_IN_TRANSACTION:
                    if( (value.compareTo("Y")) == 0)
                    {
                        this.supportsDataDefinitionAndDataManipulationTransactions = Boolean.TRUE;
                        this.supportsDataManipulationTransactionsOnly = Boolean.FALSE;
                    }
                    else
                    {
                        this.supportsDataDefinitionAndDataManipulationTransactions = Boolean.FALSE;
                        this.supportsDataManipulationTransactionsOnly = Boolean.TRUE;
                    }
                    break;

                }   // switch
            } // while
        
        rpc.discardReplyBytes();

    } // processServerInfo();

    
    
    /**
     * Additional gathering of information needed for certain MetaData calls
     *      
     */
    public void initializeNonResultSetMetaData(int metaDataType)
    throws SQLException
    {
        // Only codes 8 and 9 cause work, and only when useAlternateProductInfo is set; codes 101
        // and 158 return at once and all other codes break out, so neither changes any field.
        switch (metaDataType) {
            
            case 8 :
            case 9 :
                
                // only need to know about the product if we're using the alternates
                if (implConnection.useAlternateProductInfo) {
    
                    // One row is expected from select @@version; its single column is kept whole
                    // as the product version and read a second time to derive the product name.
                    SybaseTDSExecuteRequest rpc = new SybaseTDSExecuteRequest(implConnection.comm, implConnection.reader, implConnection.writer, "select @@version");
                    rpc.submitRequest();
                    rpc.setProcessMode(1);
                    rpc.processReply(null);
                    
                    rpc.getRow(null);   // one expected
                    this.databaseProductVersion = (String)rpc.getColumnData(1, 10);
    
                    //
                    // can't get the name directly, get raw version string and parse
                    //
                    String rawVersion = (String)rpc.getColumnData(1, 10);
                    rpc.discardReplyBytes();
                    
                    // The product name is the text before the first '/', so "abc/1.0" gives "abc";
                    // a version string with no '/' makes indexOf return -1 and substring throw
                    // StringIndexOutOfBoundsException.
                    int ix = rawVersion.indexOf('/');
                    this.databaseProductName = rawVersion.substring(0, ix);
                }
                break;
            
            case 101 :
            case 158 :
                // nothing
                return;
  
            default :
                break;
        }
    } // initializeNonResultSetMetaData()

  
    
    //============================================================
    /**
    * Returns true if the specified conversion is supported.
    *
    * @param fromType a <code>java.sql.Types</code> value.
    * @param toType a <code>java.sql.Types</code> value.
    * @return <code>true</code> if <code>java.sql.Types</code> type
    *         <code>fromType</code> can be converted to
    *         <code>java.sql.Types</code> type <code>toType</code>
    *         otherwise <code>false</code>.
    */
    public
    boolean supportsConvert(int fromType, int toType)
    throws SQLException
    {
        // Identical types always convert. Beyond that, conversions are allowed unless a date/time
        // or long type is involved: when neither side is DATE, TIME, TIMESTAMP, LONGVARCHAR,
        // LONGNVARCHAR or LONGVARBINARY the else branch returns true, as for INTEGER to VARCHAR.
        if (fromType == toType) return true;
        if (fromType == java.sql.Types.DATE ||
            fromType == java.sql.Types.TIME ||
            fromType == java.sql.Types.TIMESTAMP ||
            fromType == java.sql.Types.LONGVARCHAR ||
            fromType == java.sql.Types.LONGNVARCHAR ||
            fromType == java.sql.Types.LONGVARBINARY ||
            toType == java.sql.Types.DATE ||
            toType == java.sql.Types.TIME ||
            toType == java.sql.Types.TIMESTAMP ||
            toType == java.sql.Types.LONGVARCHAR ||
            toType == java.sql.Types.LONGNVARCHAR ||
            toType == java.sql.Types.LONGVARBINARY)
        {
           // Within the restricted set, fromType picks the rule; long character types reach only
           // fixed or variable character types, so LONGVARCHAR to INTEGER breaks out of the inner
           // switch and ends at the final return false.
           switch (fromType) {
           case Types.LONGNVARCHAR:
           case Types.LONGVARCHAR:
              switch (toType) {
              case Types.NCHAR:
              case Types.NVARCHAR:
              case Types.CHAR:
              case Types.VARCHAR:
                 return true;
              }
              break;
           // Character sources convert to anything, including DATE or LONGVARBINARY, because this
           // case returns before toType is examined.
           case Types.NCHAR:
           case Types.NVARCHAR:
           case Types.CHAR:
           case Types.VARCHAR:
              return true;
           // LONGVARBINARY converts only to VARBINARY and BINARY; LONGVARBINARY to VARCHAR, for
           // example, returns false.
           case Types.LONGVARBINARY:
              switch (toType) {
              case Types.VARBINARY:
              case Types.BINARY:
                 return true;
              }
              break;
           // Short binary types convert to LONGVARBINARY and the three date/time types, so BINARY
           // to DATE is true while BINARY to LONGVARCHAR falls through to false.
           case Types.VARBINARY:
           case Types.BINARY:
              switch(toType) {
              case Types.LONGVARBINARY:
              case Types.DATE:
              case Types.TIME:
              case Types.TIMESTAMP:
                 return true;
              }
              break;
           // Date/time sources convert only to character and binary types, so DATE to TIMESTAMP
           // returns false even though both are date/time types.
           case Types.DATE:
           case Types.TIME:
           case Types.TIMESTAMP:
              switch (toType) {
              case Types.NCHAR:
              case Types.NVARCHAR:
              case Types.VARBINARY:
              case Types.BINARY:
              case Types.CHAR:
              case Types.VARCHAR:
                 return true;
              }
              break;
           // Any other source paired with a restricted target, such as INTEGER to DATE, is refused
           // here.
           default: return false;
           }
        } else {
            return true;
        }
        // Reached when an inner switch finds no matching toType and breaks.
        return false;
    }

    // Following are overriding methods of ImplDatabaseMetaData
    //
//    -------------------------------------------------------------------------
    protected String getResultSetSQL(int code, BaseResultSetFilterDescriptor filters, BaseResultSetSortDescriptor order)
    throws SQLException
    {

        // Builds one command for the request code from the restrictions in filters, or returns
        // null for an unknown code. Each case reads its restrictions by fixed index, so the
        // indexes a caller stores must match the layout used by that code's case.
        String comma = ",";
        String s = null;
        // Returned in place of a procedure call when a required name is empty or, for code 15,
        // when the database name is not plain, so the command text is this sentence rather than a
        // catalog procedure.
        String bogusStatement =
            "This is a bogus statement designed to generate a server error.";
        
        // Set only by code 1 when the list of table types is too long to pass; it changes which
        // restrictions are removed at the end.
        boolean bogusStatementIssued = false;


        switch(code)
        {
            // Table and owner go through LIKE escaping, the qualifier does not. For qualifier
            // "db", owner null, table "T%", types null and the standard procedure, the result is
            // db..sp_tables 'T%',null,'db',null.
            case 1:

            /*
            ** Format:
            **        xxx_tables  tablename,ownername,qualifier,type
            */
            String qualifier = (String)filters.getRestriction(1);
            String owner = (String)filters.getRestriction(2);
            String tablename = (String)filters.getRestriction(3);
            String[] types = (String[])filters.getRestriction(4);

            // An empty string, unlike null, for qualifier or table name selects bogusStatement
            // instead of a procedure call.
            if ((qualifier != null && qualifier.length() == 0) ||
                (tablename != null && tablename.length() == 0)) {

                s = bogusStatement;

            } else {
                /*
                 * If useAltMetadata is true, use "sp_jdbc_tables"
                 * instead of "sp_tables"
                 */
                String cmd = "";
                // useAlternateMetaData swaps in sp_jdbc_tables with the same prefix and argument
                // list.
                if( implConnection.useAlternateMetaData )
                {
                    cmd = formatCatalogQualifier(qualifier) + "sp_jdbc_tables ";
                }
                else
                {
                    cmd = formatCatalogQualifier(qualifier) + "sp_tables ";
                }

                s = cmd +
                    valueOfDatabaseMetaDataParam(tablename, true) + comma +
                    valueOfDatabaseMetaDataParam(owner, true) + comma +
                    valueOfDatabaseMetaDataParam(qualifier, false) + comma;

                // With types present, each is quoted and the list is joined with commas inside one
                // double-quoted argument, so {"TABLE","VIEW"} is sent as "'TABLE','VIEW'".
                if( types == null )
                {
                    s = s + "null";
                }
                else
                {
                    String typesString = new String();
                    for (int i = 0; i < types.length; i++)
                    {
                        typesString += valueOfDatabaseMetaDataParam(types[i], false);
                        if (i != types.length - 1) typesString += comma;
                    }
                    
                    // check length first
                    if (typesString.length() > 28) {
                        // too long for the argument: pass null types instead
                        s = s + "null";
                        // Above 28 characters, as with 'TABLE','VIEW','SYSTEM TABLE' at 29, null
                        // is sent for types and this flag keeps the types restriction in filters
                        // at the end.
                        bogusStatementIssued = true;
                    } else {
                        s = s + "\"" + typesString + "\"";
                    }
                }
            }

            break;

            // Same prefix and argument order as code 1, plus the column name as a fourth LIKE
            // pattern; there is no empty-name check in this case.
            case 2:

            /*
            ** Format:
            **      sp_columns table,ownername,qualifier,colname
            */

            qualifier = (String)filters.getRestriction(1);
            owner = (String)filters.getRestriction(2);
            tablename = (String)filters.getRestriction(3);
            String columnname = (String)filters.getRestriction(4);

            /*
             * If useAltMetadata is true, use "sp_jdbc_columns"
             * instead of "sp_columns"
             */
            
            String cmd = "";
            if( implConnection.useAlternateMetaData )
            {
                cmd = formatCatalogQualifier(qualifier) + "sp_jdbc_columns ";
            }
            else
            {
                cmd = formatCatalogQualifier(qualifier) + "sp_columns ";
            }

            s = cmd +
                valueOfDatabaseMetaDataParam(tablename, true) + comma +
                valueOfDatabaseMetaDataParam(owner, true) + comma +
                valueOfDatabaseMetaDataParam(qualifier, false) + comma +
                valueOfDatabaseMetaDataParam(columnname, true);

            break;

            // Codes 5 and 23 share this case; restriction 3, read into tablename, holds the
            // procedure name pattern.
            case 5:
            case 23:

            /*
            ** Format:
            **      sp_stored_procedures procedurename,owner,qualifier
            */

            qualifier = (String)filters.getRestriction(1);
            owner = (String)filters.getRestriction(2);
            tablename = (String)filters.getRestriction(3);

            s = formatCatalogQualifier(qualifier) +
                "sp_stored_procedures " +
                valueOfDatabaseMetaDataParam(tablename, true) + comma +
                valueOfDatabaseMetaDataParam(owner, true) + comma +
                valueOfDatabaseMetaDataParam(qualifier, false);

            break;

            // Codes 6 and 24 share this case. Besides building the sp_sproc_columns call, it loads
            // the procedure's source text into the connection's procedureCreationStatement buffer.
            case 6:
            case 24:

            /*
            ** Format:
            **      sp_sproc_columns procedurename,owner,[qualifier],colname
            */

            qualifier = (String)filters.getRestriction(1);
            owner = (String)filters.getRestriction(2);
            tablename = (String)filters.getRestriction(3);
            columnname = (String)filters.getRestriction(4);


            // save procedure definition
            if( implConnection.procedureCreationStatement == null ) {
                // The buffer is created once per connection with capacity 255 and emptied on every
                // later call, so it never carries text from a previous procedure into this one.
                implConnection.procedureCreationStatement = new StringBuffer(255);
            } else {
                implConnection.procedureCreationStatement.setLength(0);
            }



            // only attempt to get the definition if supplied
            if (tablename != null) {
                // A null procedure name skips the lookup and leaves the buffer empty. Every
                // exception inside, including a non-numeric procedure number or a server error, is
                // caught and ignored, so the buffer may hold only the rows read before a failure.
                try {

                    // Only procedures owned by the current user (b.uid = user_id()) match, and the
                    // name is placed inside a quoted literal, which is why its single quotes are
                    // doubled below.
                    String selectTextStmt = "select a.text from syscomments a, sysobjects b where b.id = a.id and b.uid=user_id() and b.name='";
                
                    // Characters escaped by the search string escape are
                    // regular characters of the procedure name, so the
                    // escapes are removed before querying.
                    String newTablename = new String();

                    // Removes each backslash escape, since the text lookup compares by equality
                    // rather than LIKE: my\_proc becomes my_proc, while a backslash in the last
                    // position has nothing to escape and is kept.
                    int tablenameLen = tablename.length();

                    for (int b = 0; b < tablenameLen; b++)
                    {
                        char c = tablename.charAt(b);
                        if (c == '\\' && b < tablenameLen - 1)
                        {
                            newTablename = newTablename + tablename.charAt(b + 1);
                            // Skips the escaped character, which was already appended.
                            b++;
                        }
                        else
                        {
                            newTablename = newTablename + c;
                        }
                    }

                    // "name;number" selects a numbered procedure

                    int semicolonIx = newTablename.indexOf(";");
                    // A name;number suffix selects a numbered procedure: "p;2" queries name p with
                    // number 2, while "p;" and "p" both query number 1.
                    String justTableName = newTablename;
                    String textQuery;

                    if(semicolonIx != -1 && semicolonIx != (newTablename.length() - 1))
                    {
                        String number = newTablename.substring(semicolonIx + 1);
                        justTableName = newTablename.substring(0, semicolonIx);
                        // number.trim() allows spaces, as in "p; 2"; a non-numeric suffix makes
                        // parseInt throw NumberFormatException, which the catch below swallows.
                        textQuery = selectTextStmt + justTableName.replace("'", "''") + "' and a.number="
                            + Integer.parseInt(number.trim());
                    }
                    else
                    {
                        if(semicolonIx == (newTablename.length() - 1))
                        {
                            justTableName = newTablename.substring(0, semicolonIx);
                        }

                        textQuery = selectTextStmt + justTableName.replace("'", "''") + "' and a.number=1";
                    }

                    // Column 1 of every returned row is appended to the buffer in arrival order to
                    // rebuild the definition.
                    SybaseTDSExecuteRequest rpc = new SybaseTDSExecuteRequest(implConnection.comm, implConnection.reader, implConnection.writer, textQuery);
                    rpc.submitRequest();
                    rpc.processReply((short) 1, null);
                    while (rpc.getRow(null))
                    {
                      implConnection.procedureCreationStatement.append((String)rpc.getColumnData(1, 10));
                    }
                } catch (Exception ignored) {
                    // the definition is optional, go on without it
                }
            }


            // The procedure-columns call uses the still escaped name as a LIKE pattern, not the
            // unescaped form used for the text lookup.
            s = formatCatalogQualifier(qualifier) +
                "sp_sproc_columns " +
                valueOfDatabaseMetaDataParam(tablename, true) + comma +
                valueOfDatabaseMetaDataParam(owner, true) + comma +
                valueOfDatabaseMetaDataParam(qualifier, false) + comma +
                valueOfDatabaseMetaDataParam(columnname, true);

            break;

            // Table and owner are LIKE patterns and the qualifier is plain; there is no column
            // argument and no empty-name check.
            case 16:

            /*
            ** Format:
            **      sp_table_privileges tablename,owner,qualifier
            */

            qualifier = (String)filters.getRestriction(1);
            owner =     (String)filters.getRestriction(2);
            tablename = (String)filters.getRestriction(3);

            s = formatCatalogQualifier(qualifier) +
                "sp_table_privileges " +
                valueOfDatabaseMetaDataParam(tablename, true) + comma +
                valueOfDatabaseMetaDataParam(owner, true) + comma +
                valueOfDatabaseMetaDataParam(qualifier, false);
                
            break;

            // A non-empty table name is required; table, owner and qualifier are sent as plain
            // quoted values and only the column name is a LIKE pattern.
            case 9:

            /*
            ** Format:
            **        sp_column _privilege [ @table_name = ] name
            **        [, [ @table_owner = ] name ]
            **        [, [ @table_qualifier = ] name ]
            **        [, [ @column_name = ] name ]
            */

            qualifier = (String)filters.getRestriction(1);
            owner =     (String)filters.getRestriction(2);
            tablename = (String)filters.getRestriction(3);
            columnname =(String)filters.getRestriction(4);


            if ((tablename == null) || (tablename.length() == 0)) {
                s = bogusStatement;

            } else {
                s = formatCatalogQualifier(qualifier) +
                    "sp_column_privileges " +
                    valueOfDatabaseMetaDataParam(tablename, false) + comma +
                    valueOfDatabaseMetaDataParam(owner, false) + comma +
                    valueOfDatabaseMetaDataParam(qualifier, false) + comma +
                    valueOfDatabaseMetaDataParam(columnname, true);
            }

            break;

            // The names come from restrictions 9 to 11, not 1 to 3, and the fourth argument is
            // always 'R'; code 18 uses the same layout with 'V'.
            case 7:

            /*
            ** Format:
            **      sp_special_columns tablename,owner,qual,updusage[,non_updusage]
            */

            qualifier = (String)filters.getRestriction(9);
            owner =     (String)filters.getRestriction(10);
            tablename = (String)filters.getRestriction(11);

            Integer scope =  (Integer)filters.getRestriction(1);

            Boolean nullable = (Boolean)filters.getRestriction(12);

            if ((tablename == null) || (tablename.length() == 0)) {
                s = bogusStatement;

            } else {
                s = formatCatalogQualifier(qualifier) +
                    "sp_special_columns " +
                    valueOfDatabaseMetaDataParam(tablename, false) + comma +
                    valueOfDatabaseMetaDataParam(owner, false) + comma +
                    valueOfDatabaseMetaDataParam(qualifier, false) + comma +
                    valueOfDatabaseMetaDataParam("R", false);
            }

                break;

            // The standard sp_pkeys takes table, owner, qualifier, while the alternate
            // sp_jdbc_primarykey takes qualifier, owner, table, the reverse order.
            case 14:

                qualifier = (String)filters.getRestriction(1);
                owner =     (String)filters.getRestriction(2);
                tablename = (String)filters.getRestriction(3);


                //
                // If the schema is specified *and* contains wildcard
                // characters or a trailing blank, set it to empty string.
                //
                if( implConnection.useAlternateMetaData )
                {
                    // With the alternate procedure, an owner holding % or _ or ending in a blank
                    // is replaced by an empty name, which is then sent as quoted '' rather than
                    // null; "my_owner", for example, becomes ''.
                    cmd = "";
                    if (owner != null)
                    {
                        int ix = owner.indexOf('%');
                        if (ix > -1)
                        {
                            owner = "";
                        }
                        else
                        {
                            ix = owner.indexOf('_');
                            if (ix > -1)
                            {
                                owner = "";

                            }
                            else if (owner.endsWith(" "))
                            {
                                owner = "";
                            }
                        }
                    } // if schema


                    cmd = formatCatalogQualifier(qualifier) + "sp_jdbc_primarykey ";
                    s = cmd + valueOfDatabaseMetaDataParam(qualifier, false) + comma +
                        valueOfDatabaseMetaDataParam(owner, false) + comma +
                        valueOfDatabaseMetaDataParam(tablename, false);
                }
                else
                {
                    s = formatCatalogQualifier(qualifier) +
                        "sp_pkeys " +
                        valueOfDatabaseMetaDataParam(tablename, false) + comma +
                        valueOfDatabaseMetaDataParam(owner, false) + comma +
                        valueOfDatabaseMetaDataParam(qualifier, false);
                }
                
                break;

            // Only the foreign-key table is known here, read from restrictions 5 to 7, so the
            // three primary-table arguments are sent as null ahead of it.
            case 12:

                // only the foreign key table is given
                qualifier = (String)filters.getRestriction(5);
                owner =     (String)filters.getRestriction(6);
                tablename = (String)filters.getRestriction(7);

                if( implConnection.useAlternateMetaData )
                {
                    //
                    // If the schema is specified *and* contains wildcard
                    // characters or a trailing blank, set it to empty string.
                    //
                    if (owner != null)
                    {
                        int ix = owner.indexOf('%');
                        if (ix > -1)
                        {
                            owner = "";
                        }
                        else
                        {
                            ix = owner.indexOf('_');
                            if (ix > -1)
                            {
                                owner = "";

                            }
                            else if (owner.endsWith(" "))
                            {
                                owner = "";
                            }
                        }
                    } // if schema

                    cmd = formatCatalogQualifier(qualifier) + "sp_jdbc_fkeys null, null, null, ";
                    s = cmd + valueOfDatabaseMetaDataParam(tablename, false) + comma +
                        valueOfDatabaseMetaDataParam(owner, false) + comma +
                        valueOfDatabaseMetaDataParam(qualifier, false);
                }
                else
                {
                    s = formatCatalogQualifier(qualifier) +
                        "sp_fkeys null, null, null, " +
                        valueOfDatabaseMetaDataParam(tablename, false) + comma +
                        valueOfDatabaseMetaDataParam(owner, false) + comma +
                        valueOfDatabaseMetaDataParam(qualifier, false);
                }

                break;

            // The given table from restrictions 1 to 3 fills the primary-table arguments, and the
            // foreign-table arguments are left off the call.
            case 11:

                qualifier = (String)filters.getRestriction(1);
                owner =     (String)filters.getRestriction(2);
                tablename = (String)filters.getRestriction(3);
                
                //
                // If the schema is specified *and* contains wildcard
                // characters or a trailing blank, set it to empty string.
                //
                
                if( implConnection.useAlternateMetaData )
                {
                    cmd = "";
                    if (owner != null)
                    {
                        int ix = owner.indexOf('%');
                        if (ix > -1)
                        {
                            owner = "";
                        }
                        else
                        {
                            ix = owner.indexOf('_');
                            if (ix > -1)
                            {
                                owner = "";

                            }
                            else if (owner.endsWith(" "))
                            {
                                owner = "";
                            }
                        }
                    } // if schema


                    cmd = formatCatalogQualifier(qualifier) + "sp_jdbc_fkeys ";
                    s = cmd + valueOfDatabaseMetaDataParam(tablename, false) + comma +
                        valueOfDatabaseMetaDataParam(owner, false) + comma +
                        valueOfDatabaseMetaDataParam(qualifier, false);
                }
                else
                {
                    s = formatCatalogQualifier(qualifier) +
                        "sp_fkeys " +
                        valueOfDatabaseMetaDataParam(tablename, false) + comma +
                        valueOfDatabaseMetaDataParam(owner, false) + comma +
                        valueOfDatabaseMetaDataParam(qualifier, false);
                }

                break;

            // The primary side comes from restrictions 1 to 3 and the foreign side from 5 to 7,
            // and they are sent as six arguments in that order on both paths.
            case 10:

                qualifier = (String)filters.getRestriction(1);
                owner =     (String)filters.getRestriction(2);
                tablename = (String)filters.getRestriction(3);

                String foreignQualifier = (String)filters.getRestriction(5);
                String foreignOwner =     (String)filters.getRestriction(6);
                String foreignTablename = (String)filters.getRestriction(7);

                if( implConnection.useAlternateMetaData )
                {
                    //
                    // If a schema is specified *and* contains wildcard
                    // characters or a trailing blank, set it to empty string.
                    //
                    if (owner != null)
                    {
                        int ix = owner.indexOf('%');
                        if (ix > -1)
                        {
                            owner = "";
                        }
                        else
                        {
                            ix = owner.indexOf('_');
                            if (ix > -1)
                            {
                                owner = "";

                            }
                            else if (owner.endsWith(" "))
                            {
                                owner = "";
                            }
                        }
                    } // if schema

                    // The foreign owner gets the same wildcard and trailing-blank test as the
                    // primary owner.
                    if (foreignOwner != null)
                    {
                        int ix = foreignOwner.indexOf('%');
                        if (ix > -1)
                        {
                            foreignOwner = "";
                        }
                        else
                        {
                            ix = foreignOwner.indexOf('_');
                            if (ix > -1)
                            {
                                foreignOwner = "";
                            }
                            else if (foreignOwner.endsWith(" "))
                            {
                                foreignOwner = "";
                            }
                        }
                    } // if schema

                    cmd = formatCatalogQualifier(qualifier) + "sp_jdbc_fkeys ";
                    s = cmd +
                        valueOfDatabaseMetaDataParam(tablename, false) + comma +
                        valueOfDatabaseMetaDataParam(owner, false) + comma +
                        valueOfDatabaseMetaDataParam(qualifier, false) + comma +
                        valueOfDatabaseMetaDataParam(foreignTablename, false) + comma +
                        valueOfDatabaseMetaDataParam(foreignOwner, false) + comma +
                        valueOfDatabaseMetaDataParam(foreignQualifier, false);
                }
                else
                {
                    s = formatCatalogQualifier(qualifier) +
                        "sp_fkeys " +
                        valueOfDatabaseMetaDataParam(tablename, false) + comma +
                        valueOfDatabaseMetaDataParam(owner, false) + comma +
                        valueOfDatabaseMetaDataParam(qualifier, false) + comma +
                        valueOfDatabaseMetaDataParam(foreignTablename, false) + comma +
                        valueOfDatabaseMetaDataParam(foreignOwner, false) + comma +
                        valueOfDatabaseMetaDataParam(foreignQualifier, false);
                }

                break;

            // A non-empty table name is required. Restriction 4 must be a non-null Boolean because
            // booleanValue() is called on it; TRUE sends 'Y' and FALSE 'N', and the index-name
            // argument is always '%'.
            case 13:

                qualifier =(String)filters.getRestriction(1);
                owner =    (String)filters.getRestriction(2);
                tablename =(String)filters.getRestriction(3);

                Boolean unique = (Boolean)filters.getRestriction(4);

                Boolean approximate = (Boolean)filters.getRestriction(5);

                if ((tablename == null) || (tablename.length() == 0)) {
                    s = bogusStatement;

                } else {
                    String statistics = formatCatalogQualifier(qualifier) +
                    "sp_statistics " +
                    valueOfDatabaseMetaDataParam(tablename, false) + comma +
                    valueOfDatabaseMetaDataParam(owner, false) + comma +
                    valueOfDatabaseMetaDataParam(qualifier, false) + comma +
                    valueOfDatabaseMetaDataParam("%", false) +
                    comma + valueOfDatabaseMetaDataParam((unique.booleanValue()?"Y":"N"), false);
                    // ANSINULL is turned off before the execute and back on after it, all inside
                    // one command text returned to the caller.
                    s = "set ANSINULL off " + "execute " + statistics + "set ANSINULL on";
                }
            
                break;

            // Names come from restrictions 9 to 11 as in code 7. The alternate procedure takes
            // qualifier, owner, table, while the standard path reuses sp_special_columns with 'V'.
            case 18:

                /*
                ** Format:
                **        sp_special_columns tablename,owner,qual,rowver
                */

                qualifier = (String)filters.getRestriction(9);
                owner = (String)filters.getRestriction(10);
                tablename = (String)filters.getRestriction(11);

                if( implConnection.useAlternateMetaData )
                {
                    cmd = formatCatalogQualifier(qualifier);
                    s = cmd + "sp_jdbc_getversioncolumns " +
                        valueOfDatabaseMetaDataParam(qualifier, false) + comma +
                        valueOfDatabaseMetaDataParam(owner, false) + comma +
                        valueOfDatabaseMetaDataParam(tablename, false);
                }
                else
                {
                    s = formatCatalogQualifier(qualifier) +
                        "sp_special_columns " +
                        valueOfDatabaseMetaDataParam(tablename, false) + comma +
                        valueOfDatabaseMetaDataParam(owner, false) + comma +
                        valueOfDatabaseMetaDataParam(qualifier, false) + comma +
                        valueOfDatabaseMetaDataParam("V", false);
                }

                break;

            // The command is fixed text listing systypes rows with usertype above 100, with
            // db_name() and suser_name() as the first two columns and null as the last.
            case 17:

                qualifier = (String)filters.getRestriction(1);
                owner = (String)filters.getRestriction(2);
                tablename = (String)filters.getRestriction(3);

                int[] typesUDT = (int[])filters.getRestriction(4);
                s = "select db_name(), suser_name(), name, domain, type, null "
                    + "from systypes where usertype>100";
                break;

            // Lists every database name in master.dbo.sysdatabases.
            case 8:

                s = "select name from master.dbo.sysdatabases";
                break;

            // Accepts null filters and reads only restriction 2. A plain name such as "sales"
            // gives sales..sp_tables '', '%', '', null; a name with other characters, such as
            // "a-b", gives bogusStatement; null or empty runs sp_tables with no prefix.
            case 15:

                // the filters may be absent here
                qualifier = null;
                if (filters != null)
                {
                    qualifier = (String)filters.getRestriction(2);
                }

                if (qualifier != null && qualifier.length() != 0)
                {
                    if (isCatalogName(qualifier))
                    {
                        s = qualifier + "..sp_tables '', '%', '', null";
                    }
                    else
                    {
                        s = bogusStatement;
                    }
                }
                else
                {
                    s = "sp_tables '', '%', '', null";
                }
                break;

            // Unknown codes return null, and their filters are still cleared below.
            default:

                s = null;
                break;
        }


        // Restrictions turned into arguments are removed from filters. Code 15 keeps its filters
        // untouched; when code 1 sent null types, only restrictions 1 to 3 are removed, so
        // restriction 4, the types, stays.
        if (filters != null)
        {
            if (bogusStatementIssued)
            {
                // types were passed as null, so only the types
                // restriction is left in place
                filters.removeRestriction(1);
                filters.removeRestriction(2);
                filters.removeRestriction(3);
            }
            else if (filters != null && code != 15)
            {
                filters.removeAllRestrictions();
            }
        }

        return s;
    }


    //============================================================
    /**
     * Returns the type info about each supported data type on
     * the server, in the form of a TypeInfoVector.
     *
     */
    public BaseTypeInfos getTypeInfo(BaseResultSetSortDescriptor order)
    throws SQLException
    {
    
        BaseConnection connection = implConnection.connection;

        // Short constants for nullable, searchable and scale values; in JDBC, nullable 0 means no
        // nulls and 1 nullable, and searchable 1 means LIKE only, 2 everything except LIKE, 3 any
        // WHERE use.
        final Short zero = new Short((byte)0);
        final Short one = new Short((byte)1);
        final Short two = new Short((byte)2);
        final Short three = new Short((byte)3);
        final Short four = new Short((byte)4);

        // A new list is built on every call in the fixed order of the blocks below; extra entries
        // depend on server version 15.0 or above, supportsUniCharTypes, supportsDateAndTimeTypes
        // and getUseJDBC3Types.
        BaseTypeInfos typeInfos = new BaseTypeInfos(); // typeInfos
        BaseTypeInfo typeInfo = null; // typeInfo


        // BIT
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "bit";
        typeInfo.dataType = new Short((short)java.sql.Types.BIT);
        typeInfo.maxPrecision = new Integer(1);
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        typeInfo.createParams = null;
        // bit is the only entry reported as non-nullable; every other entry uses nullable 1.
        typeInfo.nullable = zero;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        typeInfo.unsignedAttribute = null;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = null;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = zero;
        typeInfo.maximumScale = zero;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // TINYINT
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "tinyint";
        typeInfo.dataType = new Short((short)java.sql.Types.TINYINT);
        typeInfo.maxPrecision = new Integer(3);
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        typeInfo.createParams = null;
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        // tinyint is marked unsigned, with a precision of 3 digits and scale 0.
        typeInfo.unsignedAttribute = Boolean.TRUE;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = Boolean.FALSE;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = zero;
        typeInfo.maximumScale = zero;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // Servers at 15.0 or above add bigint and the unsigned integer types; each unsigned type
        // is reported under a wider JDBC type, such as unsigned int as BIGINT and unsigned
        // smallint as INTEGER.
        if (implConnection.getServerVersion() >= 15.0f) {
            // BIGINT
            typeInfo = new BaseTypeInfo();
            typeInfo.typeName = "bigint";
            typeInfo.dataType = new Short((short)java.sql.Types.BIGINT);
            typeInfo.maxPrecision = new Integer(19);
            typeInfo.literalPrefix = null;
            typeInfo.literalSuffix = null;
            typeInfo.createParams = null;
            typeInfo.nullable = one;
            typeInfo.caseSensitive = Boolean.FALSE;
            typeInfo.searchable = two;
            typeInfo.unsignedAttribute = Boolean.FALSE;
            typeInfo.fixedPrecScale = Boolean.FALSE;
            typeInfo.autoIncrement = Boolean.FALSE;
            typeInfo.localTypeName = typeInfo.typeName;
            typeInfo.minimumScale = zero;
            typeInfo.maximumScale = zero;
            typeInfo.numPrecRadix = null;
            typeInfos.add(typeInfo);


            // UNSIGNED INT
            typeInfo = new BaseTypeInfo();
            typeInfo.typeName = "unsigned int";
            typeInfo.dataType = new Short((short)java.sql.Types.BIGINT);
            typeInfo.maxPrecision = new Integer(10);
            typeInfo.literalPrefix = null;
            typeInfo.literalSuffix = null;
            typeInfo.createParams = null;
            typeInfo.nullable = one;
            typeInfo.caseSensitive = Boolean.FALSE;
            typeInfo.searchable = two;
            typeInfo.unsignedAttribute = Boolean.TRUE;
            typeInfo.fixedPrecScale = Boolean.FALSE;
            typeInfo.autoIncrement = Boolean.FALSE;
            typeInfo.localTypeName = typeInfo.typeName;
            typeInfo.minimumScale = zero;
            typeInfo.maximumScale = zero;
            typeInfo.numPrecRadix = null;
            typeInfos.add(typeInfo);
        }


        // IMAGE
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "image";
        typeInfo.dataType = new Short((short)java.sql.Types.LONGVARBINARY);
        // image and text report Integer.MAX_VALUE as precision and searchable 1, meaning they can
        // be searched only with LIKE.
        typeInfo.maxPrecision = new Integer(Integer.MAX_VALUE);
        typeInfo.literalPrefix = "0x";
        typeInfo.literalSuffix = null;
        typeInfo.createParams = null;
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = one;
        typeInfo.unsignedAttribute = null;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = null;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = null;
        typeInfo.maximumScale = null;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // TIMESTAMP
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "timestamp";
        // The timestamp type is reported as 8-byte VARBINARY with a 0x literal prefix, not as a
        // JDBC TIMESTAMP.
        typeInfo.dataType = new Short((short)java.sql.Types.VARBINARY);
        typeInfo.maxPrecision = new Integer(8);
        typeInfo.literalPrefix = "0x";
        typeInfo.literalSuffix = null;
        typeInfo.createParams = null;
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        typeInfo.unsignedAttribute = null;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = null;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = null;
        typeInfo.maximumScale = null;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // VARBINARY
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "varbinary";
        typeInfo.dataType = new Short((short)java.sql.Types.VARBINARY);
        // binary, varbinary, char, varchar, unichar and univarchar take their maximum length from
        // implConnection.getPageSize(), so the reported limit follows the connection's page size.
        typeInfo.maxPrecision = new Integer(implConnection.getPageSize());
        typeInfo.literalPrefix = "0x";
        typeInfo.literalSuffix = null;
        typeInfo.createParams = "max length";
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        typeInfo.unsignedAttribute = null;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = null;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = null;
        typeInfo.maximumScale = null;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // BINARY
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "binary";
        typeInfo.dataType = new Short((short)java.sql.Types.BINARY);
        typeInfo.maxPrecision = new Integer(implConnection.getPageSize());
        typeInfo.literalPrefix = "0x";
        typeInfo.literalSuffix = null;
        typeInfo.createParams = "length";
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        typeInfo.unsignedAttribute = null;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = null;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = null;
        typeInfo.maximumScale = null;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // TEXT
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "text";
        typeInfo.dataType = new Short((short)java.sql.Types.LONGVARCHAR);
        typeInfo.maxPrecision = new Integer(Integer.MAX_VALUE);
        typeInfo.literalPrefix = "\'";
        typeInfo.literalSuffix = "\'";
        typeInfo.createParams = null;
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.TRUE;
        typeInfo.searchable = one;
        typeInfo.unsignedAttribute = null;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = null;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = null;
        typeInfo.maximumScale = null;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);

        if (implConnection.getServerVersion() >= 15.0f) {

            // UNITEXT
            typeInfo = new BaseTypeInfo();
            typeInfo.typeName = "unitext";
            // getUseJDBC3Types selects the older mapping: unitext becomes LONGVARCHAR instead of
            // LONGNVARCHAR, and unichar and univarchar below become CHAR and VARCHAR instead of
            // NCHAR and NVARCHAR.
            if (implConnection.connection.getUseJDBC3Types()) {
                typeInfo.dataType = new Short((short)java.sql.Types.LONGVARCHAR);
            } else {
                typeInfo.dataType = new Short((short)java.sql.Types.LONGNVARCHAR);
            }
            typeInfo.maxPrecision = new Integer(Integer.MAX_VALUE);
            typeInfo.literalPrefix = "\'";
            typeInfo.literalSuffix = "\'";
            typeInfo.createParams = null;
            typeInfo.nullable = one;
            typeInfo.caseSensitive = Boolean.TRUE;
            typeInfo.searchable = one;
            typeInfo.unsignedAttribute = null;
            typeInfo.fixedPrecScale = Boolean.FALSE;
            typeInfo.autoIncrement = null;
            typeInfo.localTypeName = typeInfo.typeName;
            typeInfo.minimumScale = null;
            typeInfo.maximumScale = null;
            typeInfo.numPrecRadix = null;
            typeInfos.add(typeInfo);
        } // if ( >= 15.0)


        // CHAR
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "char";
        typeInfo.dataType = new Short((short)java.sql.Types.CHAR);
        typeInfo.maxPrecision = new Integer(implConnection.getPageSize());
        typeInfo.literalPrefix = "\'";
        typeInfo.literalSuffix = "\'";
        typeInfo.createParams = "length";
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.TRUE;
        typeInfo.searchable = three;
        typeInfo.unsignedAttribute = null;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = null;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = null;
        typeInfo.maximumScale = null;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // UNICHAR
        if (implConnection.supportsUniCharTypes) {
            // unichar and univarchar are listed only when the connection reports
            // supportsUniCharTypes.
            typeInfo = new BaseTypeInfo();
            typeInfo.typeName = "unichar";

            // report CHAR when JDBC 3 types are requested
            if (implConnection.connection.getUseJDBC3Types()) {
                    typeInfo.dataType = new Short((short)java.sql.Types.CHAR);
            } else {
                    typeInfo.dataType = new Short((short)java.sql.Types.NCHAR);
            }
            typeInfo.maxPrecision = new Integer(implConnection.getPageSize());
            typeInfo.literalPrefix = "\'";
            typeInfo.literalSuffix = "\'";
            typeInfo.createParams = "length";
            typeInfo.nullable = one;
            typeInfo.caseSensitive = Boolean.TRUE;
            typeInfo.searchable = three;
            typeInfo.unsignedAttribute = null;
            typeInfo.fixedPrecScale = Boolean.FALSE;
            typeInfo.autoIncrement = null;
            typeInfo.localTypeName = typeInfo.typeName;
            typeInfo.minimumScale = null;
            typeInfo.maximumScale = null;
            typeInfo.numPrecRadix = null;
            typeInfos.add(typeInfo);
        }


        // NUMERIC
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "numeric";
        typeInfo.dataType = new Short((short)java.sql.Types.NUMERIC);
        typeInfo.maxPrecision = new Integer(38);
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        typeInfo.createParams = "precision,scale";
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        typeInfo.unsignedAttribute = Boolean.FALSE;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = Boolean.FALSE;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = zero;
        // numeric and decimal allow precision up to 38 and a scale anywhere from 0 to 38.
        typeInfo.maximumScale = new Short((short)38);
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // DECIMAL
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "decimal";
        typeInfo.dataType = new Short((short)java.sql.Types.DECIMAL);
        typeInfo.maxPrecision = new Integer(38);
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        typeInfo.createParams = "precision,scale";
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        typeInfo.unsignedAttribute = Boolean.FALSE;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = Boolean.FALSE;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = zero;
        typeInfo.maximumScale = new Short((short)38);
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // unsigned bigint needs 20 digits, since its largest value exceeds what BIGINT holds, so
        // it is reported as DECIMAL with precision 20 and scale 0.
        if (implConnection.getServerVersion() >= 15.0f) {
            // UNSIGNED BIGINT (DECIMAL)
            typeInfo = new BaseTypeInfo();
            typeInfo.typeName = "unsigned bigint";
            typeInfo.dataType = new Short((short)java.sql.Types.DECIMAL);
            typeInfo.maxPrecision = new Integer(20);
            typeInfo.literalPrefix = null;
            typeInfo.literalSuffix = null;
            typeInfo.createParams = null;
            typeInfo.nullable = one;
            typeInfo.caseSensitive = Boolean.FALSE;
            typeInfo.searchable = two;
            typeInfo.unsignedAttribute = Boolean.TRUE;
            typeInfo.fixedPrecScale = Boolean.FALSE;
            typeInfo.autoIncrement = Boolean.FALSE;
            typeInfo.localTypeName = typeInfo.typeName;
            typeInfo.minimumScale = zero;
            typeInfo.maximumScale = zero;
            typeInfo.numPrecRadix = null;
            typeInfos.add(typeInfo);
        }


        // MONEY
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "money";
        typeInfo.dataType = new Short((short)java.sql.Types.DECIMAL);
        typeInfo.maxPrecision = new Integer(19);
        // money and smallmoney are fixed-scale DECIMAL with exactly 4 decimal places, precision 19
        // and 10, and a $ literal prefix.
        typeInfo.literalPrefix = "$";
        typeInfo.literalSuffix = null;
        typeInfo.createParams = null;
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        typeInfo.unsignedAttribute = Boolean.FALSE;
        typeInfo.fixedPrecScale = Boolean.TRUE;
        typeInfo.autoIncrement = Boolean.FALSE;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = four;
        typeInfo.maximumScale = four;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // SMALLMONEY
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "smallmoney";
        typeInfo.dataType = new Short((short)java.sql.Types.DECIMAL);
        typeInfo.maxPrecision = new Integer(10);
        typeInfo.literalPrefix = "$";
        typeInfo.literalSuffix = null;
        typeInfo.createParams = null;
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        typeInfo.unsignedAttribute = Boolean.FALSE;
        typeInfo.fixedPrecScale = Boolean.TRUE;
        typeInfo.autoIncrement = Boolean.FALSE;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = four;
        typeInfo.maximumScale = four;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // INT
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "int";
        typeInfo.dataType = new Short((short)java.sql.Types.INTEGER);
        typeInfo.maxPrecision = new Integer(10);
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        typeInfo.createParams = null;
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        typeInfo.unsignedAttribute = Boolean.FALSE;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = Boolean.FALSE;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = zero;
        typeInfo.maximumScale = zero;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        if (implConnection.getServerVersion() >= 15.0f) {
            // UNSIGNED SMALLINT
            typeInfo = new BaseTypeInfo();
            typeInfo.typeName = "unsigned smallint";
            typeInfo.dataType = new Short((short)java.sql.Types.INTEGER);
            typeInfo.maxPrecision = new Integer(5);
            typeInfo.literalPrefix = null;
            typeInfo.literalSuffix = null;
            typeInfo.createParams = null;
            typeInfo.nullable = one;
            typeInfo.caseSensitive = Boolean.FALSE;
            typeInfo.searchable = two;
            typeInfo.unsignedAttribute = Boolean.TRUE;
            typeInfo.fixedPrecScale = Boolean.FALSE;
            typeInfo.autoIncrement = Boolean.FALSE;
            typeInfo.localTypeName = typeInfo.typeName;
            typeInfo.minimumScale = zero;
            typeInfo.maximumScale = zero;
            typeInfo.numPrecRadix = null;
            typeInfos.add(typeInfo);
        }


        // SMALLINT
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "smallint";
        typeInfo.dataType = new Short((short)java.sql.Types.SMALLINT);
        typeInfo.maxPrecision = new Integer(5);
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        typeInfo.createParams = null;
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        typeInfo.unsignedAttribute = Boolean.FALSE;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = Boolean.FALSE;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = zero;
        typeInfo.maximumScale = zero;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // FLOAT
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "float";
        typeInfo.dataType = new Short((short)java.sql.Types.FLOAT);
        typeInfo.maxPrecision = new Integer(15);
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        typeInfo.createParams = null;
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        typeInfo.unsignedAttribute = Boolean.FALSE;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = Boolean.FALSE;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = null;
        typeInfo.maximumScale = null;
        // float and real report radix 10 with 15 and 7 digits of precision respectively and no
        // scale.
        typeInfo.numPrecRadix = new Integer(10);
        typeInfos.add(typeInfo);


        // REAL
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "real";
        typeInfo.dataType = new Short((short)java.sql.Types.REAL);
        typeInfo.maxPrecision = new Integer(7);
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        typeInfo.createParams = null;
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = two;
        typeInfo.unsignedAttribute = Boolean.FALSE;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = Boolean.FALSE;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = null;
        typeInfo.maximumScale = null;
        typeInfo.numPrecRadix = new Integer(10);
        typeInfos.add(typeInfo);


        // SYSNAME
        typeInfo = new BaseTypeInfo();
        // sysname is a VARCHAR capped at 30 characters, independent of page size.
        typeInfo.typeName = "sysname";
        typeInfo.dataType = new Short((short)java.sql.Types.VARCHAR);
        typeInfo.maxPrecision = new Integer(30);
        typeInfo.literalPrefix = "\'";
        typeInfo.literalSuffix = "\'";
        typeInfo.createParams = "max length";
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.TRUE;
        typeInfo.searchable = three;
        typeInfo.unsignedAttribute = null;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = null;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = null;
        typeInfo.maximumScale = null;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // VARCHAR
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "varchar";
        typeInfo.dataType = new Short((short)java.sql.Types.VARCHAR);
        typeInfo.maxPrecision = new Integer(implConnection.getPageSize());
        typeInfo.literalPrefix = "\'";
        typeInfo.literalSuffix = "\'";
        typeInfo.createParams = "max length";
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.TRUE;
        typeInfo.searchable = three;
        typeInfo.unsignedAttribute = null;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = null;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = null;
        typeInfo.maximumScale = null;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);

        // UNIVARCHAR
        if (implConnection.supportsUniCharTypes) {
            typeInfo = new BaseTypeInfo();
            typeInfo.typeName = "univarchar";

            // report VARCHAR when JDBC 3 types are requested
            if (implConnection.connection.getUseJDBC3Types()) {
                    typeInfo.dataType = new Short((short)java.sql.Types.VARCHAR);
            } else {
                    typeInfo.dataType = new Short((short)java.sql.Types.NVARCHAR);
            }
            typeInfo.maxPrecision = new Integer(implConnection.getPageSize());
            typeInfo.literalPrefix = "\'";
            typeInfo.literalSuffix = "\'";
            typeInfo.createParams = "max length";
            typeInfo.nullable = one;
            typeInfo.caseSensitive = Boolean.TRUE;
            typeInfo.searchable = three;
            typeInfo.unsignedAttribute = null;
            typeInfo.fixedPrecScale = Boolean.FALSE;
            typeInfo.autoIncrement = null;
            typeInfo.localTypeName = typeInfo.typeName;
            typeInfo.minimumScale = null;
            typeInfo.maximumScale = null;
            typeInfo.numPrecRadix = null;
            typeInfos.add(typeInfo);
        }


        // DATE, TIME
        if (implConnection.supportsDateAndTimeTypes) {

            // DATE
            if (dateTypeInfo == null)
            {
                // Created once and kept in the static field, so every later call and every
                // instance adds this same object to its list.
                dateTypeInfo = new BaseTypeInfo();
                dateTypeInfo.typeName = "date";
                dateTypeInfo.dataType = new Short((short)java.sql.Types.DATE);
                dateTypeInfo.maxPrecision = new Integer(10);
                dateTypeInfo.literalPrefix = "\'";
                dateTypeInfo.literalSuffix = "\'";
                dateTypeInfo.createParams = null;
                dateTypeInfo.nullable = new Short((short)1);
                dateTypeInfo.caseSensitive = Boolean.FALSE;
                dateTypeInfo.searchable = new Short((short)3);
                dateTypeInfo.unsignedAttribute = null;
                dateTypeInfo.fixedPrecScale = Boolean.FALSE;
                dateTypeInfo.autoIncrement = null;
                dateTypeInfo.localTypeName = "date";
                dateTypeInfo.minimumScale = null;
                dateTypeInfo.maximumScale = null;
                dateTypeInfo.numPrecRadix = null;
            }
            typeInfos.add(dateTypeInfo);


            // TIME
            if (timeTypeInfo == null)
            {
                timeTypeInfo = new BaseTypeInfo();
                timeTypeInfo.typeName = "time";
                timeTypeInfo.dataType = new Short((short)java.sql.Types.TIME);
                // time reports precision 12 with scale fixed at 3.
                timeTypeInfo.maxPrecision = new Integer(12);
                timeTypeInfo.literalPrefix = "\'";
                timeTypeInfo.literalSuffix = "\'";
                timeTypeInfo.createParams = null;
                timeTypeInfo.nullable = new Short((short)1);
                timeTypeInfo.caseSensitive = Boolean.FALSE;
                timeTypeInfo.searchable = new Short((short)3);
                timeTypeInfo.unsignedAttribute = null;
                timeTypeInfo.fixedPrecScale = Boolean.FALSE;
                timeTypeInfo.autoIncrement = null;
                timeTypeInfo.localTypeName = "time";
                timeTypeInfo.minimumScale = three;
                timeTypeInfo.maximumScale = three;
                timeTypeInfo.numPrecRadix = null;
            }
            typeInfos.add(timeTypeInfo);
        }


        // DATETIME
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "datetime";
        typeInfo.dataType = new Short((short)java.sql.Types.TIMESTAMP);
        // datetime reports precision 23 and smalldatetime precision 16, both with scale fixed at
        // 3.
        typeInfo.maxPrecision = new Integer(23);
        typeInfo.literalPrefix = "\'";
        typeInfo.literalSuffix = "\'";
        typeInfo.createParams = null;
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = three;
        typeInfo.unsignedAttribute = null;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = null;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = three;
        typeInfo.maximumScale = three;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);


        // SMALLDATETIME
        typeInfo = new BaseTypeInfo();
        typeInfo.typeName = "smalldatetime";
        typeInfo.dataType = new Short((short)java.sql.Types.TIMESTAMP);
        typeInfo.maxPrecision = new Integer(16);
        typeInfo.literalPrefix = "\'";
        typeInfo.literalSuffix = "\'";
        typeInfo.createParams = null;
        typeInfo.nullable = one;
        typeInfo.caseSensitive = Boolean.FALSE;
        typeInfo.searchable = three;
        typeInfo.unsignedAttribute = null;
        typeInfo.fixedPrecScale = Boolean.FALSE;
        typeInfo.autoIncrement = null;
        typeInfo.localTypeName = typeInfo.typeName;
        typeInfo.minimumScale = three;
        typeInfo.maximumScale = three;
        typeInfo.numPrecRadix = null;
        typeInfos.add(typeInfo);

        // The returned list belongs to this call; the static typeInfos field is not written here.
        return typeInfos;

    } // getTypeInfo


    /**
     * Returns a List of the table types that are returned by getTables
     * */
     public
     BaseTableTypes getTableTypes ()
     {
        // The three type names are fixed and come back in this order in a new list on every call.
        BaseTableTypes typeList = new BaseTableTypes();
        typeList.add("SYSTEM TABLE");
        typeList.add("TABLE");
        typeList.add("VIEW");
        return typeList;
     }

    /** Returns the value quoted as a procedure argument
    */
    private
    String valueOfDatabaseMetaDataParam(String o, boolean isLikeArgument){
        // Null becomes the unquoted keyword null, so the procedure receives SQL NULL rather than a
        // string.
        if(o == null) return "null";

        // In LIKE mode blanks, '[' and ']' are wrapped in brackets, and a backslash makes the next
        // character bracketed whatever it is: a\_b c becomes a[_]b[ ]c, and a[ becomes a[[].
        if( isLikeArgument ){

            // Blanks, brackets and characters escaped with a backslash
            // are contained in [ ] so that LIKE takes them literally.
            // A trailing backslash is kept.

            String patternString = new String();
            int i;
            int len = o.length();
            char c;
            // Set to 1 after a backslash; the next character is then bracketed regardless of its
            // kind and the flag clears.
            int leadingEscape = 0;

            for(i = 0; i < len; i++){
                c = o.charAt(i);

                if( (leadingEscape == 0) && (c != ' ') && (c != '[') && (c != ']') ) {
                    if (c == '\\') {
                        leadingEscape = 1; // next char is taken literally
                    } else {
                        patternString += c;
                    }
                } else {
                    patternString = patternString + "[" + c + "]";

                    leadingEscape = 0;
                }
            }

            // A lone trailing backslash, as in ab\, has nothing to escape and is written back
            // unchanged.
            if( leadingEscape == 1) {
                patternString += '\\';
                leadingEscape = 0;
            }

            o = patternString;
        }

        // Every argument, pattern or not, is then wrapped in single quotes with embedded quotes
        // doubled, so it's is sent as 'it''s'.
        String temp = new String();
        int i;
        int len = o.length();
        char c;

        for(i = 0; i < len; i++){
            c = o.charAt(i);

            if( c == '\'' )
                temp += "''";
            else
                temp += c;
        }

        return "'" + temp + "'";
    }


    /**
     * Maps a Short flag to Boolean: null stays null, 0 gives FALSE and any other value, negative
     * ones included, gives TRUE.
     */
    private
    Boolean createBoolean(Short s)
    {
        if (s == null) return null;
        return (s.shortValue() == 0 ? Boolean.FALSE : Boolean.TRUE);
    }


    /**
     * Widens a Short to Integer while keeping null as null; -1 gives -1.
     */
    private
    Integer createInteger(Short s)
    {
        if (s == null) return null;
        return new Integer(s.shortValue());
    }


    /*
    ** Returns true if the catalog consists only of identifier characters.
    */
    private
    boolean isCatalogName(String catalog) {
        // Checks every character against letters and digits (Character.isLetterOrDigit, so
        // non-ASCII letters pass too) plus _, $, # and @; "my$db" passes, while "my-db" fails at
        // '-'.
        for (int i = 0; i < catalog.length(); i++) {
            char c = catalog.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '@')) {
                return false;
            }
        }
        return true;
    }


    /*
    ** Returns "catalog.." or an empty string when the catalog is absent,
    ** contains wildcard characters or is not a plain name.
    */
    private
    String formatCatalogQualifier(String catalog) {
        String result;

        // Underscore and % are both LIKE wildcards and are rejected even though isCatalogName
        // allows _; "sales" gives "sales.." while "sales_1" gives no prefix.
        if ((catalog == null) ||
            (catalog.indexOf('_') != -1) ||
            (catalog.indexOf('%') != -1) ||
            !isCatalogName(catalog)) {
                result = "";

        } else {
                result = catalog + "..";
        }

        return result;

    } // formatCatalogQualifier()


    /*
    * Retrieve the current user name
    */
    protected
    String getUserName()
    throws SQLException
    {

        String userName = null;

        // Sends select user_name(), reads the first row and takes column 1 through
        // getColumnDataForRow and then getNativeColumn(1).data; a single row is expected.
        SybaseTDSExecuteRequest rpc = new SybaseTDSExecuteRequest(implConnection.comm, implConnection.reader, implConnection.writer, "select user_name()");
        rpc.submitRequest();
        rpc.processReply((short) 1, null);

        rpc.getRow(null);
        rpc.getColumnDataForRow(1, 10);

        userName = (String)rpc.getNativeColumn(1).data;
        rpc.discardReplyBytes();

        return userName;

    } // getUserName()



    
    /**
     * Returns a description of the given client info property, or an
     * empty string if it is unknown.
     * 
     * @throws SQLException
     *               if a database access error occurs
     */
    protected String getClientInfoPropertiesDescription(String propertyName)
        throws SQLException {

        // Names must match exactly and are case-sensitive; any other name, such as
        // "applicationname", returns the empty description.
        String description = "";
    
        if (propertyName.equals("AccountingInfo")) {
            description = "Stored local to driver";
        } else if (propertyName.equals("ApplicationName")) {
            // Three of the four properties name a column of master.dbo.sysprocesses;
            // AccountingInfo is described as held by the driver alone.
            description = "Stored in clientapplname column of the master.dbo.sysprocesses table";
        } else if (propertyName.equals("ClientHostName")) {
            description = "Stored in clienthostname column of the master.dbo.sysprocesses table";
        } else if (propertyName.equals("ClientUser")) {
            description = "Stored in clientname column of the master.dbo.sysprocesses table";
        }
        
        return description;
    }
    
}
