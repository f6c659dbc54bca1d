package hyperion.jdbc.mysql;

import hyperion.jdbc.informixbase.BaseDriver;

/**
 * The MySQL JDBC BaseDriver interface.
 */
public final class MySQLDriver extends BaseDriver
{
    private static String footprint = "$Revision:   1.1.1.0  $";
    
    /**
     * Loading the class registers an instance, so Class.forName on this class is enough to make
     * the driver available.
     */
    static
    {
        registerDriver(new MySQLDriver());
    }
    
    /**
     * Internal main(String args[]) function for Class testing.
     */
    public static void main(String args[])
    {
        try {
            MySQLDriver driver = new MySQLDriver();
            // Any failure is only printed to stderr; main does not rethrow it or set an exit
            // status.
            dumpDriverInfo(driver);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    } 
    
}//end MySQLDriver
