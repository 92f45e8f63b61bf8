package com.caldazo.connector;

import com.caldazo.connector.event.ConnectionEvent;
import com.caldazo.connector.event.ConnectionListener;
import com.caldazo.connector.spi.Connection;
import com.caldazo.connector.spi.ConnectionManager;
import com.caldazo.connector.spi.ConnectionRequest;
import com.caldazo.connector.spi.ManagedConnection;
import com.caldazo.connector.spi.ManagedConnectionFactory;
import com.caldazo.lang.CTException;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * A minimal connection manager delegement for our
 * <code>ManagedConnectionFactory</code>'s.<br>
 * This class is responsible of delegating the connection retrieval to classes
 * implementing the <code>ManagedConnectionFactory</code>. This happens when the
 * <code>ConnectionFactory</code> is called by an application.
 * 
 * @see com.caldazo.connector.spi.ConnectionManager
 */
public class GenericConnectionManager implements ConnectionManager, ConnectionListener {
  /**
   * The serialization identifier.
   */
  private static final long serialVersionUID = -8646554702656906670L;

  /**
   * The protected inner safely stored CTLogger for this class.
   */
  protected CTLogger category = null;

  /**
   * This must be the only constructor available to the developers of the
   * class.<br>
   * It obtains the <code>CTLogger</code> for the class from the
   * <code>LoggingManager</code> to make logging easy.
   */
  public GenericConnectionManager() {
    // Only the logger is set up; the manager keeps no per-connection state.
    super();
    // The logger is needed by getConnection's null checks and by both event hooks.
    this.category = LoggingManager.getLogger(this.getClass());
  } // end GenericConnectionManager()

  /**
   * Obtains a physical connection to the back end via the
   * representation of it. This is done using the
   * <code>ConnectionRequest</code> and the
   * <code>ManagedConnectionFactory</code> specific to each back-end.<br>
   * This manager registers itself as a listener of the obtained managed
   * connection.
   * 
   * @param theFactory A specific <code>ManagedConnectionFactory</code>
   *            instance.
   * @param theRequest A <code>ConnectionRequest</code> whose parameters may
   *            be vary between connections.
   * @return Connection A physical connectin to the reachable back-end.
   * @exception CTException if there is any error obtaining a connection.
   * @exception ConnectionException if the factory delivers no managed connection.
   * @see com.caldazo.connector.spi.ConnectionManager#getConnection(
   *      com.caldazo.connector.spi.ManagedConnectionFactory,
   *      com.caldazo.connector.spi.ConnectionRequest)
   * @see com.caldazo.connector.spi.ConnectionRequest
   * @see com.caldazo.connector.spi.Connection
   */
  public synchronized Connection getConnection(ManagedConnectionFactory theFactory, ConnectionRequest theRequest) throws CTException,
      ConnectionException {
    // Verify if the factory is valid and throw and exception if not.
    if (theFactory == null) throw new CTIllegalArgumentException(this.category.error(5));
    // Ask the factory for a managed connection.
    ManagedConnection connection = theFactory.getManagedConnection(theRequest);
    // Inform the caller about the error, just to let it be aware of
    // what's happenning (avoid nullpointerexception maybe)
    if (connection == null) throw new ConnectionException(this.category.error(6));
    // OK. We add the class to be listening this connection, to destroy
    // it when it is closed.
    connection.addConnectionListener(this);
    // The listener is registered before the connection is returned, so closing it later calls
    // connectionClosed and the managed connection is destroyed.
    return connection.getConnection(theRequest);
  } // end getConnection()

  /**
   * This functionality is a connection close hook. When a
   * <code>ManagedConnection</code> is closed, this method destroys it.
   * 
   * @param theEvent The <code>ConnectionEvent</code> passed in.
   * @see com.caldazo.connector.event.ConnectionEvent
   * @see com.caldazo.connector.event.ConnectionListener
   * @see com.caldazo.connector.spi.ManagedConnection#destroy()
   */
  public synchronized void connectionClosed(ConnectionEvent theEvent) {
      // The event source is cast to ManagedConnection; an event from any other source throws
      // ClassCastException, which this catch does not handle.
      try {
          // Get the source (a managed connection).
          ManagedConnection source = (ManagedConnection) theEvent.getSource();
          // Destroy itself.
          source.destroy();
      } catch (ConnectionException ce) {
          // A failed destroy is logged and not rethrown, so the listener callback always returns
          // normally.
          this.category.error(12, ce);
      } // end try
  } // end connectionClosed

  /**
   * This functionality is a connection error hook. It logs the exception
   * carried by the event.
   * 
   * @param theEvent The <code>ConnectionEvent</code> passed in.
   * @see com.caldazo.connector.event.ConnectionEvent
   * @see com.caldazo.connector.event.ConnectionListener
   */
  public synchronized void connectionError(ConnectionEvent theEvent) {
        // Get the exception.
        Exception ex = theEvent.getException();
        // The exception message is passed as the log message argument; getMessage may return null.
        Object[] args = {ex.getMessage()};
        // The full exception is logged along with its message.
        this.category.error(7, args, ex);
  } // end connectionError
} // end GenericConnectionManager
