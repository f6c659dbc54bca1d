package hyperion.jdbc.extensions;

/**
    The ExtLogControl interface contains a set of methods
    that will allow programmatic logging control enhancements.
 */
public interface ExtLogControl
{
    static final String footprint =
                             "$Revision:   1.0.1.0  $";

    /**
     * Turns logging on or off while the program runs.
     */
    public void setEnableLogging(boolean enable);
    public boolean getEnableLogging();
}
