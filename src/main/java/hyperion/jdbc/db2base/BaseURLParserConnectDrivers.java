package hyperion.jdbc.db2base;

import java.sql.SQLException;

/**
    The BaseURLParserConnectDrivers class is for parsing URL that are used to
    connect clients to servers.

 */
public class BaseURLParserConnectDrivers
    implements BaseURLParser
{
    private static String footprint =
                             "$Revision:   3.11.1.0  $";

    // The driver being parsed for
    protected String driverName;

    // The URL being parsed
    protected String url;

    // Connection properties built during the parsing of the URL
    protected BaseConnectionProperties connectProps;

    /**
        Default constructor.
     */
    public BaseURLParserConnectDrivers()
    {
    }

    /**
        Parse the url string.  Takes the following format for the URL:
        <pre>
            jdbc:[subprotocol]:[driver_name][subname][;property=value list]
        </pre>

        @param driverName   The driver name
        @param url          The URL containing information we are 
                            looking for.
        @param connectProps The connection properties containing connection 
                            information
     
        @throws SQLException If a severe error when parsing the URL.
                             A URL warning is not severe.
        @return true if parse was successful, otherwise false. 
     */
    public boolean parse(String driverName, String url, 
                         BaseConnectionProperties connectProps)
        throws SQLException
    {
        boolean result = false;

        // "jdbc" should be lowercase or uppercase 
        String urlPattern = "jdbc:";

        // The fields keep the parser's working state, so an instance can parse one URL at a time
        // only; url is consumed from the front by each step below.
        this.driverName = driverName;
        this.url = url;
        this.connectProps = connectProps;
        // The specified url must begin with "jdbc:"
        if (urlPattern.regionMatches(true, 0, this.url, 0, urlPattern.length())) {
                this.url = this.url.substring(urlPattern.length());
        }
        else {
            return false;
        }

        // With null connectProps only the subprotocol and driver name are checked, so a caller can
        // test whether a URL belongs to this driver without parsing the rest.
        if (parseURLSubProtocol())
        {
            if (connectProps != null)
            {
                // Subname must run before properties: it strips the host and port, leaving url at
                // the start of the property list.
                if (parseURLSubname() &&
                    parseURLProperties())
                    result = true;
            }
            else
                result = true;
        }

        return result;
    }

    /**
       Parse the url string for the Sub Protocol. 

       @return True if the subprotocol was parsed and is valid,
               False if the subprotocol is invalid
    */
    protected final boolean parseURLSubProtocol()
    {
        String hyperionPattern = "hyperion";
        String merantPattern = "merant";
        String neonPattern = "neon";
        String dataSourceStr = "dataSourceName=";
        boolean validSubProtocol = false;
        boolean using_neon = false;

        // Each prefix must be followed by ':'; a URL that ends right after the prefix makes
        // charAt(0) throw StringIndexOutOfBoundsException rather than return false.
        if (url.regionMatches(true,
                              0,
                              hyperionPattern,
                              0,
                              hyperionPattern.length()))
        {
            url = url.substring(hyperionPattern.length());
            if (url.charAt(0)==':')
            {
                 url = url.substring(1);
                 validSubProtocol = true;
            }
        }
        else if (url.regionMatches(true,
                                   0,
                                   merantPattern,
                                   0,
                                   merantPattern.length()))
        {
            url = url.substring(merantPattern.length());
            if (url.charAt(0)==':')
            {
                 url = url.substring(1);
                 validSubProtocol = true;
            }
        }
        else if (url.regionMatches(true,
                                   0,
                                   neonPattern,
                                   0,
                                   neonPattern.length()))
        {
            url = url.substring(neonPattern.length());
            if (url.charAt(0)==':')
            {
                 url = url.substring(1);
                 validSubProtocol = true;
                 using_neon = true;
            }
        }

        if (validSubProtocol)
        {
            // Reset so the driver name must now match for the result to be true.
            validSubProtocol = false;
            if (url.regionMatches(true,
                                  0,
                                  driverName,
                                  0,
                                  driverName.length()))
            {
                url = url.substring(driverName.length());
                // After the driver name, only end of string, ':' or a space is accepted, so a
                // longer name that merely starts with driverName is rejected.
                if (url.length()==0)
                {
                    validSubProtocol = true;
                }
                else if ((url.charAt(0)==':') || (url.charAt(0)==' '))
                {
                    validSubProtocol = true;
                }
            }
            else if (using_neon) {
                // The text up to the first ';' is taken as the data source name
                int first_semicolon = url.indexOf(';');
    
                if (first_semicolon == -1)
                    url = dataSourceStr + url;
                else {
                    String dataSourceName = url.substring(0, first_semicolon);
                    url = dataSourceStr + dataSourceName + 
                          url.substring(first_semicolon);
                }
                validSubProtocol = true;
            }
        }

        return validSubProtocol;
    }

    /**
       Parse the url string for the Subname (host and port). 

       @return True if the subname was parsed and is valid,
               False if the subname is invalid
    */
    protected final boolean parseURLSubname()
    {
        String portStr = null;
        String host = null;
        boolean result = false;
        boolean hasPort = false;
        boolean endOfString = false;
        boolean hasIpV6 = false;

        // Expects "://host[:port][;props]" after the driver name; a leading ':' alone or anything
        // else means no host is given.
        if (url.regionMatches(true,
                              0,
                              "://",
                              0,
                              3))
        {
            url = url.substring(3);
            // First disambiguate IPV6 addresses from pid for host names, kerberos
            // principal names, and IP addresses which are IPV6 capable
            // IPV6 addresses are enclosed in brackets
            int int_pos;
            boolean kerb_principal_name = false;
            int semicolon_pos = url.indexOf(";");

            // The host part runs to the first ';', or to the end when there is none.
            int searchEnd = (semicolon_pos == -1) ? url.length() : semicolon_pos;
            int lastColonPos = url.lastIndexOf(":", searchEnd);
            int lastSlashPos = url.lastIndexOf('\\', searchEnd);

            // A backslash in the host part marks a Kerberos principal name.
            if ( (lastSlashPos < searchEnd) && 
                  (lastSlashPos != -1) ) kerb_principal_name = true;

            int endHostPosIpV6 = url.lastIndexOf("]", searchEnd);
            
            if (url.charAt(0) == '[') {
                // This is an IPV6 address
                hasIpV6 = true; 
                int_pos = url.indexOf("]:");
                // Moves int_pos from "]" onto the ':' that precedes the port.
                if (int_pos != -1) {
                    int_pos++;
                }
                else { 
                    // Check for a Kerberos principal name
                    if (kerb_principal_name) {
                        // found a kerberos principal name - check for embedded
                        // port number
                        if (lastColonPos > lastSlashPos) {
                            int_pos = lastColonPos;
                        }
                    }
                }      
            }
            else 
                int_pos = url.indexOf(":");

            // int_pos is intended to index on the port number in the URL.
                       
            // if we have not seen a colon, or we have seen a semicolon and the
            // semicolon precedes the colon, there is no port number
            if ((int_pos == -1) || ((semicolon_pos != -1) && 
                                    (semicolon_pos < int_pos))){ 
                hasPort = false;

                int_pos = url.indexOf(";");

                if (int_pos == -1)
                {
                    // Neither a semicolon nor colon is present;
                    // int_pos is set to the end of the url
                    int_pos = url.length();
                    endOfString = true;
                }
            }
            else
                hasPort = true;

            // An empty host (int_pos 0, as in ":///" or "://;") leaves result false.
            if (int_pos > 0) 
            {
                if (connectProps != null) {
                    // This wierdness came from the handling of ipv6 addresses
                    // ipv6 addresses are enclosed in brackets
                    if (hasIpV6) { 
                        // remove the brackets
                        host = url.substring(0, int_pos);
                        if (kerb_principal_name) {
                            // Strips the leading '[' and keeps the principal text from the
                            // backslash on, e.g. "[::1]\\svc" gives "::1\\svc".
                            host = host.substring(1, endHostPosIpV6) +
                                   host.substring(lastSlashPos);
                        }
                        else
                            host = host.substring(1, host.length() - 1);
                    }
                    else // this is not an ipv6 address;
                        host = url.substring(0, int_pos);
                    connectProps.put("serverName", host);
                }

                // int_pos points to the : delimiter
                // 
                // point int_pos past the delimiter
                // if the int_pos has just gone passed the length of the
                // string it is good to stop there (endOfString)
                if (endOfString) 
                    url = "";
                else 
                    url = url.substring(int_pos+1);

                if (hasPort)
                {
                    // We have a port number
                    int semicolon =  url.indexOf(";");
                    // A ';' straight after the ':' leaves portStr null, so an empty port makes the
                    // parse fail.
                    if (semicolon == -1)
                        portStr = url;
                    else  if (semicolon > 0)
                        portStr = url.substring(0, semicolon);

                    if (portStr != null)
                    {
                        int allDigits = 1;

                        try
                        {
                            //verify number is made of digits
                            Integer.parseInt(portStr);
                        }
                        catch (NumberFormatException ne)
                        {
                            // not a valid port number
                            allDigits = 0;
                        }

                        if (allDigits!=0)
                        {
                            result = true;

                            if (connectProps != null)
                                connectProps.put("portNumber", portStr);

                            if (semicolon != -1)
                                url = url.substring(semicolon+1);
                            else
                                url = "";
                        }
                    }
                }
                else
                    result = true;
            }
        }
        else if (url.length() > 0 && url.charAt(0) == ':')
        {
            // There is no host
            url = url.substring(1);
            result = true;
        }
        else
        {
            // There is no host
            result = true;
        }

        return result;
    }

    /**
        Parse the url string for the Properties

        @return True if properties were parsed, otherwise False
     */
    protected boolean parseURLProperties()
    {
        boolean result = true;

        int pos = 0;
        // Each pass reads one name=value pair; a pass that finds no '=' leaves result false and
        // ends the loop with failure.
        while (url.length() > 0 && result)
        {
            result = false;

            // Skip the ';'s and whitespaces
            for (pos=0; pos<url.length(); pos++)
            {
                char ch = url.charAt(pos);
                if (ch!=';' && !Character.isWhitespace(ch))
                {
                    break;
                }
            }

            url = url.substring(pos);

            //Check to see if there is an equal sign in the remaining url
            pos = url.indexOf("=");
            // pos 0 means an empty name, which also fails.
            if (pos > 0)
            {          
                String name = null;

                name = url.substring(0, pos);

                // The value is trimmed at the front, but the name keeps any trailing spaces before
                // '='.
                url = url.substring(pos+1).trim();
                if (url.length() > 0)
                {
                    String value = null;

                    int checkPos = -1;
                    // Check if the next element is a Bracket
                    if (url.charAt(0) == '(')
                    {
                        int rightBracket = 0;
                        int leftBracket = 0;
                        
                        // Find the bracket that closes the first one
                        pos = 0;
                        do
                        {
                            // An unclosed bracket makes the whole URL invalid.
                            if (pos >= url.length())
                                return false;
                            char ch = url.charAt(pos);
                            if (ch == '(') {
                                leftBracket++;
                            }
                            else if (ch == ')') {
                                rightBracket++;
                            }
                            pos++;
                        } while (rightBracket < leftBracket);

                        checkPos = url.indexOf(';', pos - 1);
                    }
                    else
                        checkPos = url.indexOf(';');

                    if (checkPos == -1)
                    {
                        // Reached end of string
                        value = url;
                        url = "";
                        result = true;
                    }
                    else if (checkPos > 0)
                    {
                        // Just keep parsing through
                        value = url.substring(0, checkPos);
                        url = url.substring(checkPos+1);
                        result = true;
                    }
                    else if (checkPos == 0)
                    {
                        url = url.substring(1);
                        result = true;
                    }

                    if ( (value != null) && (connectProps != null) )
                        connectProps.put(name, value);
                }
                else
                {
                    result = true;
                }
            }

        }

        return result;
    }
}
