package hyperion.resource.jdbc.spi;

import hyperion.jdbcx.sybase.SybaseDataSource;
import hyperion.jdbcx.informixbase.BaseDataSource;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnectionFactoryCommon;
import hyperion.resource.jdbcmysql.spi.JCAUtil;

/**
 * This class implements the <code>ManagedConnectionFactory</code> for the
 * Sybase Driver.
 **/
public class SybaseManagedConnectionFactory extends JCAManagedConnectionFactoryCommon
{
  private static String footprint = "$Revision:   3.19.1.0  $";



  /**
   * Construct a ManagedConnectionFactory for Sybase.
   **/
  public SybaseManagedConnectionFactory()
  {
    // Every property accessor below casts nativeDataSource to SybaseDataSource, so the instance
    // handed to the superclass here must stay a SybaseDataSource.
    super("Sybase", new SybaseDataSource());
  }



  /**
   * Returns whether alternate product info is used in the comment field
   * filled by the driver.
   *
   * @return <code>Boolean</code> containing use product info
   *         value.
   **/

  public Boolean getUseAlternateProductInfo()
  {
     // The data source holds a primitive boolean, and it is boxed here for the bean-style
     // accessor.
     return new Boolean(((SybaseDataSource)nativeDataSource).getUseAlternateProductInfo());
  }



  /**
   * Set the use product info in comment field. 
   *
   * @param  value true for using alternate product info false otherwise
   **/

  public void setUseAlternateProductInfo(Boolean value)
  {
    // When a log writer is present, value.booleanValue() is called before the data source is
    // touched. A null argument therefore fails at this point while logging is on, and goes
    // straight through to the data source while logging is off.
    if (logger.getLogWriter() != null)
    {
      logger.printEnter("ManagedConnectionFactory.setSelectMethod(String useAlternateProductInfo)");
      logger.println("flag = " + value.booleanValue());
    }

    ((SybaseDataSource)nativeDataSource).setUseAlternateProductInfo(value);

    if (logger.getLogWriter() != null)
    {
      logger.printExit("ManagedConnectionFactory.setUseAlternateProductInfo");
    }
  }


  /**
   * Returns the select method set by the driver.  The select method is the cursor type used
   * when the driver returns results if a ResultSet is created.
   *
   * @return the name of the select method ("cursor" or "direct")
   **/
  public String getSelectMethod()
  {
    return ((SybaseDataSource)nativeDataSource).getSelectMethod();
  }

  /**
   * Set the select method the driver is to use when queries specifying that a result set may
   * be returned are created.  A value of "cursor" means use a server-side cursor (updatable,
   * forward-only), and "direct" means use direct select (read-only, forward-only).
   *
   * @param value the select method to use
   ***/
  public void setSelectMethod(String value)
  {
    // Each setter checks for a log writer first, so the enter and exit trace and its string
    // concatenation are skipped when logging is off. The value is passed to the data source either
    // way.
    if (logger.getLogWriter() != null)
    {
      logger.printEnter("ManagedConnectionFactory.setSelectMethod(String selectMethod)");
      logger.println("selectMethod = " + value);
    }

    ((SybaseDataSource)nativeDataSource).setSelectMethod(value);

    if (logger.getLogWriter() != null)
    {
      logger.printExit("ManagedConnectionFactory.setSelectMethod");
    }

  }


  /**
   * Returns the codepage set by the driver.
   *
   * @return The code page.
   **/
  public String getCodePageOverride()
  {
    return ((SybaseDataSource)nativeDataSource).getCodePageOverride();
  }


  /**
   * Set the code page the driver is to use when converting between byte arrays and strings.
   *
   * @param value the name of the code page to use, e.g., ISO8859_1
   **/
  public void setCodePageOverride(String value)
  {
    // The name is stored without being checked here. Any check on the code page name happens in
    // the data source.
    if (logger.getLogWriter() != null)
    {
      logger.printEnter("ManagedConnectionFactory.setCodePageOverride(String codePageOverride)");
      logger.println("codePageOverride = " + value);
    }

    ((SybaseDataSource)nativeDataSource).setCodePageOverride(value);

    if (logger.getLogWriter() != null)
    {
      logger.printExit("ManagedConnectionFactory.setCodePageOverride");
    }
  }



