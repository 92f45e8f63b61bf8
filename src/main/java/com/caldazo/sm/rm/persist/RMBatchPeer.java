package com.caldazo.sm.rm.persist;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.peer.prepared.PreparedBatchPeer;
import com.caldazo.persist.util.ContentFactory;
import com.caldazo.persist.util.Contents;
import com.caldazo.transaction.common.TransactionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class RMBatchPeer extends PreparedBatchPeer{

  private static final CTLogger logger = LoggingManager.getLogger(RMBatchPeer.class);

  /**
   * Shared buffer reused across calls, so instances must not run finds concurrently.
   */
  protected CTStringBuffer selectSQL = null;

  /**
   * Creates a new instance using the supplied Relational persistent mapping and it's corresponding JDBC mapping.
   * @param connection - The pooled database connection
   * @param mapping - A RelationalPersistentMapping object
   * @throws PeerException
   */
  public RMBatchPeer(GenericPoolConnection connection, PersistentMapping mapping)throws PeerException{
    super(connection, mapping);
    selectSQL = new CTStringBuffer();
  }

  /**
   * Creates a new instance using the supplied Relational persistent mapping and it's corresponding JDBC mapping.
   * @param connection - The pooled database connection
   * @param threshold - The threshold
   * @param driverThreshold - The JDBC driver threshold
   * @param mapping - A RelationalPersistentMapping object
   * @throws PeerException
   */
  public RMBatchPeer(GenericPoolConnection connection, int threshold, int driverThreshold, PersistentMapping mapping)throws PeerException{
    super(connection,threshold, driverThreshold, mapping);
    selectSQL = new CTStringBuffer();
  }

  /**
   *Returns a JDBC ResultSet instance corresponding to the query.
   *@param type - The entity type
   *@param filter - The FilterExpression instance
   *@param forUpdate - Not used
   *@return A ResultSet.
   *@throws PersistenceException
   */
  public ResultSet find(String type, FilterExpression filter, boolean forUpdate) throws PersistenceException{
    try {
      // Scope is computed before anything is appended, so a failure leaves the buffer empty.
      String scope = super.getFilter(filter);
      Relation relation = super.registry.lookupRelation(type);
      selectSQL.append("SELECT * FROM ");
      selectSQL.append(relation.getFullName());
      // An empty filter gives a full-table select with no WHERE clause.
      if(scope.length() != 0){
        selectSQL.append(" WHERE ");
        selectSQL.append(scope);
      }
      String sqlQuery = selectSQL.toString().trim();

      if(logger.isDebug3On()) {
        logger.debug3(sqlQuery);
      }
      Statement statement = super.getStatement();
      // The statement is not closed here; callers close it through the result set, e.g.
      // PersistenceSession.close.
      return statement.executeQuery(sqlQuery);
    }catch(Exception exc) {
      throw new PersistenceException(exc);
    }finally {
      // Clearing in finally keeps text from a failed query out of the next one.
      selectSQL.clear();
    }
  }


  /**
   *Returns a list of SimpleContent instances.
   *@param type - The entity type
   *@param filter - The FilterExpression instance
   *@return The list of contents.
   *@throws PersistenceException
   */
  public Contents find(String type, FilterExpression filter) throws PersistenceException {
    try {
      String scope = super.getFilter(filter);
      Relation relation = super.registry.lookupRelation(type);
      selectSQL.append("SELECT * FROM ");
      selectSQL.append(relation.getFullName());
      if(scope.length() != 0){
        selectSQL.append(" WHERE ");
        selectSQL.append(scope);
      }
      String query = selectSQL.toString().trim();

      if(logger.isDebug3On()) {
        logger.debug3(query);
      }
      ContentFactory factory = registry.getContentFactory(type);
      return super.select(relation, query, factory);
    }catch(Exception exc) {
      throw new PersistenceException(exc);
    }finally {
      selectSQL.clear();
    }
  }

  /**
   *Returns a JDBC ResultSet instance corresponding to the query.
   *@param type - The entity type
   *@param distinct - The list of fields to select
   *@param filter - The FilterExpression instance
   *@param forUpdate - Not used
   *@return A ResultSet.
   *@throws PersistenceException
   */
  public ResultSet findDistinct(String type, String distinct, FilterExpression filter, boolean forUpdate) throws PersistenceException{
    try {
      String scope = super.getFilter(filter);
      Relation relation = super.registry.lookupRelation(type);
      selectSQL.append("SELECT DISTINCT ");
      // The distinct text is inserted verbatim, so it must already be a valid column list.
      selectSQL.append(distinct);
      selectSQL.append(" FROM ");
      selectSQL.append(relation.getFullName());
      if(scope.length() != 0){
        selectSQL.append(" WHERE ");
        selectSQL.append(scope);
      }
      String sqlQuery = selectSQL.toString().trim();

      if(logger.isDebug3On()) {
        logger.debug3(sqlQuery);
      }
      Statement statement = super.getStatement();
      return statement.executeQuery(sqlQuery);
    }catch(Exception exc) {
      throw new PersistenceException(exc);
    }finally {
      selectSQL.clear();
    }
  }

  /**
   *Execute a query statement and returns a JDBC ResultSet instance corresponding to the query.
   *@param sqlQuery - The query
   *@param forUpdate - Not used
   *@return A ResultSet.
   *@throws PersistenceException
   */
  public ResultSet find(String sqlQuery, boolean forUpdate) throws PersistenceException{
    try {
      if(logger.isDebug3On()) {
        logger.debug3(sqlQuery);
      }
      Statement statement = super.getStatement();
      // The query text is run as given, with no parameter binding.
      return statement.executeQuery(sqlQuery);
    }catch(Exception exc) {
      throw new PersistenceException(exc);
    }
  }

  /**
   * fabriquer les outils de manipulation du SGBDR
   * @return A JDBC Statement
   * @throws PersistenceException
   */
  public Statement makeStatement() throws PersistenceException {
    return getStatement();
  }

  /**
   * fabriquer les outils de manipulation du SGBDR
   * @return A JDBC Statement
   * @throws PersistenceException
   */
  @Override
  protected Statement getStatement() throws PersistenceException {
    try {
      Connection con = super.connection.getConnection();
      // Scroll-insensitive, read-only results let callers move back and forth in the result set.
      return con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
    }catch (Exception e) {
      throw new PersistenceException(e);
    }
  }

  /**
   * The JDBC connection the peer works on.
   * @return A JDBC Connection
   */
  public Connection getConnection() {
    return super.connection.getConnection();
  }

  /**
   *Close an active Session.
   */
  public void close(){
    try {
      if(connection != null) {
        // Pending work is committed before the connection goes back to the pool; any failure is
        // ignored.
        try {
          connection.commit();
        } finally {
          connection.release();
        }
      }
    }catch(Exception exc){
      //Ignore
    }
  }

  /**
   *Commit runtime database updates.
   *@throws TransactionException
   */
  public void executeCommit() throws TransactionException {
    if(logger.isDebug4On()){
      logger.debug4("Committing the PreparedBatchPeer connection.");
    }
    try{
      // Locks on the raw JDBC connection so commit does not interleave with other users of it.
      synchronized(connection.getConnection()){
        connection.commit();
      }
    }catch(Exception exc){
      logger.error(145,exc);
      throw new TransactionException(exc);
    }
  }

  /**
   * Roollback any database updates.
   * @throws TransactionException
   */
  public void rollback() throws TransactionException{
    if(logger.isDebug4On()){
      logger.debug4("Rolling back the batch connection.");
    }
    try{
      // Same lock as executeCommit, so rollback and commit are serialized.
      synchronized(connection.getConnection()){
        connection.rollback();
      }
    }catch(Exception exc){
      logger.error(146,exc);
      throw new TransactionException(exc);
    }
  }

  /**
   * Return and prepared underlying database querying support.
   * @param sqlQuery - The SQL query
   * @return The prepared statement for the query.
   * @throws PersistenceException
   * @see PreparedStatement
   */
  public PreparedStatement makePreparedStatement(String sqlQuery) throws PersistenceException{
    return getPreparedStatement(sqlQuery);
  }

  /**
   * Returns a PreparedStatement instance.
   * @param query The SQL query
   * @throws PersistenceException If it can not be realized.
   */
  protected PreparedStatement getPreparedStatement(String query) throws PersistenceException {
    try {
      Connection con = super.connection.getConnection();
      // Each call prepares a new statement; the caller must close it.
      return con.prepareStatement(query);
    }catch (Exception e) {
      throw new PersistenceException(e);
    }
  }//getPreparedStatement

}
