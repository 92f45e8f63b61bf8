package com.caldazo.jdbc.connection;

import com.caldazo.jdbc.connection.monitor.MonitorConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.Statement;

/**
  * Simple implementation of monitored generic connection.<br>
  * The connection state is tested by executing a test statement. 
  */
public abstract class GenericMonitorConnection extends GenericConnection implements MonitorConnection {
  
  protected java.sql.Statement statement = null;
  /**
   * Shadows the parent's logger; the parent's methods keep logging through their own field, which
   * the parent constructor sets.
   */
  protected CTLogger category = null;
  
  public GenericMonitorConnection(ConnectionDataSource data) throws ConnectionException {
      super(data);
      category = LoggingManager.getLogger(this.getClass());    
  }

  public abstract String getTestStatement();

  /**
   * Test to ensure if the connection is closed.
   * JDBC drivers may not return "true" even if the connection is physically closed.
   */
  public boolean isClosed() {
    if (this.connection==null) {
      category.debug4("super.connection is null : closed = true");
      return true;
    }

    //super.isClosed() may return false even if the connection is physically closed:
    //test it using a statement instead

    boolean closed = false;

    try {
      // The test statement is created once and reused across checks until close discards it.
      if (statement==null)
        statement = super.getStatement();

      // A failing execution is taken as proof the connection is dead, whatever the driver's own
      // closed flag says.
      statement.execute(this.getTestStatement());
    }
    catch(Exception e) {
      closed = true;
      category.error(27, e);
      
      close(statement);
      // Only the physical connection is closed; the statement field keeps its closed reference, so
      // later checks fail until close resets it.
      super.close(connection);
    }

    return closed;
  }


  /**
   * Purposely close this connection.
   */
  public void close() {
    close(statement);
    // Cleared so the next isClosed call creates a fresh statement on the new connection.
    statement = null;
    super.close();
  }

  /**
   * Disconnection: equivalent to close.
   */
  public void disconnect() {
    close();
  }
}