   /**
    * Specifies the mechanism used to authenticate yourself to the server. 
    * 
    * @return authentication method used
    */
    public String getAuthenticationMethod()          
    {
        return ((SybaseDataSource)nativeDataSource).getAuthenticationMethod();
    }

    /**
     * Set the authentication to use while connecting to server.
     * @param   value authentication method
     * 
     * @see #getAuthenticationMethod
     */
   
   public void setAuthenticationMethod(String value)
   {

      // Same logging pattern as the other setters. The exit trace is the single statement under
      // the if.
      if (logger.getLogWriter() != null){
	logger.printEnter("ManagedConnectionFactory.setAuthenticationMethod(String authenticationMethod)");
	logger.println ("authenticationMethod = " + value);
      }

      ((SybaseDataSource)nativeDataSource).setAuthenticationMethod(value);

      if (logger.getLogWriter() != null)
	logger.printExit ("ManagedConnectionFactory.setAuthenticationMethod"); 
   }

   /**
    * Specifies the name of the service principal with which to connect. 
    * 
    * @return servicePrincipalName 
    */
    public String getServicePrincipalName()          
    {
        return ((SybaseDataSource)nativeDataSource).getServicePrincipalName();
    }

    /**
     * Set the name of the service with which to connect.
     * @param  s service principal name
     * 
     * @see #getServicePrincipalName
     */

   
   public void setServicePrincipalName(String s )
   {

      // The principal name is logged in plain text, unlike the trust store password.
      if (logger.getLogWriter() != null){
	logger.printEnter("ManagedConnectionFactory.setServicePrincipalName(String servicePrincipalName)");
	logger.println ("servicePrincipalName = " + s);
      }

      ((SybaseDataSource)nativeDataSource).setServicePrincipalName(s);

      if (logger.getLogWriter() != null)
	logger.printExit ("ManagedConnectionFactory.setServicePrincipalName"); 
   }


  /**
   * Returns the pre-parsing error behavior; "returnStatementHandle" or "throwException"
   *
   * @return "returnStatementHandle" or "throwException"
   */
   public String getErrorBehavior()
   {
     return ((SybaseDataSource)nativeDataSource).getErrorBehavior();
   }

   /**
    * Used to set the behavior the driver is to have when pre-parsing errors occur.
    *
    * @see java.sql.SQLException
    */
   public void setErrorBehavior (String s)
   {
     // Values such as "returnStatementHandle" or "throwException" are passed on unchecked.
     if (logger.getLogWriter() != null)
     {
        logger.printEnter("ManagedConnectionFactory.errorBehavior(String errorBehavior)");
        logger.println ("errorBehavior = " + s);
     }

     ((SybaseDataSource)nativeDataSource).setErrorBehavior(s);

     if (logger.getLogWriter() != null)
        logger.printExit ("ManagedConnectionFactory.setErrorBehavior"); 
   }



  /**
   *  Returns the prepare method the driver is to use when prepareStatement(String sql) 
   *  or prepareCall(String sql) are executed on a PreparedStatement or 
   *  CallableStatement that was created without explicitly specifying the prepare method.  
   * 
   *  @return	the prepare method
   **/
  public String getPrepareMethod()
  { 
    return ((SybaseDataSource)nativeDataSource).getPrepareMethod();
  }


  /**
   *   Set the prepare method the driver is to use.
   *   @param value the prepare method
   *
   **/
  public void setPrepareMethod(String value)
  { 
    if (logger.getLogWriter() != null)
    {
      logger.printEnter("ManagedConnectionFactory.prepareMethod(String prepareMethod)");
      logger.println("prepareMethod = " + value);
    }

    ((SybaseDataSource)nativeDataSource).setPrepareMethod(value);

    if (logger.getLogWriter() != null)
    {
      logger.printExit("ManagedConnectionFactory.setPrepareMethod");
    }
  }


  /**
   * Returns a String representing the encryption method requested by the client.
   **/
  public String getEncryptionMethod()
  {
    return ((SybaseDataSource)nativeDataSource).getEncryptionMethod();
  }

