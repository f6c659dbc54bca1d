package hyperion.jdbc.sqlserverbase;

import java.sql.SQLException;

//---------------------------------------------------------------------
//  Implementation of connect drivers URL parser.
 
public class BaseURLParserConnectDrivers implements BaseURLParser {
    private static String footprint="$Revision:   3.11.1.0  $";

    protected String driverName;
    protected String url;
    protected BaseConnectionProperties connectProps;


//---------------------------------------------------------------------
//	BaseURLParser.parse() implementation.

    public boolean parse(String driverName,  
                            String url,
                            BaseConnectionProperties connectProps)
                              throws SQLException
    {
    	boolean hooray = false;
        this.driverName = driverName;
        this.url = url;
        this.connectProps = connectProps;
        
        // The URL must begin with "jdbc:"
        // If it does, strip this off and proceed. Otherwise, fail.
        
        if("jdbc:".regionMatches(true, 0, this.url, 0, 5))
        {
            // Everything after the first five characters is kept, so later steps see
            // "<subprotocol>:<driver>..." with no "jdbc:" prefix.
            this.url = this.url.substring(5);
            
            // Match the sub-protocol. Could be: "merant", "hyperion", or "neon".
            // If one matches, strip off this and what should be a ":" and 
            // what it happens to equal next.
            // If neither matches, the URL is invalid so we give up.
            
           if(parseURLSubProtocol()) {
                // The sub-name and the properties are only parsed when
                // there are connection properties to fill in.
                if( (connectProps != null) ) {
                    // The properties are only parsed if the sub-name succeeded, because both
                    // consume url in turn and the property parser expects the remainder after the
                    // server and port.
                    if(parseURLSubname() && parseURLProperties()) 
                    	hooray = true;
                }
                else
                	hooray = true;
           }
        }

        return(hooray);
    }



//---------------------------------------------------------------------
//  Parse the <protocol> from the URL. 
//  Returns true on success.

	protected final boolean parseURLSubProtocol()
    {
    	
    	boolean hooray = false;
    	String merantName = "merant";
    	String hyperionName = "hyperion";
    	String neonName = "neon";
        boolean apparentNeonDriver = false;        

        // Try to match "hyperion", "merant" or "neon".
        
        if(url.regionMatches(true, 0, hyperionName, 0, hyperionName.length())) {
            url = url.substring(hyperionName.length());
            // If the next character is a colon, move it off too.
            if(url.charAt(0) == ':') {
                url = url.substring(1);
                hooray = true;
            }    
        }    
        else if(url.regionMatches(true, 0, merantName, 0, merantName.length())) {
            url = url.substring(merantName.length());
            // If the next character is a colon, move it off too.
            if(url.charAt(0) == ':') {
                url = url.substring(1);
                hooray = true;
            }    
        }
        else if(url.regionMatches(true, 0, neonName, 0, neonName.length())) {
            url = url.substring(neonName.length());
            // If the next character is a colon, move it off too.
            if(url.charAt(0) == ':') {
                url = url.substring(1);
                hooray = true;
                apparentNeonDriver = true;
            }    
        }

        // The sub-protocol has been stripped only when it was followed by a colon; a bare
        // "hyperion" with nothing after it makes charAt(0) throw rather than return false.
        if(hooray) {
            // Now try for the driver name.
            hooray = false;
            // The driver name match is case-insensitive and accepts a following ':' or ' ' or the
            // end of the string. Anything else, such as a longer word that begins with the driver
            // name, is rejected.
            if(url.regionMatches(true, 0, driverName, 0, driverName.length())) {
            	// Move off the driver name.
                url = url.substring(driverName.length());
                // Here might be the end of the string or another protocol
                // separator.
				// Make sure this has at least a ':' 
            	if(url.length()==0 || url.charAt(0)==':' || url.charAt(0)==' ')
                	hooray = true;
            }
            else {
            	// We demanded a jdbc driver name.
            	if(apparentNeonDriver) {
                    // Without a driver name the text up to the first ';'
                    // is taken as the data source name.
                    int pos = url.indexOf(';');
                    // With no ';' the whole remainder becomes the data source. For example "mydsn"
                    // becomes "dataSourceName=mydsn".
                    if(pos==-1) {
                        String oldurl = url;
                        url = "dataSourceName=" + oldurl;
                    }
                    else {
                        // For example "mydsn;user=a" becomes "dataSourceName=mydsn;user=a", so the
                        // property parser picks it up as an ordinary key.
                        String oldmachinename = url.substring(0,pos);
                        url = "dataSourceName=" + oldmachinename + url.substring(pos);
                    }
                    hooray = true;
                }     
            }
        }


    	return (hooray);           

    }


//---------------------------------------------------------------------
//	Parse the sub-name portion of the URL. If no sub-name is given, 
//	it doesn't actually mean the end of the string is expected.

