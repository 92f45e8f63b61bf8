package com.caldazo.jdbc.connection;

import com.caldazo.jdbc.extension.DriverExtensionManager;
import com.caldazo.jdbc.extension.DriverExtensionManagerFactory;
import com.caldazo.jdbc.metadata.MetaDataException;
import com.caldazo.jdbc.metadata.MetaDataSource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Generic JDBC connection generic part: abstract.
 *
 * This implementation decorates Connection
 * and provides connection management functionality (acquisition / release / reconnection).
 * <p>
 * Usage example:
 * <pre>
 *
 *  String sql = "SELECT ...";
 *  ResultSet rs = connection.getStatement().executeQuery( sql );
 *  while (rs.next()) {
 *   Object x = rs.getString("hcep");
 *   ...
 *  }
 * </pre>
 *
 * @see ConnectionDataSource
 * @see com.caldazo.jdbc.extension.DriverExtensionManager
 *
 */
public abstract class GenericConnection implements com.caldazo.jdbc.metadata.MetaDataSource  {
  protected Connection connection = null;
  protected ConnectionDataSource data = null;
  protected int reconnectAttempts = 0;
  protected int reconnectDelay = 0;
  protected DriverExtensionManager driverExtensionManager = null;
  protected CTLogger category = null;  

  /**
   * Construct/acquire new connection using the login information supplied by the given "data" and compute the "driverExtensionManager" property.
   * The "close" method MUST be called to release this connection.
   *
   * @param data the JDBC driver information.
   */
    public GenericConnection(ConnectionDataSource data) throws ConnectionException {
      // The logger is assigned first because setConnectionDataSource and initialise both log
      // through it on failure.
      category = LoggingManager.getLogger( this.getClass() );
      setConnectionDataSource(data);
      // Runs after the data is stored, since initialise reads the retry settings from it; a
      // subclass override runs before the subclass's own field initialisers.
      initialise();
    }
    
    /**
     * Method called by the constructor to read the retry settings and open the connection to the database.
     * 
     * @throws ConnectionException if the connection could not be established
     */
    protected void initialise() throws ConnectionException {
      // These values drive reconnect; zero or fewer attempts means reconnect returns false without
      // trying.
      reconnectAttempts = data.getConnectionRetries();
      reconnectDelay    = data.getConnectionRetryDelay();

      // connect may itself fall back to reconnect, so a first SQL failure is retried using the
      // settings just read.
      boolean success = connect();
      if (!success) {
        category.error(14);
        throw new ConnectionException("Failed to establish database connection.");
      }
    }
    
  /**
   * Set JDBC login information for this connection.
     * @param data
     * @throws com.caldazo.jdbc.connection.ConnectionException
   */
  protected void setConnectionDataSource(ConnectionDataSource data)
    throws ConnectionException {
    
    if (data==null) {
      category.error(15);
      throw new ConnectionException("The login data is null");
    }
    this.data = data;
    // Without this reset, getDriverExtensionManager would keep returning the manager chosen for
    // the previous data.
    this.driverExtensionManager = null; //reset so the manager is recomputed for the new data
    getDriverExtensionManager(); //this will supply (compute) or return value
  }

  /**
   * Use existing SQL connection (for pool reuse) in this connection.
   */
  public synchronized void setConnection(Connection connection)
    throws ConnectionException {
    
    if (connection==null) {
        category.error(16);
      throw new ConnectionException("The database connection is null.");
    }
    // Replaces the reference without closing the previous connection; callers close it first, as
    // connect and reconnect do.
    this.connection = connection;
  }

  /**
   * Underlying connection to the database.
   */
  public Connection getConnection() {
    return connection;
  }
  
  /** 
   * This returns an extension manager that adapts the handling of the JDBC driver
   * to the specific manager class name requested by the connection data.
   * <p>
   * If no manager can be obtained for that name, the default manager
   * supplied by "DriverExtensionManagerFactory" is used.
   */
  public DriverExtensionManager getDriverExtensionManager() {

     // Lazy computation: the manager is resolved once per data object and cached until
     // setConnectionDataSource resets it.
     if ( (driverExtensionManager==null) && (data!=null) ) {
       
      String managerClassName = data.getDriverExtensionManagerName();

      driverExtensionManager = 
        DriverExtensionManagerFactory.getDriverExtensionManager( managerClassName );
        
      if (driverExtensionManager==null) {
        //this will provide a default manager
        driverExtensionManager = 
          DriverExtensionManagerFactory.getDefaultDriverExtensionManager(); 
       }
              
      // The null check below is only reached when debug logging is on; otherwise a null manager is
      // returned silently.
      if (category.isDebug1On()) {

         String connectionURL = "";
         try {
            connectionURL = data.getConnectionURL().getConnectionURL();
         } catch (Exception e2) {
             //the URL is only used for logging, so failures are ignored
         }

        if (driverExtensionManager==null) {
          // Error rather than an exception, so it escapes the catch-all handlers of the callers.
          throw new Error(
          "Unable to create JDBC driver extension manager for "+connectionURL);
        }
        else {
          category.debug1(connectionURL+" database connection using the extensions supplied by "+
              driverExtensionManager.getClass().getName()+", requested driver is "+managerClassName);        
        }
      }
    }
    
    return driverExtensionManager;
  }