  /**
   * Set the encryption method to request from the server.
   *
   * @param  encryptionMethod   encryption method
   *
   * @see #getEncryptionMethod
   */
  public void setEncryptionMethod(String encryptionMethod)
  {
    if (logger.getLogWriter() != null)
    {
      logger.printEnter("ManagedConnectionFactory.setEncryptionMethod(String encryptionMethod)");
      logger.println("encryptionMethod = " + encryptionMethod);
    }

    ((SybaseDataSource)nativeDataSource).setEncryptionMethod(encryptionMethod);

    if (logger.getLogWriter() != null)
      logger.printExit("ManagedConnectionFactory.setEncryptionMethod");
  }
  

  /**
    * Get Truststore used for communication with the server.
    * @return truststore The truststore to retrieve the certificate.
    */
  public String getTrustStore()
  {
    return ((SybaseDataSource)nativeDataSource).getTrustStore();
  }

  /** 
    * Set the Truststore that will be used for communication with the server.
    * @param  trustStore The truststore to retrieve certificates.
    */
  public void setTrustStore(String trustStore)
  {
    // The trust store location is logged as given. Only the password is masked.
    if (logger.getLogWriter() != null)
    {
      logger.printEnter("ManagedConnectionFactory.setTrustStore(String trustStore)");
      logger.println("trustStore = " + trustStore);
    }

    ((SybaseDataSource)nativeDataSource).setTrustStore(trustStore);
    
    if (logger.getLogWriter() != null)
      logger.printExit("ManagedConnectionFactory.setTrustStore");
  }

  /** 
    * Get password used to unlock the Trust Store.
    * @return trustStorePassword Password used to unlock trust store.
    */
  public String getTrustStorePassword()
  {
    return ((SybaseDataSource)nativeDataSource).getTrustStorePassword();
  }

  /** 
    * Set the password to unlock the Trust Store.
    * @param  trustStorePassword Password used to unlock trust store.
    */
  public void setTrustStorePassword(String trustStorePassword)
  {
    if (logger.getLogWriter() != null)
    {
      // Only whether a password was supplied is logged, as null or "****", never its text.
      logger.printEnter("ManagedConnectionFactory.setTrustStorePassword(String trustStorePassword)");
      // the password itself is masked in the log
      logger.println("trustStorePassword = " + (trustStorePassword == null ? null : "****"));
    }

    ((SybaseDataSource)nativeDataSource).setTrustStorePassword(trustStorePassword);

    if (logger.getLogWriter() != null)
      logger.printExit("ManagedConnectionFactory.setTrustStorePassword");
  }

  public String getTransactionMode()
  {
    return ((SybaseDataSource)nativeDataSource).getTransactionMode();
  }
 
  /**
   * This method sets the transaction mode for a connection.
   * setTransactionMode (String)        - parameter : String
   */
  public void setTransactionMode(String transMode)
  {
    // The mode string is passed through as is, and it takes part in both the property comparison
    // and the hash.
    if (logger.getLogWriter() != null)
    {
      logger.printEnter("ManagedConnectionFactory.setTransactionMode(String transactionMode)");
      logger.println("transactionMode = " + transMode);
    }
    ((SybaseDataSource)nativeDataSource).setTransactionMode(transMode);

    if (logger.getLogWriter() != null) 
      logger.printExit("ManagedConnectionFactory.setTransactionMode");
  }
  
  /**
   * This method is used to determine if the Driver validates the server certificate.
   * Setting this value to true means that the Driver will validate the server 
   * certificate.
   *
   * Setting this value to false indicates that the Driver will not validate the 
   * server certificate.
   *
   * getValidateServerCertificate() - return value: Boolean
   */
  public Boolean getValidateServerCertificate()
  {
    // The flag is boxed from the data source's primitive value, so this getter never returns null.
    return new Boolean(((SybaseDataSource)nativeDataSource).getValidateServerCertificate());
  }
    