	protected final boolean parseURLSubname()
    {
    	boolean hooray = false;
        boolean hasColon = false;   // Is there a serverName:portNumber form?
        boolean sawSemicolon = false;
        boolean isBracketed = false;
        String machineName;

        // The forms accepted here are "://host:port;..." and ":host..." or "host...". Only the
        // "://" form goes on to split host and port; the others return true with url unchanged
        // apart from the leading colon.
        if(url.regionMatches(true, 0, "://", 0, 3))
        	url = url.substring(3);
        else {
        	// Here might be only servername.
        	// In this case no more checking is needed.
        	if(url.length() == 0 || url.charAt(0) != ':')
            	hooray=true;
            else {
            	// Strip the leading colon and proceed.
            	url = url.substring(1);
                hooray=true;
            }
        }
        
        if(!hooray) {
	        // Where is the end  serverName:portNumber part?
    	    int pos = -1;
            boolean bogusBackSlashes = false;
            int semiColonAt = url.indexOf(";");
            int searchEnd = (semiColonAt == -1) ? url.length() : semiColonAt;
            // The following may be a false ':' if the server name has
            // a backslash. Test for this and continue looking.
            int colonAt = url.lastIndexOf(":", searchEnd);
            
            int backSlashAt = url.lastIndexOf('\\',searchEnd);
            if(backSlashAt<searchEnd && backSlashAt!=-1)
                bogusBackSlashes = true;
            int closebracketAt = url.lastIndexOf(']',searchEnd);

            // A bracketed host ends at "]:", so that colons inside the brackets are not taken as
            // the port separator; pos is moved onto the ':'.
            if(url.charAt(0) == '[') {
                pos = url.indexOf("]:");
        		if(pos != -1)
                	pos++;
                else if(bogusBackSlashes && colonAt>backSlashAt) {
                    pos = colonAt;                    
                }    
                isBracketed = true;
            }
            else
            	pos = url.indexOf(":");

    		// A colon only counts as the port separator when it comes before the first ';'.
    		// Otherwise the host runs up to the ';' or to the end of the string.
    		if(pos!=-1 && (semiColonAt==-1 || semiColonAt>pos))
            	hasColon = true;
            else {
	        	// We didn't find a colon or the colon was after the semicolon.
                pos = url.indexOf(";");
    	    	// If no property is given, and we don't have a colon assume
        	    // it is just the serverName.
            	if(pos == -1) {
                	// No port number was given.
	        	    pos = url.length();
                    // This flag marks that the host runs to the end of the URL, so url is emptied
                    // below instead of being cut past a separator.
                    sawSemicolon = true;
                }    
            }
        
            // If there is a server name, read it from the URL, 
            // and apply it to the parsed properties.
        
	        if(pos > 0)	{
            	String portNumberStr = null;
                if(connectProps != null){
                		
                    machineName = url.substring(0, pos);
                    if(isBracketed)	{
                        
                        if(bogusBackSlashes) {
                            // closebracketAt is an index into url, and the brackets start at 0, so
                            // the same index also works inside machineName. The "\instance" tail
                            // is appended after the unbracketed host.
                            String bracketedName = machineName.substring(1,closebracketAt);
                            machineName = bracketedName + machineName.substring(backSlashAt);
                        }
                        else	
	                    	machineName = machineName.substring(1, machineName.length()-1);
                    }    
                    
					connectProps.put("serverName", machineName);
                }	
                if(sawSemicolon)
                    url = "";
                else
                    url = url.substring(pos + 1);

                // With no colon the remaining text is left for the property parser. Note that
                // url.substring(pos + 1) has already dropped the ';'.
                if(hasColon)
                {                    
                	pos = url.indexOf(";");
                    if(pos == -1) {
                        // No property was given.
                        portNumberStr = url;
                    }
                    else
                    	if(pos > 0)
    	                	portNumberStr = url.substring(0, pos);

                    if(portNumberStr != null) {

                        // Now we have a string with a value for portNumber.
                        // Only a valid number is accepted.
                        boolean badNums = false;
                    	try {
                        	// The port is checked only for numeric syntax; its range is not
                        	// checked. "1433" is accepted and "14a3" makes the method return
                        	// false.
                        	Integer.parseInt(portNumberStr);
	                    }
    	                catch (NumberFormatException e) {
	                    	badNums = true;
						}	

						if(!badNums) {
							hooray = true;
							if(connectProps != null){
                                connectProps.put("portNumber", portNumberStr);
                            }    
                        
                 
                        	// Move the url past the port number
                        	if(pos!=-1)
	                        	url = url.substring(pos+1);
                        	else
                            	url = "";
                        }
                    }
                }                
                else {
                	// Return true because no further checking is needed.
                	hooray = true;
                }	
            }
        }    
        return (hooray);
    }