  protected final String getUser() {
    return data.getUser();
  }
 
    /**
     * Closes the current connection and opens a new one. On SQL errors the
     * opening is retried through "reconnect".
     *
     * @return true if the connection was established
     * @throws ConnectionException if the reconnection fails with a connection error
     */
    public boolean connect() throws ConnectionException {
      boolean success = true;
      
      try {
        // Any previous connection is closed before acquisition so it is not leaked when the field
        // is overwritten.
        this.close();
        Connection connection = data.getConnection();
        // Every connection runs with auto-commit off, so work must be ended with commit or
        // rollback.
        connection.setAutoCommit(false);
        this.setConnection(connection);
      } catch (SQLException e) {      
        // Only SQL errors are retried; other failures return false after logging.
        return reconnect();
      }
      catch (Exception e) {
        success = false;
        category.error(19, e);
      }
      
      return success;
    }

  /**
   * Attempt to re-acquire a dropped database connection.<br>
   * Number of attempts is controlled by parameter "connectionRetries" and delay
   * is given by parameter "connectionRetryDelay".
   *
   * @return true if the connection was re-established.
   */
    public boolean reconnect() throws ConnectionException {
    //can be overriden by subclasses if any other connection properties need to be kept
    boolean success = false;
    Exception exceptionToReport = null;
    Connection connection = null;
    int i = 0;
    
    String cnxURL = null;
    if (data!=null && data.getConnectionURL() !=null)
      cnxURL = data.getConnectionURL().getConnectionURL();	
    
    // Stops at the first success or after reconnectAttempts tries; e.g. 3 attempts with a 500 ms
    // delay wait up to about 1.5 s in sleeps.
    while ((i < reconnectAttempts) && !success) {
      try {
        // Incremented before the attempt so the logged attempt number starts at 1.
        i++;
        
        if (category.isDebug1On()) {
          category.debug1("Closing dubious JDBC connection to "+cnxURL);        
        }
        try {
          //close connection, in case it is opened (closing it will
          //       try to ensure that all its resources will be freed)
          close(); //ok may fail if connection is tagged as broken
        }
        catch (Exception e) {
          //ignore error, close fails if connection is tagged as broken
        }
        
        if (category.isDebug1On())
            category.debug1("Trying to re-open JDBC connection to "+
                            cnxURL+", attempt="+i);

        connection = data.getConnection();
        connection.setAutoCommit(false);
        setConnection(connection);
        success = true;
        
        if (category.isDebug1On()) {
          category.debug1("JDBC connection to "+cnxURL+
                          " has been re-opened, attempt="+i);
        }
      }
      catch (java.sql.SQLException e) { // This match connection errors
        exceptionToReport = e;
        // Couldn't connect, wait before the next attempt
        try {
          category.debug1("JDBC connection re-establishment: sleeping "+reconnectDelay+" msec...");          
          // The delay also follows the last failed attempt, before the loop exits.
          Thread.sleep(reconnectDelay);
        }
        catch (java.lang.InterruptedException f) {
          //do nothing ...
        }
      }
      catch (Exception e) { // unknown error, abort retry
        exceptionToReport = e; //failed to connect to database
        // Forces the loop condition false so non-SQL failures are not retried.
        i = reconnectAttempts; //abort retry
      }
    }
    
    if (!success)
      category.error(19, exceptionToReport); 
    
    return success;
  }

  /**
   * Closure of the connection.<br>
   * The connecion must be closed to release its resources.
   */
  public void close() {
    close(connection);
  }

  /**
   * Is this connection is (still) opened?.
   *
   * @return false if the underlying connection is not yet closed.
   */
  public boolean isClosed() {
    if (this.connection == null)
      return true;

    try {
      // A driver failure while checking is treated as closed.
      return this.connection.isClosed();
    }
    catch (java.sql.SQLException e2) {
      return true;
    }
  }

