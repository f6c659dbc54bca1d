package hyperion.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 *
 *	Manages SQLWarning objects.
 *
 * 
 */
public final class BaseWarnings {

    /** revision string */
    private static String footprint = "$Revision:   3.4.1.0  $";

    
	/** The BaseMessages instance used to retrieve the warning message */
	private BaseMessages messages;
	
	/** The first SQLWarning in the chain. */
	private BaseWarning firstWarning;
	
	/** The last (most recently added) SQLWarning in the chain. */
	private BaseWarning lastWarning;

	
	/**
	 * Constructs a new instance of a BaseWarnings object.
	 *
	 * @param messages The BaseMessages instance used to retrieve the warning message.
	 */
	public BaseWarnings ( BaseMessages messages ) throws SQLException {
		this.messages = messages;
		firstWarning = null;
		lastWarning = null;
	}
	
	
	public void add ( int reason, String[] reasonArgs, String SQLstate, int vendorCode ) {
		// The vendor code is boxed so that a null vendorCode can mean "none given", which picks
		// the SQLWarning constructor without a vendor code.
		addToList ( new BaseWarning ( reason, reasonArgs, SQLstate, new Integer ( vendorCode ), false ) );
	}

	public void addExceptionAsWarning ( SQLException se ) {
		String[] args = new String[1];
		args[0] = se.getMessage();
		// The exception text is kept as the only reason argument and the exceptionTurnedWarning
		// flag is set. createSQLWarning then uses that text as it is, and 6001 is never looked up.
		addToList ( new BaseWarning ( 6001, args, se.getSQLState(), new Integer ( se.getErrorCode() ), true ) );
		
	}
	
	public void add ( int reason ) {
		addToList ( new BaseWarning ( reason, null, null, null, false ) );
	}
	
	
	public void add ( int reason, String[] reasonArgs ) {
		addToList ( new BaseWarning ( reason, reasonArgs, null, null, false ) );
	}
	
	
	public void add ( int reason, String[] reasonArgs, String SQLstate ) {
		addToList ( new BaseWarning ( reason, reasonArgs, SQLstate, null, false ) );
	}

	
	public void add ( int reason, String SQLstate ) {
		addToList ( new BaseWarning ( reason, null, SQLstate, null, false ) );
	}
    

	public void add ( int reason, String SQLstate, int vendorCode ) {
		addToList ( new BaseWarning ( reason, null, SQLstate, new Integer ( vendorCode ), false ) );
	}
    
	
	/**
	 * Appends in O(1). firstWarning is set only when the list is empty, so the head never moves on
	 * later adds.
	 */
	private void addToList( BaseWarning firstWarning )
	{
		// Add the new warning to the chain of warnings.
		if (null == this.firstWarning)
			this.firstWarning = firstWarning;
		if (null != lastWarning)
			lastWarning.setNextWarning ( firstWarning );
		
		// Make the warning about to be added the last warning.
		lastWarning = firstWarning;
	}
	
	
	/**
	 * Builds a new chain of SQLWarning objects from nextWarning through the tail. It returns null
	 * for a null start. The messages are resolved on each call.
	 */
	public SQLWarning createSQLWarning ( BaseWarning nextWarning ) {

		SQLWarning firstSQLWarning = null;
		SQLWarning lastSQLWarning = null;
		SQLWarning sqlWarning;
		
		boolean firstWarning = true;
	
		while ( null != nextWarning ) {
	
			sqlWarning = null;			// temp SQLWarning
			String SQLstate = "";
			
			if ( null != nextWarning.SQLstate )
				SQLstate = nextWarning.SQLstate;
	
			// If the vendor code was included, create the
			// appropriate SQLWarning object.
			if ( null != nextWarning.vendorCode ) {
				// Exception-derived warnings always carry one reasonArgs entry, as set by
				// addExceptionAsWarning, so index 0 is present.
				if ( nextWarning.exceptionTurnedWarning )
					sqlWarning = new SQLWarning ( nextWarning.reasonArgs[0], SQLstate, nextWarning.vendorCode.intValue() );
				else 
					sqlWarning = new SQLWarning ( messages.getMessage ( nextWarning.reasonKey, nextWarning.reasonArgs, true ),
												  SQLstate,
												  nextWarning.vendorCode.intValue() );
	
			} else {
				if ( nextWarning.exceptionTurnedWarning )	// in this case the reason is the SQLException text
					sqlWarning = new SQLWarning ( nextWarning.reasonArgs[0], SQLstate);
				else  {	// create an errormessage           
					sqlWarning = new SQLWarning ( messages.getMessage ( nextWarning.reasonKey, 
																	nextWarning.reasonArgs, 
																	false ), 
											  SQLstate );
				}
			}
	
			// Add the newly created SQLWarning to the chain of warnings.
			if ( firstWarning ) 
				firstSQLWarning = lastSQLWarning = sqlWarning;	            	
			else {
				lastSQLWarning.setNextWarning ( sqlWarning );
				lastSQLWarning = sqlWarning;
			}
                
			firstWarning = false;
	
			// Move to the next BaseWarning in the chain of BaseWarnings
			// and continue. 	
			nextWarning = nextWarning.nextWarning;
			
		}
    
		return firstSQLWarning;
		
	}
	
	
	public SQLWarning get () {
		// Return the warnings.
		return createSQLWarning ( this.firstWarning );
	}
    

	/**
	 * Converts only the most recent warning. An empty list gives null.
	 */
	public SQLWarning getLast () {
	
		BaseWarning firstWarning = this.firstWarning;
	
		while ( firstWarning != null && firstWarning.nextWarning != null ) {
			firstWarning = firstWarning.nextWarning;
		}
	
		// Return the warnings.
		return createSQLWarning ( firstWarning );

	}
	
	
	/**
	 * Only the references are dropped. SQLWarning chains already returned by get() stay valid,
	 * because they are separate objects.
	 */
	public void clear () {
		// Delete the warning chain.
		firstWarning = null;
		lastWarning = null;
	}
	
	
	/**
	*
	* For internal use only.
	*
	* Helper class to store Warnings.
	* 
	*/
	private class BaseWarning {
	
        int reasonKey;
        String[] reasonArgs;
        String SQLstate;
        Integer vendorCode;
        BaseWarning nextWarning = null;
	
		// Flag indicating whether or not this BaseWarning was originated from an exception.
		boolean exceptionTurnedWarning;
		
        public BaseWarning ( int reasonKey, String[] reasonArgs, String SQLstate, Integer vendorCode, boolean exceptionTurnedWarning ) {
        	this.reasonKey = reasonKey;
            this.reasonArgs = reasonArgs;
            this.SQLstate = SQLstate;
            this.vendorCode = vendorCode;
			this.exceptionTurnedWarning = exceptionTurnedWarning;
        }
        
        public void setNextWarning ( BaseWarning nextWarning ) { this.nextWarning = nextWarning; }
    
	};
    
}
