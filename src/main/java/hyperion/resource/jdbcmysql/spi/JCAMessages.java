package hyperion.resource.jdbcmysql.spi;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class to retrieve and format JCA Common Library messages
 */

public class JCAMessages
{
    private static String footprint = "$Revision:   3.2.9.0  $";

    /**
     * Creates a new JCAMessages object.
     *
     * @param connectorName Name of the connector.
     *                  May be <CODE>null</CODE> to indicate that the
     *                  Common JDBC Resource Adaptor is in use.
     */
    public JCAMessages (String connectorName)
    {
	this.connectorName = connectorName;
    }


    /**
     * Construct a complete message from the resource bundle using the
     * message ID, connector, and conditionally, the message arguments.
     * If the message contains arguments, 
     * they are formatted using the java.text.MessageFormat class.
     * 
     * @param  messageID identifies the message (used to find the message in
     *               the relevant resource bundle)
     * @param  messageArgs container for message arguments
     * @return the formatted message text
     */

    public String getMessage (int messageID, String[] messageArgs)
    {
	String sqlMsg = null;
	try {
	    // On a missing key the arguments are dropped so the fallback text is not passed through
	    // MessageFormat.
	    sqlMsg = localMessages.getString (messageID, messageArgs);
	} catch (MissingResourceException ex) {
	    sqlMsg = "(Internal Error) Message not found.";
	    messageArgs = null;
	}

	return formatMessage (sqlMsg, messageArgs);
    }


    // local message list to return message text
    private static JCALocalMessages localMessages;

  /**
   * Prefix the message with the connector identifier and, if arguments
   * are given, format the result with java.text.MessageFormat.
   * 
   * @param message Message to format.
   * @param messageArgs Message arguments, or null for none.
   * @return the formatted message text
   */
  protected String formatMessage(String message, String messageArgs[]) {
    String prefix = null;
    String msg = null;

    if (this.connectorName == null) {
        /*
         * Get the Common JDBC Resource Adaptor value for
         * the print writer or log file.
         */
        prefix = "[DataDirect][Common JDBC Resource Adaptor]";
    }
    else {
      prefix = (new StringBuffer()).
          append("[DataDirect][").append(this.connectorName).
          append(" Resource Adaptor]").toString();
    }

    // The prefix is joined before formatting, so a brace or quote in the connector name is parsed
    // by MessageFormat too.
    msg = prefix + message;

    // With null arguments the text is returned as is, so single quotes and braces in it stay
    // literal.
    if (messageArgs != null)
	msg = MessageFormat.format(msg, messageArgs);

    return msg;
  }


    private String connectorName;
    static {
	// If the bundle cannot be found, getBundle throws and class initialisation fails, making the
	// whole class unusable.
	ResourceBundle resourceBundle = ResourceBundle.getBundle (
		  "hyperion.resource.jdbcmysql.spi.JCALocal");
	localMessages = new JCALocalMessages ();
	localMessages.setResourceBundle (resourceBundle);
    }
}
