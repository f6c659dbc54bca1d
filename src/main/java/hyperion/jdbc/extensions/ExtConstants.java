package hyperion.jdbc.extensions;

/**
    Constants for JDBC Extensions
 */
public class ExtConstants
{
    static final String footprint =
                             "$Revision:   1.0.4.0  $";

    // Extended transaction isolation levels
    /** A constant indicating that transactions only return 
       committed data, and phantoms are prevented from occurring.  If another 
       transaction changes the data that was previously read by the current 
       transaction, the current transaction will return the original data 
       (from a snapshot taken at the beginning of the transaction).  */
    public static final int TRANSACTION_SNAPSHOT = 16;  
}