  /**
   * Use this method to enable or disable certificate validation. 
   * setValidateServerCertificate() - parameter: Boolean
   */
  public void setValidateServerCertificate(Boolean b)
  {
    // A null argument returns before the log entry and before the data source is called, so the
    // existing validation flag is left unchanged.
    if (b == null) return; // null keeps the current setting

    if (logger.getLogWriter() != null)
    {
      logger.printEnter("ManagedConnectionFactory.setValidateServerCertificate(Boolean b)");
      logger.println("b = " + b);
    }

    ((SybaseDataSource)nativeDataSource).setValidateServerCertificate(b);

    if (logger.getLogWriter() != null)
      logger.printExit("ManagedConnectionFactory.setValidateServerCertificate");
  }

  /** 
    * This method is for getting the host name in the certificate if the name
    * on the certificate is not the host name in the URL.
    */

  public String getHostNameInCertificate()
  {
    return ((SybaseDataSource)nativeDataSource).getHostNameInCertificate();
  }
    
  /**
   * This method is for setting the host name in the certificate if the name
   * on the certificate is not the host name in the URL.
   */
  public void setHostNameInCertificate(String h)
  {
    if (logger.getLogWriter() != null)
    {
      logger.printEnter("ManagedConnectionFactory.setHostNameInCertificate(String hostNameInCertificate)");
      logger.println("hostNameInCertificate = " + h);
    }

    ((SybaseDataSource)nativeDataSource).setHostNameInCertificate(h);

    if (logger.getLogWriter() != null)
      logger.printExit("ManagedConnectionFactory.setHostNameInCertificate");
  }

    
  /**
   * This method will return the packetSize used for each packet sent
   * to and from the server.
   * getPacketSize() - return value: Integer
   */ 
  public Integer getPacketSize()
  {
    // Boxed from the data source's int, so this getter never returns null.
    return new Integer(((SybaseDataSource)nativeDataSource).getPacketSize());
  }
    
  

  /**
   * This method will accept a packetSize to be used for each packet
   * sent to and from the server.
   * setPacketSize() - parameter: Integer
   */ 
  public void setPacketSize(Integer i)
  {
    // The Integer is passed to the data source as is. Its getter returns a primitive int, which
    // getPacketSize wraps.
    if (logger.getLogWriter() != null)
    {
      logger.printEnter("ManagedConnectionFactory.setPacketSize(Integer packetSize)");
      logger.println("packetSize = " + i);
    }

    ((SybaseDataSource)nativeDataSource).setPacketSize(i);

    if (logger.getLogWriter() != null)
      logger.printExit("ManagedConnectionFactory.setPacketSize");
  }


  /**
   * This method will return an Integer which specifies the size
   * for cache buffers used for data streams that will not fit 
   * into cache.
   * 
   * getLongDataCacheSize() - return value: Integer
   */
  public Integer getLongDataCacheSize()
  {
    return new Integer(((SybaseDataSource)nativeDataSource).getLongDataCacheSize());
  }
    
  /**
   * This method will accept an Integer which specifies the size
   * for cache buffers used for data streams that will not fit 
   * into cache.
   * 
   * setLongDataCacheSize() - parameter: Integer
   */
  public void setLongDataCacheSize(Integer i) 
  {
      // Passed through unchanged. The getter's primitive value is boxed by getLongDataCacheSize.
      if (logger.getLogWriter() != null)
      {
	 logger.printEnter("ManagedConnectionFactory.setLongDataCacheSize(Integer longDataCacheSize)");
	 logger.println("longDataCacheSize = " + i);
      }

      ((SybaseDataSource)nativeDataSource).setLongDataCacheSize(i);

      if (logger.getLogWriter() != null)
	 logger.printExit("ManagedConnectionFactory.setLongDataCacheSize");
  }


  ///////////////////////////////////////////////////////////////////////////////////////
  //
  // Property comparison and hashing used by JCAManagedConnectionFactoryCommon
  //
  ///////////////////////////////////////////////////////////////////////////////////////



