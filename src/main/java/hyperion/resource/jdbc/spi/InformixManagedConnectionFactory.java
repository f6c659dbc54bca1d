/*
 * Exposes Informix connection settings as bean-style properties of a managed connection factory.
 * The constructor hands the superclass a type label and a new InformixDataSource, which is kept as
 * nativeDataSource. Every getter and setter reads or writes that shared instance through a cast.
 * Setters write the value through, tracing entry, argument and exit only when the logger has a log
 * writer. The two impl methods give the Informix part of comparison and hashing: comparison checks
 * server, date format, code page and fetch buffer size, while the hash string uses only the server
 * name.
 */
package hyperion.resource.jdbc.spi;

import hyperion.jdbcx.informix.InformixDataSource;
import hyperion.jdbcx.informixbase.BaseDataSource;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnectionFactoryCommon;
import hyperion.resource.jdbcmysql.spi.JCAUtil;

/**
*
****************************************************************
*
*  ManagedConnectionFactory for Informix data sources. Implements
*  'implCompareProperties' and 'implGetHashString' for the
*  Informix specific properties.
*
****************************************************************
*
*/

public class InformixManagedConnectionFactory extends JCAManagedConnectionFactoryCommon
{
	/**
	 * Static revision marker text attached to the class.
	 */
	private static String footprint = "$Revision:   3.11.1.0  $";

    // Default constructor initializes 'type' field and 'nativeDataSource' as well.
    public InformixManagedConnectionFactory()
    {
        // Passes the type label and a new InformixDataSource up to the superclass, which keeps it
        // as nativeDataSource. Each accessor below casts that field to InformixDataSource, so the
        // casts hold because of this choice.
        super( "Informix", new InformixDataSource());
    }

    public void setUseDelimitedIdentifier(Boolean useDelimitedIdentifier)
    {
        // Tracing runs only when a log writer is set, and it logs the incoming value before the
        // value is applied to the data source.
        if ( logger.getLogWriter() != null )
        {
            logger.printEnter("ManagedConnectionFactory.setUseDelimitedIdentifier(Boolean b)");
            logger.println("b = " + useDelimitedIdentifier );
        }
        
        ((InformixDataSource) nativeDataSource).setUseDelimitedIdentifier( useDelimitedIdentifier );
        
        if ( logger.getLogWriter() != null )
        {
            logger.printExit("ManagedConnectionFactory.setUseDelimitedIdentifier");
        }
    }

    public Boolean getUseDelimitedIdentifier()
    {
        // Wraps the data source's value in a Boolean object so the getter's type matches the
        // setter's Boolean parameter.
        return new Boolean( ((InformixDataSource) nativeDataSource).getUseDelimitedIdentifier());
    }

    public String getDBDate()
    {
        return ( ((InformixDataSource) nativeDataSource).getDBDate());
    }

    public void setDBDate(String dbDate)
    {
        if ( logger.getLogWriter() != null )
        {
            logger.printEnter("ManagedConnectionFactory.setDbdate(String dbdate)");
            logger.println("dbdate = " + dbDate);
        }
        
        ((InformixDataSource) nativeDataSource).setDBDate( dbDate );

        if ( logger.getLogWriter() != null )
        {
            logger.printExit("ManagedConnectionFactory.setDbdate");
        }
    }

    public String getInformixServer() 
    {
        return ( ((InformixDataSource) nativeDataSource).getInformixServer() );
    }
    
    public void setInformixServer(String informixServer) 
    {
        if ( logger.getLogWriter() != null )
        {
            logger.printEnter("ManagedConnectionFactory.setInformixServer(String server)");
            logger.println("server = " + informixServer);
        }
    
        ((InformixDataSource) nativeDataSource).setInformixServer( informixServer );
        
        if ( logger.getLogWriter() != null )
        {
            logger.printExit("ManagedConnectionFactory.setInformixServer");
        }
    }

    public String getCodePageOverride() 
    {
        return ( ((InformixDataSource) nativeDataSource).getCodePageOverride() );
    }

    public void setCodePageOverride(String codePageOverride) 
    {
        if ( logger.getLogWriter() != null )
        {
            logger.printEnter("ManagedConnectionFactory.setCodePageOverride(String codePageOverride)");
            logger.println("codePageOverride = " + codePageOverride);
        }
    
        ((InformixDataSource) nativeDataSource).setCodePageOverride( codePageOverride );

        if ( logger.getLogWriter() != null )
        {
            logger.printExit("ManagedConnectionFactory.setCodePageOverride");
        }
    }
	
    public Integer getFetchBufferSize() 
    {
        // Likewise wraps the value in an Integer to match the setter's Integer parameter.
        return new Integer( ((InformixDataSource) nativeDataSource).getFetchBufferSize() );
    }

    public void setFetchBufferSize(Integer fetchBufferSize) 
    {
        if ( logger.getLogWriter() != null )
        {
            logger.printEnter("ManagedConnectionFactory.setFetchBufferSize(int fetchBufferSize)");
            logger.println("fetchBufferSize = " + fetchBufferSize);
        }
    
        ((InformixDataSource) nativeDataSource).setFetchBufferSize( fetchBufferSize );

        if ( logger.getLogWriter() != null )
        {
            logger.printExit("ManagedConnectionFactory.setFetchBufferSize");
        }
    }

    /**
     * Compares the Informix specific properties of two data sources.
     **/
    protected boolean implCompareProperties(BaseDataSource ds1, BaseDataSource ds2)
    {
        // A pair that includes any other data source type counts as different. This test runs
        // before the casts, so the casts below cannot fail.
        if ( !(ds1 instanceof InformixDataSource) || !(ds2 instanceof InformixDataSource))
            return false;

        InformixDataSource mds1 = (InformixDataSource) ds1;
        InformixDataSource mds2 = (InformixDataSource) ds2;

        // The server name, date format, code page and fetch buffer size take part in the
        // comparison.
        if (!JCAUtil.isEqual(mds1.getInformixServer(), mds2.getInformixServer()))
            return false;

        if (!JCAUtil.isEqual(mds1.getDBDate(), mds2.getDBDate()))
            return false;

        if (!JCAUtil.isEqual(mds1.getCodePageOverride(), mds2.getCodePageOverride()))
            return false;

        // Unlike the three string properties, the buffer size is checked directly with != rather
        // than through JCAUtil.isEqual.
        if (mds1.getFetchBufferSize() != mds2.getFetchBufferSize())
            return false;

        // Reached only when all four checks pass, for example two data sources on the same server
        // with the same date format, the same code page and buffer sizes of 4096 and 4096.
        return true;
    }

    /**
     * Returns the Informix server name as the hash string of the data source.
     **/
    protected String implGetHashString()
    {
        // Only the server name feeds the hash string, so data sources that differ just in date
        // format, code page or buffer size get the same string and are told apart by
        // implCompareProperties. A native data source of another type yields an empty string.
        if ( nativeDataSource instanceof InformixDataSource )
            return ((InformixDataSource) nativeDataSource).getInformixServer();
        else
            return "";
    }
}
