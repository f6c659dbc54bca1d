package hyperion.jdbc.db2base;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**

    The BaseWarnings class handles the SQL warnings for base connection
    and base statements

 */
public final class BaseWarnings
{
    private static String footprint =
                             "$Revision:   3.4.1.0  $";

    // Messages to get exception text from
    private BaseMessages messages;

    // Start of the System warning objects
    private BaseWarning firstWarning;

    // End of the System warning objects
    private BaseWarning lastWarning;

    /**
        Constructor sets up the Error messages object used to retrieve error
        message from the properties file and sets up
        the SystemError objects to null

        @param m The error messages used to retrieve error messages
        @exception SQLException An exception that provides information on a database
                            access error
     */
    public BaseWarnings(BaseMessages m)
        throws SQLException
    {
        messages = m;
        firstWarning = null;
        lastWarning = null;
    }

    /**
        Add a base warning to the chain of warnings using the error reason and sqlstate
        where the sqlstate string will become the SQLstate
        @param reason Integer id of the error that will be used to get the reason text
        @param param Param used to provide extra details about the error
        @param sqlstate String that will become the sqlstates
        @param vendorCode  integer error Code
    */
    public void add(int reason, String[] param, String sqlstate, int vendorCode)
    {
        // Warnings are kept in an own singly linked list and only turned into SQLWarning objects
        // when read, so message text is looked up then.
        addToList(new BaseWarning(reason, param, sqlstate,
                                  new Integer(vendorCode), false));
    }

    /**
        Wrap an exception in a warning object
        @param e SQLException to convert to a  SQLWarning
    */
    public void addExceptionAsWarning(SQLException  e)
    {
        // The exception's message is kept as the sole argument and used verbatim as warning text,
        // bypassing the message table; 6001 is stored but not used for the text.
        String[] param = new String[1];
        param[0] = e.getMessage();

        addToList(new BaseWarning(6001, param, e.getSQLState(), 
                                  new Integer(e.getErrorCode()), true));
    }

    /**
        Add a base warning to the chain of warnings using just the error reason
        @param reason Integer id of the error that will be used to get the reason text
    */
    public void add(int reason)
    {
        addToList(new BaseWarning(reason, null, null, null, false));
    }

    /**
        Add a base warning to the chain of warnings using the error reason and parameters
        @param reason Integer id of the error that will be used to get the reason text
        @param param Param used to provide extra details about the error
    */
    public void add(int reason, String[] param)
    {
        addToList(new BaseWarning(reason, param, null, null, false));
    }

    /**
        Add a base warning to the chain of warnings using the error reason and sqlstate
        where the sqlstate string will become the SQLstate
        @param reason Integer id of the error that will be used to get the reason text
        @param param Param used to provide extra details about the warning
        @param sqlstate String that will become the sqlstates
    */
    public void add(int reason, String[] param, String sqlstate)
    {
        addToList(new BaseWarning(reason, param, sqlstate, null, false));
    }


    /**
        Add a base warning to the chain of warnings using the error reason and sqlstate
        where the sqlstate string will be used to generate the SQLstate
        @param reason Integer id of the error that will be used to get the reason text
        @param sqlstate String that will become the sqlstates
    */
    public void add(int reason, String sqlstate)
    {
        addToList(new BaseWarning(reason, null, sqlstate, null, false));
    }

    /**
        Add a base warning to the chain of warnings using the error reason, sqlstate
        and a vendor (server) error code to further describe a conversion warning
        @param reason Integer id of the warning that will be used to get the reason text
        @param sqlstate String that will become the sqlstates
        @param vendorCode  integer error Code
    */
    public void add(int reason, String sqlstate, int vendorCode )
    {
        addToList(new BaseWarning(reason, null, sqlstate, new Integer(vendorCode), false));
    }