  /**
   * Set the read only mode of the underlying connection.
   */
  public void setReadOnly(boolean readOnly) {
    try {
      this.connection.setReadOnly(readOnly);
    }
    catch (Exception extra) {
      // Failure to leave read-only mode is logged, since writes depend on it; failure to enter
      // read-only mode is ignored.
      if ( (!readOnly) ) { //this error is significative for upate context
        category.error(17, extra);
      }
    }
  }
  
  public void setAutoCommit(boolean autoCommit) {
    try {
      this.connection.setAutoCommit(autoCommit);
    }
    catch (Exception e) {
      category.error(e);
    }
  }

  /**
   * Close the given connection, ignoring errors.
   */
  protected void close(Connection connection) {
    if (connection==null)
      return;

    try {
      // Errors are swallowed so close can be used while recovering from a broken connection.
      connection.close();
    }
    catch (java.sql.SQLException e) {}
  }

  /**
   * Close the given statement, logging errors.
   */
  protected void close(Statement stmt) {
    if (stmt==null)
      return;

    try {
      stmt.close();
    }
    catch(SQLException e2) {
      category.error(28, e2);
    }
  }

  /**
   * Auto commit mode is set to "false" on connection, thus the implicit transaction contains a sequence
   * of statements until this command.
   */
  public void commit() throws ConnectionException {
    String cnxURL = null;

    try {
      connection.commit();
    }
    catch (SQLException e) {
      if (data!=null && data.getConnectionURL() !=null)
        cnxURL = data.getConnectionURL().getConnectionURL();

      Object[] params = { cnxURL,
                          "commit",
                          e.getMessage() };

      category.error(274, params, e);
      // The transaction is not retried after a reconnect, since its uncommitted work would be lost
      // with the old connection.
      throw new ConnectionException(e);
    }
  }

  /**
   * Roll back the current transaction of the JDBC connection.
   */
  public void rollback() throws ConnectionException {
    String cnxURL = null;
    try {         
       connection.rollback();
     }
     catch(SQLException e) {
      if (data!=null && data.getConnectionURL() !=null)
        cnxURL = data.getConnectionURL().getConnectionURL();
         Object[] params = { cnxURL,
         "rollback",
         e.getMessage() };
        // Logged only as a warning, unlike commit, but the failure is still raised to the caller.
        category.warn(274, params, e);
        throw new ConnectionException(e);
     }
  }

 /**
  * Return MetaDataBase accessor.
  * <p>
  * On SQL errors a reconnection is attempted and the extraction retried once.
  *
  */
 public DatabaseMetaData getDatabaseMetaData() throws MetaDataException {
  try {
      return connection.getMetaData();
    }
    catch (SQLException e)  {
      boolean retry = false;
      try {
        String cnxURL = null;	
        if (data!=null && data.getConnectionURL() !=null)
          cnxURL = data.getConnectionURL().getConnectionURL();				 				 
        Object[] params = { cnxURL,
                            "metadata extraction",
                            e.getMessage() };   				  
        category.warn(274, params);
      
        // The metadata call is retried exactly once, only if reconnect succeeds.
        retry = reconnect(); //this must ensure the reconnection of a working connection,
                             //as well as "setAutoCommit(false)" !
      
        if (retry)
          return connection.getMetaData();  //retry metadata, if re-connection succeeded
      }
      catch (Exception f) {
        //the original exception is reported below
      }
        
      // The original SQL error is reported, not any error from the retry.
      category.error(26, e); //raise exception (again)
      throw new MetaDataException(e);
    }
    catch (Exception e2) {
        
        category.error(26, e2);
        
        throw new MetaDataException(e2);
    }
  }

  /**
   * A new statement on this connection is returned by calling this method.
   * <p>
   * WARNING: Callers must close the returned statement.
   */
  public Statement getStatement() throws ConnectionException {
    try {
      return connection.createStatement();
    }
    catch (SQLException f2) {
      boolean retry = false;
      
      try {
        String cnxURL = null;
        if (data!=null && data.getConnectionURL() !=null)
          cnxURL = data.getConnectionURL().getConnectionURL();
          
        Object[] params = { cnxURL,
                            "Statement creation",
                            f2.getMessage() };
        category.warn(274, params);
        
        retry = reconnect(); //this must ensure the reconnection
        //of a working connection, as well as "setAutoCommit(false)" !
        
        if (retry)
          return connection.createStatement();  //retry statement, if re-connection succeeded
      }
      catch (Exception e2) {
        //the original exception is reported below
      }
        
      category.error(20, f2); //raise exception (again)
      throw new ConnectionException(f2);
    }
    catch (Exception e3) {
      category.error(20, e3);
      
      throw new ConnectionException(e3);
    }
  }