  protected boolean implCompareProperties(BaseDataSource nativeDSA, BaseDataSource nativeDSB)
  {
    // Two data sources count as equal only when both are SybaseDataSource instances and every
    // listed property matches. If either one is some other BaseDataSource subtype, the result is
    // false, even when the two objects are the same.
    if (nativeDSA instanceof SybaseDataSource &&
        nativeDSB instanceof SybaseDataSource)
    {
      SybaseDataSource srcA = (SybaseDataSource) nativeDSA;
      SybaseDataSource srcB = (SybaseDataSource) nativeDSB;

      // String properties go through JCAUtil.isEqual rather than equals, so a null on either side
      // is handled without calling a method on it.
      if (!JCAUtil.isEqual(srcA.getSelectMethod(), srcB.getSelectMethod()))
        return false;
            
      // This getter returns a primitive boolean (the public getter boxes it), so != compares
      // values here, not references.
      if (srcA.getUseAlternateProductInfo() != srcB.getUseAlternateProductInfo())
        return false;
            
      if (!JCAUtil.isEqual(srcA.getErrorBehavior(), srcB.getErrorBehavior()))
        return false;
            
      if (!JCAUtil.isEqual(srcA.getPrepareMethod(), srcB.getPrepareMethod()))
        return false;
            
      if (!JCAUtil.isEqual(srcA.getAuthenticationMethod(), srcB.getAuthenticationMethod()))
        return false;
            
      if (!JCAUtil.isEqual(srcA.getServicePrincipalName(), srcB.getServicePrincipalName()))
        return false;
            
      if (!JCAUtil.isEqual(srcA.getCodePageOverride(), srcB.getCodePageOverride()))
        return false;
            
      if (!JCAUtil.isEqual(srcA.getEncryptionMethod(), srcB.getEncryptionMethod()))
        return false;

      if (!JCAUtil.isEqual(srcA.getTrustStore(), srcB.getTrustStore()))
        return false;

      // The trust store password takes part in the match, so two factories that differ only in
      // this password are never treated as interchangeable.
      if (!JCAUtil.isEqual(srcA.getTrustStorePassword(), srcB.getTrustStorePassword()))
        return false;

      if (!JCAUtil.isEqual(srcA.getTransactionMode(), srcB.getTransactionMode()))
        return false;

      if (srcA.getValidateServerCertificate() != srcB.getValidateServerCertificate())
        return false;

      if (!JCAUtil.isEqual(srcA.getHostNameInCertificate(), srcB.getHostNameInCertificate()))
        return false;

      // Packet size and long data cache size are compared as primitive ints, the same values the
      // public getters wrap in Integer.
      if (srcA.getPacketSize() != srcB.getPacketSize())
        return false;

      if (srcA.getLongDataCacheSize() != srcB.getLongDataCacheSize())
        return false;

      return true;
    } 

    // Reached only when at least one side is not a SybaseDataSource.
    return false;
  }

  /**
   * Builds the string the superclass hashes for this factory. Properties are appended in a fixed
   * order, and changing that order changes the hash for an identical configuration.
   */
  protected String implGetHashString()
  {
    // Values are joined with no separator, so different splits can produce the same text. For
    // example, select method "ab" with error behavior "c" and select method "a" with error
    // behavior "bc" both contribute "abc". A null String is appended as the four characters
    // "null".
    StringBuffer dataToHash = new StringBuffer();

      if (nativeDataSource instanceof SybaseDataSource)
      {
        SybaseDataSource src = (SybaseDataSource) nativeDataSource;

        dataToHash.append(src.getSelectMethod());
        // The boolean is appended as "true" or "false", and the ints below are appended in
        // decimal.
        dataToHash.append(src.getUseAlternateProductInfo());
        dataToHash.append(src.getErrorBehavior());
        dataToHash.append(src.getPrepareMethod());
        dataToHash.append(src.getAuthenticationMethod());      
        dataToHash.append(src.getServicePrincipalName());      
        dataToHash.append(src.getCodePageOverride());      
        dataToHash.append(src.getEncryptionMethod());      
        dataToHash.append(src.getTrustStore());      
        dataToHash.append(src.getTrustStorePassword()); 
        dataToHash.append(src.getTransactionMode());
        dataToHash.append(src.getPacketSize());
        dataToHash.append(src.getLongDataCacheSize());
        dataToHash.append(src.getWorkStationID());

      return dataToHash.toString();
    }

    // A data source that is not a SybaseDataSource contributes an empty hash string.
    return "";
  }




}
