/*
 * Exposes MySQL connection settings as bean-style properties of a managed connection factory. The
 * constructor passes the superclass a type label and a new MySQLDataSource, kept as
 * nativeDataSource, and every accessor here reaches it through a cast. Setters forward the value,
 * tracing entry, argument and exit only when the logger has a log writer. implCompareProperties
 * checks five MySQL properties one by one. implGetHashString concatenates the same five values, in
 * the same order, into a single string.
 */
package hyperion.resource.jdbc.spi;

import hyperion.jdbcx.mysql.MySQLDataSource;
import hyperion.jdbcx.informixbase.BaseDataSource;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnectionFactoryCommon;
import hyperion.resource.jdbcmysql.spi.JCAUtil;

/**
*
****************************************************************
*
*  ManagedConnectionFactory for MySQL data sources. Implements
*  'implCompareProperties' and 'implGetHashString' for the
*  MySQL specific properties.
*
****************************************************************
*
*/

public final class MySQLManagedConnectionFactory extends JCAManagedConnectionFactoryCommon
{
	/**
	 * Static revision marker text attached to the class.
	 */
	private static String footprint = "$Revision:   1.5.1.0  $";

    // Default constructor initializes 'type' field and 'nativeDataSource' as well.
    public MySQLManagedConnectionFactory()
    {
        // Passes the type label and a new MySQLDataSource to the superclass as nativeDataSource.
        // Every accessor below casts that field to MySQLDataSource, so the accessors depend on
        // this choice.
        super("MySQL", new MySQLDataSource());

    }

    public Boolean getInOrderColumnAccess()
    {
        // Wraps the data source's value in a Boolean object to match the setter's Boolean
        // parameter; the other Boolean and Integer getters wrap their values the same way.
        return new Boolean( ((MySQLDataSource) nativeDataSource).getInOrderColumnAccess());
    }

    public void setInOrderColumnAccess( Boolean v )
    {
        // Tracing runs only when a log writer is set. Entry and the new value are logged before
        // the value reaches the data source, and exit is logged afterwards.
        if ( logger.getLogWriter() != null )
        {
            logger.printEnter("ManagedConnectionFactory.InOrderColumnAccess(Boolean inOrderColumnAccess)");
            logger.println("inOrderColumnAccess = " + v );
        }

        ((MySQLDataSource) nativeDataSource).setInOrderColumnAccess( v );

        if ( logger.getLogWriter() != null )
        {
            logger.printExit("ManagedConnectionFactory.InOrderColumnAccess");
        }
    }

    public Boolean getInteractiveClient()
    {
        return new Boolean( ((MySQLDataSource) nativeDataSource).getInteractiveClient());
    }

    public void setInteractiveClient( Boolean v )
    {
        if ( logger.getLogWriter() != null )
        {
            logger.printEnter("ManagedConnectionFactory.InteractiveClient(Boolean interactiveClient)");
            logger.println("interactiveClient = " + v );
        }

        ((MySQLDataSource) nativeDataSource).setInteractiveClient( v );

        if ( logger.getLogWriter() != null )
        {
            logger.printExit("ManagedConnectionFactory.InteractiveClient");
        }
    }

    public Integer getLobCommandSize()
    {
        return new Integer( ((MySQLDataSource) nativeDataSource).getLobCommandSize());
    }

    public void setLobCommandSize(Integer v)
    {
        if ( logger.getLogWriter() != null )
        {
            logger.printEnter("ManagedConnectionFactory.LobCommandSize(Integer lobCommandSize)");
            logger.println("lobCommandSize = " + v );
        }

        ((MySQLDataSource) nativeDataSource).setLobCommandSize( v );

        if ( logger.getLogWriter() != null )
        {
            logger.printExit("ManagedConnectionFactory.LobCommandSize");
        }
    }

    public Boolean getTreatBinaryAsChar()
    {
        return new Boolean( ((MySQLDataSource) nativeDataSource).getTreatBinaryAsChar());
    }

    public void setTreatBinaryAsChar( Boolean v )
    {
        if ( logger.getLogWriter() != null )
        {
            logger.printEnter("ManagedConnectionFactory.TreatBinaryAsChar(Boolean treatBinaryAsChar)");
            logger.println("treatBinaryAsChar = " + v );
        }

        ((MySQLDataSource) nativeDataSource).setTreatBinaryAsChar( v );

        if ( logger.getLogWriter() != null )
        {
            logger.printExit("ManagedConnectionFactory.TreatBinaryAsChar");
        }
    }

    public String getCodePageOverride()
    {
        return ( ((MySQLDataSource) nativeDataSource).getCodePageOverride() );
    }

    public void setCodePageOverride(String codePageOverride)
    {
        if ( logger.getLogWriter() != null )
        {
            logger.printEnter("ManagedConnectionFactory.setCodePageOverride(String codePageOverride)");
            logger.println("codePageOverride = " + codePageOverride);
        }

        ((MySQLDataSource) nativeDataSource).setCodePageOverride( codePageOverride );

        if ( logger.getLogWriter() != null )
        {
            logger.printExit("ManagedConnectionFactory.setCodePageOverride");
        }
    }

    /**
     * Compares the MySQL specific properties of two data sources.
     **/
    protected boolean implCompareProperties(BaseDataSource ds1, BaseDataSource ds2)
    {
        if ( !(ds1 instanceof MySQLDataSource ) || !(ds2 instanceof MySQLDataSource))
            return true;

        MySQLDataSource mds1 = (MySQLDataSource) ds1;
        MySQLDataSource mds2 = (MySQLDataSource) ds2;

        if (mds1.getInOrderColumnAccess() != mds2.getInOrderColumnAccess())
            return false;

        if (mds1.getInteractiveClient() != mds2.getInteractiveClient())
            return false;

        if (mds1.getLobCommandSize() != mds2.getLobCommandSize())
            return false;

        if (mds1.getTreatBinaryAsChar() != mds2.getTreatBinaryAsChar())
            return false;

        // The code page is the only String property here and is compared through JCAUtil.isEqual,
        // while the four properties before it are checked with !=.
        if (!JCAUtil.isEqual(mds1.getCodePageOverride(), mds2.getCodePageOverride()))
            return false;

        // Reached only when all five properties match.
        return true;
    }

    /**
     * Builds the hash string from the MySQL specific properties of the data source.
     **/
    protected String implGetHashString()
    {
        // Only a MySQLDataSource contributes values; a native data source of any other type gives
        // an empty hash string.
        if ( nativeDataSource instanceof MySQLDataSource )
        {
            MySQLDataSource ds = (MySQLDataSource) nativeDataSource;
            // Built only from the native data source's own values, in the same order in which
            // implCompareProperties checks them.
            StringBuffer buf = new StringBuffer();

            buf.append( ds.getInOrderColumnAccess());
            buf.append( ds.getInteractiveClient());
            buf.append( ds.getLobCommandSize());
            buf.append( ds.getTreatBinaryAsChar());
            // Values are joined with no separator, and a null code page is appended by
            // StringBuffer as the four letters null.
            buf.append( ds.getCodePageOverride());

            return buf.toString();
        }
        else
            return "";
    }
}