  /**
   * Retrieve a statement with the given result set type and concurrency.
   * <p>
   * On SQL errors (including a closed connection) a reconnection is attempted
   * and the creation retried once.
       
       @param resultSetType 
       (ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE or ResultSet.TYPE_SCROLL_SENSITIVE)
       @param resultSetConcurrency
       (ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE) 
       * <p>
       * WARNING: Callers must close the returned statement.
       */
  public Statement getStatement(int resultSetType,
                                int resultSetConcurrency)
                                throws ConnectionException {
    try {

      // Forces the closed-connection case through the SQL error path so it gets the same reconnect
      // and single retry.
      if (connection.isClosed())
          throw new SQLException("getStatement(). Connection is closed");
          
      return connection.createStatement(resultSetType, resultSetConcurrency);
    }
    catch (SQLException f2) {
      boolean retry = false;
      
      try {
          String cnxURL = null;
          
          if (data!=null && data.getConnectionURL() !=null)
            cnxURL = data.getConnectionURL().getConnectionURL();
          
          Object[] params = { cnxURL,
            "Statement creation",
            f2.getMessage() };
                        
          category.warn(274, params);
          
          retry = reconnect(); //this must ensure the reconnection of a working connection,
                               //as well as "setAutoCommit(false)" !
          
          if (retry)
              return connection.createStatement(resultSetType,resultSetConcurrency);  //retry statement, if re-connection succeeded
      }
      catch (Exception e2) {
          //the original exception is reported below
      }
          
      category.error(20, f2); //raise exception (again)
      throw new ConnectionException(f2);
    }
    catch (Exception e3) {
      category.error(20, e3);
      
      throw new ConnectionException(e3);
    }
  }

  /**
   * A prepared statement for the given SQL is returned by calling this method.
   * <p>
   * WARNING: Callers must close the returned prepared statement.
   *
   */
  public PreparedStatement getPreparedStatement(String statement)
    throws ConnectionException {
    
    // Rejected before any driver call so a null SQL string is never mistaken for a connection
    // failure and retried.
    if (statement==null) {
        category.error(21);
        throw new ConnectionException("The prepared statement is null.");
    }
    
    try {
      return connection.prepareStatement(statement);
    }
    catch (SQLException f2) {
      boolean retry = false;
      
      try {
        String cnxURL = null;
        
        if (data!=null && data.getConnectionURL() !=null)
          cnxURL = data.getConnectionURL().getConnectionURL();
          
        Object[] params = { cnxURL,
                            "PreparedStatement creation",
                            f2.getMessage() };
        category.warn(274, params);
        retry = reconnect(); //this must ensure the reconnection
                             //of a working connection, as well as "setAutoCommit(false)" !
        
        if (retry)
            return connection.prepareStatement(statement);  //retry statement, if re-connection succeeded
      }
      catch (Exception e2) {
          //the original exception is reported below
      }
          
      category.error(22, f2); //raise exception (again)
      throw new ConnectionException(f2);
    }
    catch (Exception e3) {
      category.error(22, e3);
      
      throw new ConnectionException(e3);
    }
  }

  /**
   * Get callable statement given in an argument, or throws exception.
   * <p>
   * WARNING: Callers must close the returned prepared statement.
   */
  public CallableStatement getCallableStatement(String procedure)
    throws ConnectionException {
    // Same null guard as for prepared statements, keeping a null procedure out of the reconnect
    // path.
    if (procedure==null) {
        category.error(23);
        throw new ConnectionException("The callable procedure is null.");
    }
    
    try {
      return connection.prepareCall(procedure);
    }
    catch (SQLException f2) {
      boolean retry = false;
      
      try {
          String cnxURL = null;
          
          if (data!=null && data.getConnectionURL() !=null)
            cnxURL = data.getConnectionURL().getConnectionURL();
      
          Object[] params = { cnxURL,
                              "PrepareCall creation",
                              f2.getMessage() };
          category.warn(274, params);
          retry = reconnect(); //this must ensure the reconnection of a working connection,
                               //as well as "setAutoCommit(false)" !
          
          if (retry)
            return connection.prepareCall(procedure);  //retry call, if re-connection succeeded
      }
      catch (Exception e2) {
          //the original exception is reported below
      }
        
      category.error(24, f2); //raise exception (again)
      throw new ConnectionException(f2);
    }
    catch (Exception e3) {
      category.error(24, e3);
      
      throw new ConnectionException(e3);
    }
  }
  
}