	/**
	 * Parses "key=value" pairs separated by ';'. It returns false only on unbalanced parentheses
	 * or on a fragment with no key before an '='. Duplicate keys are passed to put in order, each
	 * time.
	 */
	protected boolean parseURLProperties()
    {
    	int equalPos = 0;
        boolean apparentlyValid=true;
        String key;
        String value;
        
        //apparentlyValid = true if each property looks ok.
        while(url.length()>0 && apparentlyValid) {

            apparentlyValid=false;
            // Trim any leading whitespace and ;'s.
        	int leadingSpace = 0;
            for(leadingSpace = 0; leadingSpace < url.length(); leadingSpace++)	{
            	char ch = url.charAt(leadingSpace);
                if(ch != ';' && !Character.isWhitespace(ch))
                	break;
            }
            
            url = url.substring(leadingSpace);
        
            equalPos = url.indexOf("=");
            // A fragment with no '=' or an empty key leaves apparentlyValid false, which ends the
            // loop and the method returns false.
            if(equalPos <= 0) 
            	continue;
            
        	int semiColonPos = 0;
            value = null;
        	key = url.substring(0, equalPos);
        	url = url.substring(equalPos+1).trim();

            if(url.length() > 0) {
            
            	// If the value starts with an '(' then keep going 
                // until all open parens have a matching close paren.
                // Otherwise, once a semicolon is encountered, the value
                // is complete.
				int nextCharPos;
                // A parenthesised value may contain ';'. For example "(a;(b));x=1" takes "(a;(b))"
                // as the value, because scanning stops only once the count of closes reaches the
                // count of opens.
                if(url.charAt(0) == '(') {
                	int open = 0;
                    int closed = 0;
                    nextCharPos = 0;
                	
                	do
                    {
                        // Unbalanced parentheses: the value never ends.
                        if(nextCharPos >= url.length())
                        	return false;

                    	char ch;
                    	ch = url.charAt(nextCharPos);
                    	if(ch=='(') open++;
                        else if(ch == ')')
                        	closed++;

                        nextCharPos++;
                    }
                    while( closed<open );

                    // nextCharPos is already past the closing paren, so the search starts on that
                    // paren and finds the first ';' after the value.
                    semiColonPos = url.indexOf(';', nextCharPos-1);
                }
                else	
                	semiColonPos = url.indexOf(';');

                if(semiColonPos == -1) {
	                value = url;
                    url =   "";
                    apparentlyValid = true;	                    
                }
                else
	                if(semiColonPos > 0)    {
    	                value = url.substring(0, semiColonPos);
        	            url = url.substring(semiColonPos+1);
                        apparentlyValid = true;	
            	    }
                    else if(semiColonPos == 0) {
                    	// Move past the bad ;
                    	url = url.substring(semiColonPos + 1);
                        apparentlyValid = true;	
                    }	

				if(value != null && connectProps!=null)
					connectProps.put(key, value);
                                                              
            }
            else    // Empty value, so skip it.
            	apparentlyValid = true;	  
        }

        return(apparentlyValid);
    }

}  // BaseURLParserConnectDrivers