    /**
     * Appends at the tail; firstWarning is set only for the first warning, so insertion order is
     * kept.
     */
    private void addToList (BaseWarning w)
    {
        if (null == firstWarning)
            firstWarning = w;

        if (null != lastWarning)
            lastWarning.setNextWarning(w);

        lastWarning = w;

    }

    /**
        Combines the lists of BaseWarning error objects into a SQLWarning chain for the connection
    */
    public SQLWarning  createSQLWarning(BaseWarning currWarning)
    {
        // Builds a fresh SQLWarning chain from currWarning to the end of the list on every call; a
        // null start returns null.
        boolean initialized = true;
        SQLWarning sqlWarning;
        SQLWarning first = null;
        SQLWarning prev = null;

        // get the warning text and construct a SQLWarning
        // object with given warning text
        while (currWarning != null)
        {
            // get the SQL state
            String par =  "";
            if (currWarning.SQLstate != null)
                par =  currWarning.SQLstate;

            if (currWarning.vendorCode != null) // it's the vendor warning case
            {
                // The third getMessage argument tells whether a vendor code is present.
                if (currWarning.exceptionTurnedWarning)
                {
                    sqlWarning = new SQLWarning(currWarning.reasonArgs[0], par, currWarning.vendorCode.intValue());
                }
                else
                {
                sqlWarning = new SQLWarning(messages.getMessage(
                                              currWarning.reasonKey,
                                              currWarning.reasonArgs,
                                              true), par, currWarning.vendorCode.intValue());
                }
            }
            else
            {
                if (currWarning.exceptionTurnedWarning)
                {
                    sqlWarning = new SQLWarning(currWarning.reasonArgs[0], par);
                }
                else
                {
                    sqlWarning = new SQLWarning(messages.getMessage(
                                                    currWarning.reasonKey,
                                                    currWarning.reasonArgs,
                                                    false), par);
                }
            }

            // add this warning to the warning chain
            if (initialized)
            {
                first = sqlWarning;
                prev = sqlWarning;
                initialized = false;
            }

            else
            {
                prev.setNextWarning(sqlWarning);
                prev = sqlWarning;
            }

            currWarning = currWarning.nextWarning;
        }

        return first;
    }

    /**
        Retrieves the first SQLWarning reported by calls on this Connection object.
        The warnings chain is used to retrieve all the warnings.
        Subsequent warning on this connection will be chained to the chain
        returned by this method.
        @return SQLWarning
        @see SQLWarning
    */
    public SQLWarning get()
    {
        // Returns null when no warnings were added.
        return createSQLWarning(firstWarning);
    }

    /**
        Retrieves the last SQLWarning reported by calls on this Connection object.
        @return SQLWarning
        @see SQLWarning
    */
    public SQLWarning getLast()
    {
        // Returns null if the list is empty, like get().
        BaseWarning w = firstWarning;

        while (w != null && w.nextWarning != null)
            w = w.nextWarning;

        // The walk ends at the tail, so the chain built holds just that one warning.
        return createSQLWarning(w);
    }

    /**
        Clear out the warnings hanging off this warnings object
     */
    public void clear()
    {
        // Dropping both ends releases the whole list; chains already returned stay intact.
        firstWarning = null;
        lastWarning = null;
    }



    // ********************************************************************************
    // base warning object
    private  class BaseWarning
    {
        /**
         * Nodes are not changed after being linked except for nextWarning.
         */
        int reasonKey;
        String[] reasonArgs;
        String SQLstate;
        Integer vendorCode;

        BaseWarning nextWarning = null;
        boolean exceptionTurnedWarning;

        public BaseWarning(int rk, String[] ra, String ss, Integer vc, boolean exceptionTurnedWarning)
        {
            reasonKey = rk;
            reasonArgs = ra;
            SQLstate = ss;
            vendorCode =  vc;
            this.exceptionTurnedWarning = exceptionTurnedWarning;
        }

        public void setNextWarning (BaseWarning bw)
        {
            nextWarning = bw;

        }
    }
}
