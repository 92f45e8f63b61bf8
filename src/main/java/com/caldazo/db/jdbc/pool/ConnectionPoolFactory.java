/*
 * Creates a ConnectionPool by loading the named class and calling its no-argument constructor.
 */
package com.caldazo.db.jdbc.pool;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class ConnectionPoolFactory {
  protected CTLogger category = null;
 
  public ConnectionPoolFactory() {
    category = LoggingManager.getLogger(this.getClass());
  }

  public ConnectionPool getConnectionPool(String className) {
    if ((className == null) || (className.length() == 0))
        throw new IllegalArgumentException();
    try {
      // Any loading or instantiation failure, including a class that is not a ConnectionPool, is
      // printed and rethrown as an Error carrying the message.
      return (ConnectionPool) Class.forName(className).newInstance();
    }
    catch (Exception e) {
       e.printStackTrace();
       throw new Error(e.getMessage());
    }
  }
}
