package com.caldazo.jdbc.connection;

import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Generic pooled connection.
 *
 * Partial concrete connection implementation,
 * it might be pooled in a connection pool, which is notified
 * through its registered connection listener on release.
 */
public class GenericPoolConnection extends GenericConnection {

  /**
   * Defaults to write; a new connection keeps the read-only flag it was opened with until
   * setPoolType is called.
   */
  protected PoolType type = PoolType.write;
  protected CTLogger category = null;  
  protected ConnectionListener listener = null;
  protected ConnectionEvent event = null;
  
  /** 
   * Construct/acquire a connection; the event is created, but not yet assigned to a connection listener.
   * Its interface is equivalent to that of a GenericConnection 
   */
  public GenericPoolConnection(ConnectionDataSource data) throws ConnectionException {
      super(data);
      // The event is built once and reused for every release notification of this connection.
      event = new ConnectionEvent(this);
      category = LoggingManager.getLogger(this.getClass());      
  }
  
  /**
   * Retrieve pool type.
     * @return Retrieves the connection pool type
   * @see com.caldazo.jdbc.pool.PoolType
   */
  public PoolType getPoolType() {
    return type;
  }

  /**
   * Set pool type.
     * @param type
     * @throws com.caldazo.jdbc.connection.ConnectionException
   * @see com.caldazo.jdbc.pool.PoolType
   */
  public void setPoolType(PoolType type) throws ConnectionException {
    if (type==null) {
        category.error(25);
        throw new ConnectionException("The pool type is null");
    }
    this.type = type;
    // Keeps the underlying connection's read-only flag in line with the pool type.
    super.setReadOnly(type.isReadOnly());
  }
  
  public synchronized void release() {
    // Without a registered listener no pool owns this connection, so releasing it closes it.
    if (listener==null) {
        super.close();
        return;
    }
    // With a listener the connection stays open; the pool decides its fate.
    listener.release(event);
  }

    public void registerConnectionListener(ConnectionListener listener) throws ConnectionException{
        
        if(listener == null){
            throw new ConnectionException("The connection listener is null");
        }
        
        this.listener = listener;
               
    }
  
}
