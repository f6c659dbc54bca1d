/*
 * Keeps warnings as a singly linked list of private nodes, appended in arrival order through the
 * firstWarning and lastWarning pointers, and converts them to a chained SQLWarning on demand. The
 * add overloads store a reason key with optional arguments, SQL state and vendor code, while
 * addExceptionAsWarning stores an exception's message to be used as the text as it stands. get
 * converts the whole list, getLast only the final node, and clear empties it; each call builds new
 * SQLWarning objects from the same nodes.
 */
package hyperion.jdbc.informixbase;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Maintains a list of warnings associated with a
 * Connection or Statement, and manages conversion to
 * a SQLWarning.
 */
public final class BaseWarnings {

	private static String footprint = "$Revision:   3.4.1.0  $";

	private class BaseWarning {
		int		reasonKey;
		String[]	reasonArgs;
		String		SQLstate;
		/**
		 * A null vendorCode makes createSQLWarning use the SQLWarning constructor that takes no
		 * error code.
		 */
		Integer		vendorCode;
		BaseWarning	nextWarning;
		/**
		 * When true, reasonArgs[0] already holds the final message text and reasonKey is never
		 * looked up in BaseMessages.
		 */
		boolean		exceptionTurnedWarning;

		public BaseWarning(int reasonKey, String[] reasonArgs, String sqlState, Integer vendorCode, boolean exceptionTurnedWarning)
		{
			this.nextWarning = null;
			this.reasonKey = reasonKey;
			this.reasonArgs = reasonArgs;
			this.SQLstate = sqlState;
			this.vendorCode = vendorCode;
			this.exceptionTurnedWarning = exceptionTurnedWarning;
		}

		public void setNextWarning(BaseWarning nextWarning)
		{
			this.nextWarning = nextWarning;
		}
	}

	private BaseMessages messages;
	private BaseWarning firstWarning;
	private BaseWarning lastWarning;

	public BaseWarnings(BaseMessages messages)
		throws SQLException
	{
		this.messages = messages;
		this.firstWarning = null;
		this.lastWarning = null;
	}

	public void add(int reasonKey, String[] reasonArgs, String sqlState, int vendorCode)
	{
		// Boxing the int means any value, 0 included, counts as a present vendor code at
		// conversion.
		BaseWarning bw = new BaseWarning(reasonKey, reasonArgs, sqlState, new Integer(vendorCode), false);
		addToList(bw);
	}

    /*
       This function is used to fill in the fields for an error converted to a warning by the user.
    */
	public void addExceptionAsWarning(SQLException e)
	{
		String[] args = new String[1];
		args[0] = e.getMessage();

		BaseWarning bw = new BaseWarning(6001,args, e.getSQLState(), new Integer(e.getErrorCode()) ,true);
		addToList(bw);
	}
	public void add(int reasonKey)
	{
		BaseWarning bw = new BaseWarning(reasonKey, null, null, null, false);
		addToList(bw);
	}

	public void add(int reasonKey, String[] reasonArgs)
	{
		BaseWarning bw = new BaseWarning(reasonKey, reasonArgs, null, null, false);
		addToList(bw);
	}

	public void add(int reasonKey, String[] reasonArgs, String sqlState)
	{
		BaseWarning bw = new BaseWarning(reasonKey, reasonArgs, sqlState, null, false);
		addToList(bw);
	}

	public void add(int reasonKey, String sqlState)
	{
		BaseWarning bw = new BaseWarning(reasonKey, null, sqlState, null, false);
		addToList(bw);
	}

	public void add(int reasonKey, String sqlState, int vendorCode)
	{
		BaseWarning bw = new BaseWarning(reasonKey, null, sqlState, new Integer(vendorCode), false);
		addToList(bw);
	}

	/**
	 * The first add sets both pointers to the same node; each later add links the old tail to the
	 * new node before moving lastWarning, so order of arrival is kept.
	 */
	private void addToList(BaseWarning bw)
	{
		if (null == this.firstWarning) {
			this.firstWarning = bw;
		}
		if (null != this.lastWarning) {
			this.lastWarning.setNextWarning(bw);
		}
		this.lastWarning = bw;
	}

	/**
	 * Walks from head to the end of the chain, building one SQLWarning per node and linking each
	 * onto tailWarning; a null head returns null, and a null SQL state becomes an empty string.
	 */
	public SQLWarning createSQLWarning(BaseWarning head)
	{
		SQLWarning warning = null;
		SQLWarning tailWarning = null;
		SQLWarning sqlWarning = null;
		boolean isFirst = true;
		BaseWarning bw = head;
		while (null != bw) {
			String sqlState = "";
			if(bw.SQLstate != null) {
				sqlState = bw.SQLstate;
			}	
			if (null != bw.vendorCode) {
				if(bw.exceptionTurnedWarning == true) {
					sqlWarning = new SQLWarning(bw.reasonArgs[0], sqlState, bw.vendorCode.intValue());
				}
				else {
				sqlWarning = new SQLWarning(messages.getMessage(bw.reasonKey, bw.reasonArgs, true),
											sqlState,
											bw.vendorCode.intValue());
				}
			}
			else if(bw.exceptionTurnedWarning == true) {
				sqlWarning = new SQLWarning(bw.reasonArgs[0], sqlState);
			}
			else {
				sqlWarning = new SQLWarning(messages.getMessage(bw.reasonKey, bw.reasonArgs, false),
						sqlState );
			}
			if (isFirst) {
				warning = sqlWarning;
				tailWarning = sqlWarning;
				isFirst = false;
			} else {
				tailWarning.setNextWarning(sqlWarning);
				tailWarning = sqlWarning;
			}
			bw = bw.nextWarning;
		}
		return warning;
	}

	public SQLWarning get()
	{
		return createSQLWarning(this.firstWarning);
	}

	public SQLWarning getLast()
	{
		BaseWarning bw = this.firstWarning;
		// Returns null when no warning has been added, like get().
		while (null != bw && null != bw.nextWarning) {
			bw = bw.nextWarning;
		}
		// The last node's nextWarning is null, so conversion yields exactly one SQLWarning.
		return createSQLWarning(bw);
	}

	public void clear()
	{
		// Resetting both pointers makes the next addToList treat the list as empty.
		this.firstWarning = null;
		this.lastWarning = null;
	}

}
