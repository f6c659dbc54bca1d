package hyperion.jdbc.informix.sqli;

import hyperion.jdbc.informix.InformixImplStatement;

/**
 * For requests that will not use the ESQL/C cursor (i.e., not query.)
 *
 */
public class InformixSQLIExecuteRequest extends InformixSQLIRequest
{

   private static String footprint = "$Revision:   3.0.9.0  $";

   /**
    * Keeps only the SQL text; no cursor name, result set type or concurrency is stored.
    */
   public InformixSQLIExecuteRequest(InformixSQLICommunication comm, InformixImplStatement stmt, String sql)
   {
      super(comm, stmt);
      this.sql = sql;
   }

}
