package com.caldazo.connector;

import com.caldazo.connector.spi.Connection;
import com.caldazo.connector.spi.ConnectionDescriptor;
import com.caldazo.connector.spi.ManagedConnection;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Minimal implementation of a <code>com.caldazo.connector.spi.Connection</code>
 * as far as all connections implementors will be partially responsible of.
 * Connection implementations are encouraged to extend from this class.
 * This class is abstract, so a Connection implementation extending from
 * GenericConnection has to be written to use it.
 * 
 * @see com.caldazo.connector.spi.Connection
 */
public abstract class GenericConnection implements Connection {
  /**
   * The descriptor for this object.
   */
  protected GenericConnectionDescriptor descriptor = null;

  /**
   * The ManagedConnection for this object.
   */
  protected ManagedConnection delegate = null;

  /**
   * The safely stored CTLogger for this instance.
   */
  protected CTLogger category = null;

  /**
   * The constructor that <b>must </b> be used by children. It obtains the
   * logger for this instance, stores the managed connection and creates an
   * empty descriptor.
   * 
   * @param theManagedConnection The managed connection responsible for this connection
   *            instance.
   * @exception CTIllegalArgumentException if the managed connection is a null reference.
   */
  public GenericConnection(ManagedConnection theManagedConnection) throws CTIllegalArgumentException {
    // The logger is obtained first because the null check in setManagedConnection uses it to build
    // its error message.
    category = LoggingManager.getLogger(this.getClass());
    // A null managed connection makes construction fail here, so a constructed connection always
    // starts with a delegate.
    setManagedConnection(theManagedConnection);
    // The descriptor starts empty; its fields stay null until a subclass sets them.
    descriptor = new GenericConnectionDescriptor();
  } // end GenericConnection(ManagedConnection)

  /**
   * Sets the delegate (<code>ManagedConnection</code>) for this object. It
   * shouldn't be called again after instantiation as reaction to configuration
   * changes. The managed connection can't change after instantiation for the
   * following reason: Once the connector starts its job it creates
   * <code>Connector</code>'s, <code>ManagedConnectionFactory</code>'s,
   * <code>ManagedConnection</code>'s and <code>Connection</code>'s that are
   * linked to a given configuration. If this change things like change
   * information source location, etc... the talking peers, the agents, the
   * point to be locked are not the same.
   * 
   * @param theManagedConnection The delegate or managed connection instance.
   * @exception CTIllegalArgumentException if the managed connection is a null reference.
   */
  private void setManagedConnection(ManagedConnection theManagedConnection) throws CTIllegalArgumentException {
    // Rejecting null here keeps close() from failing later on a missing delegate.
    if (theManagedConnection == null) throw new CTIllegalArgumentException(this.category.error(1));
    this.delegate = theManagedConnection;
  } // end setManagedConnection

  /**
   * Closes the connection, meaning that the associated managed connection will be
   * cleaned up and released from this connection.
   * 
   * @exception ConnectionException if a problem is encountered while closing the connection.
   * @see com.caldazo.connector.spi.Connection#close()
   * @see com.caldazo.connector.spi.ManagedConnection#cleanup()
   */
  public synchronized void close() throws ConnectionException {
    // Cleans up the associated managed connection and drops the reference.
    this.delegate.cleanup();
    // After close the delegate is null, so a second close throws a NullPointerException instead of
    // cleaning up twice.
    this.delegate = null;
  } // end close

  /**
   * Gets the descriptor for this connection object.
   * 
   * @return ConnectionDescriptor A reference to the descriptor instance for this
   *         Connection.
   * @see com.caldazo.connector.spi.Connection#getDescriptor()
   */
  public ConnectionDescriptor getDescriptor() {
    // The live descriptor is returned, not a copy, so changes made through it are seen by this
    // connection.
    return this.descriptor;
  } // end getDescriptor
} // end GenericConnection
