/*
 * Persistence session that extends the unsynchronised session and routes its queries through the
 * session's peer, which must be an RMBatchPeer, because each find and getPersistentPeer cast to
 * that type. Saves and rollbacks are framed by the session lock, while delete and modify first
 * locate the persistent by primary key and then act under that same lock. Key generators are
 * resolved per table through the registered metadata and the shared KeyGeneratorFactoryRegistry.
 * The database pool handed to the constructor is kept only to be returned by getPool.
 */
package com.caldazo.sm.rm.persist;

import com.caldazo.jdbc.pool.PoolAccess;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.lock.LockFactory;
import com.caldazo.persist.server.Server;
import com.caldazo.persist.session.SessionException;
import com.caldazo.persist.session.UnsyncSession;
import com.caldazo.persist.spi.PersistentDescriptor;
import com.caldazo.persist.uid.KeyGenerator;
import com.caldazo.persist.uid.KeyGeneratorFactory;
import com.caldazo.persist.uid.KeyGeneratorFactoryRegistry;
import com.caldazo.persist.util.Content;
import com.caldazo.transaction.common.TransactionException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PersistenceSession extends UnsyncSession{

  /**
   * Database pool given at construction; no other method in this class reads it except getPool.
   */
  private PoolAccess session;

  /**
   *Creates a PersistentSession instance that consists of a LockFactory
   *and a Server component and a Session database broker.
   *@param lockFactory - A concrete LockFactory implementation.
   *@param server - A Server instance.
   *@param sess - Database session broker.
   *@throws SessionException
   */
  public PersistenceSession(LockFactory lockFactory, Server server, PoolAccess sess)throws SessionException{
    super(lockFactory,server);
    session = sess;
  }

  public ResultSet find(String name, FilterExpression filter, boolean forUpdate) throws PersistenceException{
    // Builds and runs the select through the peer; the cast fails if the inherited peer is not an
    // RMBatchPeer.
    return ((RMBatchPeer)peer).find(name, filter, forUpdate);
  }

  public ResultSet find(String sqlQuery, boolean forUpdate) throws PersistenceException{
    return ((RMBatchPeer)peer).find(sqlQuery, forUpdate);
  }

  public void save() throws PersistenceException, TransactionException {
    // Order matters here: the lock saves its state first, then the batched work is written, and
    // only then is the lock released.
    super.lock.save();
    super.saveBatch();
    super.lock.release();
  }

  public void rollback() {
    try {
      // Any failure to abort is swallowed, and the finally block still releases the lock.
      super.lock.abort();
    } catch (Exception e) {
    } finally {
      super.lock.release();
    }
  }

  public Connection getConnection() {
    return getPersistentPeer().getConnection();
  }

  public void delete(String name, Object key) throws PersistenceException {
    // Looks the persistent up by primary key first, then deletes it under this session's lock.
    findByPK(name, key).delete(super.lock);
  }

  public void modify(String name, Object key, Content content) throws PersistenceException {
    findByPK(name, key).modify(super.lock, content);
  }

  public RMBatchPeer getPersistentPeer() {
    return (RMBatchPeer)peer;
  }

  public KeyGenerator getKeyGenerator(String table)throws PersistenceException{
    // The table's metadata names the key generator factory ID, which is then resolved in the
    // registry.
    PersistentDescriptor descriptor = super.registry.lookupMetaData(table);
    String ID = descriptor.getKeyGeneratorFactoryID();
    KeyGeneratorFactoryRegistry registry = KeyGeneratorFactoryRegistry.getKeyGeneratorFactoryRegistry();
    KeyGeneratorFactory factory = registry.lookup(ID);
    // An ID that is not registered yields a null factory, reported as a PersistenceException
    // carrying the ID.
    if(factory == null) {
      Object[] params = new Object[]{ID};
      throw new PersistenceException(category.error(7,params));
    }
    return factory.getKeyGenerator();
  }

  /**
   * Closes the Statement that produced the result set, which under JDBC also closes that result
   * set; a null argument is ignored.
   */
  public void close(ResultSet resultSet) {
    if(resultSet == null) return;

    Statement statement = null;
    try {
       statement = resultSet.getStatement();
    } catch(SQLException exc) {
      CTLogger category = LoggingManager.getLogger(this.getClass());
      category.error(exc);
      return;
    }

    if(statement != null) {
      try {
        statement.close();
      } catch(SQLException exc) {
        CTLogger category = LoggingManager.getLogger(this.getClass());
        category.error(exc);
      }
    } else {
      CTLogger category = LoggingManager.getLogger(this.getClass());
      category.warn(516);
    }
  }

  public PoolAccess getPool(){
    return session;
  }

}
