package com.caldazo.sm.rm.om.sql;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.om.exception.QueryException;
import com.caldazo.sm.rm.om.query.SQLQueryValue;
import com.caldazo.util.ResourceStreamLoader;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * QueryExecuter is usefull to execute a sql query
 * according to the connection description with the database
 */
public class QueryExecuter {

  /**The path of the file that describes the connection with the database*/
  protected String dbConnectionDescr = null;
  /**holds the generic query*/
  protected SQLQueryValue query = null;
  /**database pool type*/
  protected PoolType poolType = null;

  /**holds the connection with the database*/
  protected GenericPoolConnection poolConnection = null;
  /**holds the response of the sql querey*/
  protected ResultSet res = null;
  /**holds the sql statement*/
  protected Statement statement = null;

  /**
   * Creates a QueryExecuter instance according to its parameters.
   * @param  dbConnectionDescr A String that holds the path of the file that describes the connection with the database
   * @param  query A sql query that respect the ANSI definition 
   * @param  poolType connexion pool type usefull for database access
   */
  public QueryExecuter(String dbConnectionDescr, SQLQueryValue query ,PoolType poolType) {
    // Both the description path and the query must be non null; poolType is stored without a
    // check.
    if(dbConnectionDescr ==null)
      throw new IllegalArgumentException(getTraceAccess().error(7));
    this.dbConnectionDescr=dbConnectionDescr;
    this.poolType = poolType;
    if(query ==null)
      throw new IllegalArgumentException(getTraceAccess().error(7));
    this.query = query;
  }

  /**
   * Executes the query on a connection built from the connection description.
   * @return  The ResultSet of the query, or null if no connection could be obtained
   * @throws QueryException If the connection description can not be used or the query fails
   */
  public ResultSet execute() throws QueryException {

    //acess to the database connection description
    ResourceStreamLoader loader = new ResourceStreamLoader();
    // The description file is read again and parsed on every execute call.
    InputStream stream = loader.getResourceAsStream( dbConnectionDescr );

    if ( stream == null ) {
      // A missing resource is reported before any connection work starts.
      throw new QueryException("Could not load the connection description");
    }

    Connection connection = null;

    try {
      //Create a XML reader from our XML Session Builder
      SessionXMLReader reader = new SessionXMLReader();
      //Parse the session builder XML input stream
      reader.parse( stream );
      //Get the newly configured session broker
      Session session = reader.getSessionXMLBroker().getSession();

      // The pool connection is kept in a field so release() can hand it back later.
      poolConnection = session.getConnection(this.poolType);

      connection = poolConnection.getConnection();
    }catch(Exception exc) {
      // Parse, session and pool failures all become one QueryException carrying only the cause's
      // message.
      throw new QueryException("Could not parse the connection description: " + exc.getMessage());
    }finally {
      // The stream is closed whether parsing succeeded or not.
      loader.close(stream);
    }

    // Callers must handle null here, meaning the pool gave no connection, as distinct from a
    // failed query.
    if ( connection == null ) {
      return null;
    }

    try{
      statement = connection.createStatement();
      // The statement and result set stay open after return; the caller must call release() once
      // done reading.
      res = statement.executeQuery(query.format());
    }catch (SQLException sqle){
      // On failure the statement is closed here, but the pool connection is left for release().
      close(statement);
      throw new QueryException(getTraceAccess().error(13));
    }
    return res;
  }

  /**
   * Closes the statement instance.
   * @param st The Statement instance to close
   */
  private void close(Statement st) {
    // Close errors are ignored so release() can always go on to the next resource.
    if( st == null ) return;
    try {
      st.close();
    }catch(SQLException exc) {
      //Ignore
    }
  }

  /**
   * Closes the ResultSet instance.
   * @param resultSet The ResultSet instance to close
   */
  private void close(ResultSet resultSet) {
    if( resultSet == null ) return;
    try {
      resultSet.close();
    }catch(SQLException exc) {
      //Ignore
    }
  }

  /**
   * Release the client ressources.
   */
  public void release() {
    // The connection is returned to the pool before the result set and statement are closed.
    if(poolConnection != null){
      //Release the connection for the pool
      poolConnection.release();
    }
    close(res);
    close(statement);
  }

  /**
   *Returns a trace category instance.
   *@return A trace category instance
   */
  protected CTLogger getTraceAccess() {
    return LoggingManager.getLogger(getClass());
  }

}
