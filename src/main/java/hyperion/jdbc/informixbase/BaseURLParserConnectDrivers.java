package hyperion.jdbc.informixbase;

import java.sql.SQLException;

/** 
*         Class for parsing Diver URLs like:
*         jdbc:hyperion:informix://DB01:1957;user=[user];password=[password]
*         The driver URL protocol name is implicitly added by the
*         DriverManager as "jdbc:".
*         The sub protocol and sourcename portion of the URL can be
*         ignored, and  will be specified by the driver name.  The
*         following URL protocol is supported:
*         jdbc:hyperion:informix://&lt;server&gt;:&lt;port-number&gt;[;prop1=value1[;prop2=value2]]
*/

public class BaseURLParserConnectDrivers
	implements BaseURLParser
	{
	private static String footprint = "$Revision:   3.11.1.0  $";
	
	protected String driverName;
	protected String url;
	protected BaseConnectionProperties connectProps;


// parseURL
/**
*   Parses the JDBC protocol 
*   URL that was supplied , and sets property values 
*   found in the URL on the passed-in BaseConnectionProperties object.
*
* @param driverName Name of this driver, as specified in the driver META-INF/services registration
* @param connectProps Connection properties for this URL.
* @param url The URL to be parsed.
*
*/
public boolean parse(String driverName, String url, BaseConnectionProperties connectProps)
	throws SQLException
{
// Start off by saying that the parsing has failed.
boolean result = false;

// All three fields are overwritten on every call, so one parser instance holds the state of the
// last URL parsed and is not meant to be shared between concurrent parses.
this.driverName = driverName;
this.url = url;
this.connectProps = connectProps;
// url should start with "jdbc:"
if ("jdbc:".regionMatches(true,0,this.url,0,5)) {
	// From here on this.url is consumed from the front: each stage strips what it matched, so the
	// stages must run in this order (sub-protocol, subname, properties).
	this.url = this.url.substring(5);
	// next portion is sub protocol - e.g hyperion:informix, hyperion:sybase...
	result = parseURLSubProtocol();
	if (result) {
		// With no properties object the URL is only checked for its prefix and driver name; the
		// server, port and property portions are never examined, so a malformed tail still passes.
		if(connectProps != null) {
			// next portion is subname - stuff that we actually care about 
			result = parseURLSubname();
			if (result) {
				// last portion is properties
				result = parseURLProperties();
				}
			}
		else {
			// this is the easy case
			result = true;
			}
		}
	}
	
// Stays false when the URL does not start with "jdbc:" in any letter case.
return result;
}

//	parseURLSubProtocol
/**
*
*	Parses the sub-protocol portion of the URL.  The
*	sub-protocol specifies the database type to which
*	to attempt connection.  It starts with one of the
*	hyperion, merant or neon prefixes followed by the driver name.
*  For example "jdbc:hyperion:informix:"
*   
*   returns true if it parsed the sub-protocol information.
*
*/
protected final boolean parseURLSubProtocol()	{
	boolean result = false;
	// could be hyperion:, merant: or neon: followed by the driver name
	String merantPrefix = "merant";
	String hyperionPrefix = "hyperion";
	String neonPrefix = "neon";
	int neonFlag = 0;
	// Prefix matching ignores case, so "HYPERION:" and "Hyperion:" are accepted as well.
	if (this.url.regionMatches(true, 0, hyperionPrefix, 0, hyperionPrefix.length())){
		this.url = this.url.substring(hyperionPrefix.length());
		// now just matched hyperion -  should be followed by colon
		if (this.url.charAt(0) == ':')
			{
			this.url = this.url.substring(1);
			result = true;
			}
		}
	else if (this.url.regionMatches(true, 0, merantPrefix, 0, merantPrefix.length())){
		this.url = this.url.substring(merantPrefix.length());
		// now just matched merant -  should be followed by colon
		if (this.url.charAt(0) == ':')
			{
			this.url = this.url.substring(1);
			result = true;
			}
		}
	else if (this.url.regionMatches(true, 0, neonPrefix, 0, neonPrefix.length())){
		this.url = this.url.substring(neonPrefix.length());
		// A prefix with nothing after it, such as "jdbc:neon", leaves an empty string here and
		// charAt(0) throws StringIndexOutOfBoundsException instead of returning false; the same
		// holds for the other two prefixes.
		if (this.url.charAt(0) == ':')
			{
			this.url = this.url.substring(1);
			result = true;
			// Remembered so that a neon URL naming no known driver can still be accepted below as
			// a data source name.
			neonFlag = 1;
			}
		}	
	// if everything is ok at end of this if clause, result is still true
	// if at the end of this if clause, still see no match, then not there
	// so now result is false.
	if (result == true) {
		// The prefix matched, but success now depends on the driver name that follows.
		result = false;
		// the prefix must now be followed by the driver name.
		if (this.url.regionMatches(true, 0, this.driverName, 0, this.driverName.length()))	{
			this.url = this.url.substring(this.driverName.length());
			// The driver name must end at a boundary: "informixX" does not match "informix", while
			// end of string, ':' or a space does.
			if ((this.url.length() == 0) || (this.url.charAt(0) == ':' || this.url.charAt(0) == ' ')) {
				result = true;
				}
			}
			/*
			* For the neon prefix without the driver name, everything up to the
			* first ";" is taken as the value of the dataSourceName property.
			*/
			else if (neonFlag != 0) {
			// look for ";" after the data source name
			int semicolon = this.url.indexOf(';');
			if (semicolon == -1) {
				// the whole rest of the url is the data source name
				String s = this.url;
				// For example "neon:MyDSN" becomes "dataSourceName=MyDSN", which the property
				// stage later stores as a normal name/value pair.
				this.url= "dataSourceName=" + s;
				}
			else {
				// data source name followed by the remaining properties
                String s = this.url.substring(0,semicolon);
				// For example "MyDSN;user=a" becomes "dataSourceName=MyDSN;user=a".
				this.url= "dataSourceName=" + s + this.url.substring(semicolon);
				}
			result = true;
			}
		}

	// Leaves this.url pointing just past the driver name, usually at "://" or ':'.
	return result;
	
	}

//	parseURLSubname
/**
*
*	If the URL we're trying to parse has a subname, then
*	parse it, and set the appropriate connection properties.
*
*   @return Returns true if it successfully parsed the subname,
*           This could be the case if it was correctly formatted,
*           or if there's just no subname portion in the URL.
*           Returns false if there IS a subname, but it has an
*           improper format.
*
*	All values parsed are set as fields in this.connectProps
*
*/
protected final boolean parseURLSubname() {

final String SERVER_NAME_KEY = "serverName";

final String PORT_NUMBER_KEY = "portNumber";

	boolean result = false;
	int serverNameEnd = 0;
	
	boolean hasPortNumber = false;
	boolean hasNoSemiColons = false;
	boolean isIPV6 = false;
	if (this.url.regionMatches(true,0,"://",0,3)){
		this.url = this.url.substring(3);
		int semiColon = this.url.indexOf(";");
		// Colon, backslash and bracket positions are only looked for before the first ';', or in
		// the whole rest of the URL when there is no ';'.
		int searchEnd = (semiColon == -1) ? this.url.length() : semiColon;
		int lastColon = this.url.lastIndexOf(":", searchEnd);
		int leftSlash = this.url.lastIndexOf('\\', searchEnd);
		// True only when a backslash occurs before the first ';', or anywhere when there is no ';'.
		boolean escapedSlash = (leftSlash < searchEnd) && (leftSlash !=-1);
		int rightBracket = this.url.lastIndexOf(']', searchEnd);

		if (this.url.charAt(0) == '[') //Check if this could be an IPV6 address
		{
			isIPV6 = true;
			
			// For "[::1]:1957", serverNameEnd becomes 4 and then 5, which is the index of the ':'
			// after ']'.
			if (this.url.indexOf("]:") != -1) { //This is an IPV6 address followed by a port number - look for ]:
				serverNameEnd = this.url.indexOf("]:"); // drop the ':' and keep the ']'
				serverNameEnd++;
			}
			else if (escapedSlash && lastColon > leftSlash) { //This is an IPV6 address with an instance name - stop at the last colon
				// For "[fe80::1]\inst:1957;..." the end is placed at the last colon before ';',
				// which separates the instance from the port.
				serverNameEnd = lastColon;
			}	
			else {
				serverNameEnd = -1;		//no port number
			}						
		}				
		else										//Is not IPV6 address
		{
			serverNameEnd = this.url.indexOf(":");
		}
		// A ':' that comes only after the first ';' belongs to a property value and not to the
		// port, so in that case the server name runs up to the ';' instead.
		if (serverNameEnd == -1 || (semiColon != -1 && semiColon < serverNameEnd)){
			serverNameEnd = this.url.indexOf(";");
			if (serverNameEnd == -1){
				hasNoSemiColons = true;
				serverNameEnd = this.url.length();
				}
			}
		else hasPortNumber = true;

		// A URL such as "://;user=a" has an empty server name; result stays false and the whole
		// parse fails.
		if (serverNameEnd > 0){
			// parse the server name
			if (connectProps != null)
				{
				String servername = this.url.substring(0, serverNameEnd);
				// an IPV6 server name may carry an instance name after a backslash
				if (isIPV6 == true) {
					if (escapedSlash) { //An instance is indicated	
						// Drops the '[' and the ']' but keeps "\instance". For example
						// "[fe80::1]\inst" becomes "fe80::1\inst".
						servername = servername.substring(1, rightBracket) + servername.substring(leftSlash);	
					}
					else { //No instance is indicated - look for closing ']'
						// Strips the surrounding brackets. For example "[::1]" becomes "::1".
						servername = servername.substring(1, servername.length()-1);
					}
				}
				connectProps.put(SERVER_NAME_KEY, servername);
				}
			if (hasNoSemiColons == true)
				this.url = "";
			else
				this.url = this.url.substring(serverNameEnd+1);

			if (hasPortNumber){	
				// the portnumber must be the non white space following serverName	
				int portNumberEnd = url.indexOf(";");
				String portNum = null;
				if (portNumberEnd == -1)
					portNum = this.url;
				else if (portNumberEnd > 0)
					portNum =this.url.substring(0, portNumberEnd); 
				if (portNum != null ) {
					boolean isInt = true;
					try {
						// The value is checked as an int but stored as text, so forms such as
						// "+1957" are accepted and kept as they were written.
						Integer.parseInt(portNum);
					} catch (NumberFormatException nfe) {
						isInt = false;
					}
					if (isInt == true) {		
						result = true;
						if (connectProps != null)
						{
							connectProps.put(PORT_NUMBER_KEY, portNum);
						} 

						if (portNumberEnd != -1)
							this.url = this.url.substring(portNumberEnd+1);
						else
							this.url = "";
					}
				}
			}
			else {
				result = true;
			}
		}
	}
	// otherwise make sure that we don't have a database specified
	else if (url.length() > 0 && url.charAt(0) == ':') {
		// no server or database specified
		this.url = this.url.substring(1);
		result = true;
		}
	else {
		// Anything else, such as a leading space after the driver name, is passed unchanged to the
		// property stage.
		result = true;
		}

	return result;
}

//	parseURLProperties
/**
*
*	If the URL we're trying to parse has a properties portion,
*	then parse it, and set the appropriate connection properties.
*
*	All values parsed are set as fields in this.connectProps
*	returns true if it parsed the URL properly.
*/
protected boolean parseURLProperties() {
	// as long as either
	// (1) this.url has nothing left in it
	// OR
	// (2) we're still finding name/value pairs and putting them into connectProps

	// assume that we're still gonna find them.

	boolean found = true;
	int index = 0;
	// Runs until the URL is used up or a pair fails to parse. Text with no '=' stops the loop and
	// the method returns false.
	while (this.url.length() > 0 && found) {
		// now assume that we're not gonna find them
		found = false;
		// skip any leading whitespace or semicolons.
		for (index = 0; index < this.url.length(); index++) {
			char empty = this.url.charAt(index);
			if ((empty == ';') || (Character.isWhitespace(empty))) {
				// keep looping - looking for start of name.
					}
			else {
				// found the start
				break;
				}
			}
		// When the URL holds only separators, index equals the length and the string becomes
		// empty.
		this.url = this.url.substring(index);

		// the name is everything up to the first = sign
		int name_end = this.url.indexOf("=");
		// A leading '=' (an empty name) also ends the loop with false.
		if (name_end > 0) {

		
		String name = null;
		String value = null;
		name = this.url.substring(0, name_end);

		// Spaces after '=' are dropped, but spaces before '=' stay part of the name.
		this.url = this.url.substring(name_end+1).trim();
		// there could be a semicolon in the value of this property.
		// of course that means that the value will be surrounded by parens

		// if this.url starts with a left paren, the value ends with a right
		// paren(on this level if no parens within value).
		int value_end = 0;
		if (this.url.length() > 0) {
			if (this.url.charAt(0) == '(')
			{
				// the value ends with a matching right paren.  find it.
				// use left paren count and right paren count
				int left_count = 0;
				int right_count = 0;
				for (index = 0; index < this.url.length(); index++) {
					char currentChar = this.url.charAt(index);
					if (currentChar == '(') {
						// increment left count
						left_count = left_count + 1;
						}
					else if (currentChar == ')') {
						// increment right count
						right_count = right_count + 1;
						}
					// Because counting starts with the opening '(' itself, the loop stops at the
					// ')' that balances it. For "(a;(b));c" it stops at index 6.
					if (right_count < left_count) {
						// we haven't found the right paren yet.
						// keep looping.
						}
					else {
						// found the end
						break;
						}
					}
				if (index >= this.url.length()) {
					// there's no matching right paren.  GIVE UP!!!
					// return that we couldn't parse it.
					found = false;
					return found;
					}
				else {
					// Looks for the terminating ';' only after the closing paren, so semicolons
					// inside the parentheses stay in the value. The parentheses themselves are
					// kept in the stored value.
					value_end = this.url.indexOf(';',index);
					}
				}
			else {
				value_end = this.url.indexOf(";");
				}

			if (value_end == -1) {
				value = this.url; // SHOULD now trim this value, but won't...don't want to have to.
				this.url =  "";
				// we were able to parse it out...the empty string is not a problem.
				found = true;
				}
			else if (value_end > 0) {
				value = this.url.substring(0, value_end); // SHOULD now trim this value, but won't...don't want to have to.
				this.url = this.url.substring(value_end+1);
				// we were able to parse it out...the empty string is not a problem.
				found = true;
				}
			else if (value_end == 0) {
				// An empty value, as in "name=;", is skipped and no property is set.
				this.url = this.url.substring(1);
				found = true;
				}

			if (value != null) {
				if (connectProps != null) {
					// set the property
					connectProps.put(name,value);
					}
				}
			}
		else {
			// nothing follows the = sign
			found = true;
			}
		}
		}
	return found;
	}

}
