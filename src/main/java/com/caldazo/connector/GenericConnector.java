package com.caldazo.connector;

import com.caldazo.connector.spi.ConnectionFactory;
import com.caldazo.connector.spi.ConnectionManager;
import com.caldazo.connector.spi.Connector;
import com.caldazo.connector.spi.ManagedConnectionFactory;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * This is the minimal implementing class for all
 * <code>com.caldazo.connector.spi.Connector</code>'s implementors.<br>
 * As usual in the Connector framework, most of the methods of this class simply
 * pass the call to the corresponding protocol specific
 * <code>ManagedConnectionFactory</code> and
 * <code>ConnectionManager</code> implementation, both as required to
 * implement the framework. These methods are synchronized to avoid two threads
 * trying to modify some instance field at the same time.
 * 
 * @see com.caldazo.connector.spi.ManagedConnectionFactory
 */
public class GenericConnector implements Connector {
  /**
   * The managed connection factory reference used on
   * <code>getConnectionFactory</code> method.
   */
  protected ManagedConnectionFactory factory = null;

  /**
   * The associated connection manager delegated in.
   */
  protected ConnectionManager manager = null;

  /**
   * The inner-class field for the atomic safety stored <code>CTLogger</code>.
   */
  protected CTLogger category = null;

  /**
   * The constructor which takes an instance of
   * <code>ManagedConnectionFactory</code>. One could consider some coupling
   * to come-up here with the specific <code>ManagedConnectionFactory</code>
   * implementor class in the future.
   * 
   * @param theFactory An instance whose class extends from
   *            <code>ManagedConnectionFactory</code>.
   * @exception CTIllegalArgumentException if the constructor was called with a null reference.
   */
  public GenericConnector(ManagedConnectionFactory theFactory) throws CTIllegalArgumentException {
    // Create the associated category.
    this.category = LoggingManager.getLogger(this.getClass());
    // The logger is set first because the factory setter uses it for its null error.
    this.setManagedConnectionFactory(theFactory);
  } // end GenericConnector

  /**
   * Creates a new connector which takes an initial
   * <code>ConnectionManager</code> apart of the Managed Connection Factory
   * whose initialization takes place in the single argument constructor. Uses
   * <code>GenericConnector(ManagedConnectionFactory)</code> constructor.
   * 
   * @param theFactory An instance whose class extands from
   *            <code>ManagedConnectionFactory</code>
   * @param theManager An instance whose class extends from
   *            <code>ConnectionManager</code>
   * @exception CTIllegalArgumentException if a reference to the factory or the manager is
   *            passed in as null.
   */
  public GenericConnector(ManagedConnectionFactory theFactory, ConnectionManager theManager) throws CTIllegalArgumentException {
    // Chaining guarantees the logger and a non-null factory before the manager is checked.
    this(theFactory);
    // A null manager still throws here, even though a connector may work without one.
    this.setConnectionManager(theManager);
  } // end GenericConnector(ManagedConnectionFactory, ConnectionManager)

  /**
   * Sets the <code>ManagedConnectionFactory</code> for the connector to the
   * specified value. This method forces the factory field to refresh a previous
   * setting for this Connector or initialization.
   * 
   * @param theFactory The managed connection factory value to be set.
   * @exception CTIllegalArgumentException if a null reference is passed in.
   * @see com.caldazo.connector.spi.Connector#setManagedConnectionFactory
   *      (ManagedConnectionFactory)
   */
  public synchronized void setManagedConnectionFactory(ManagedConnectionFactory theFactory) throws CTIllegalArgumentException {
    // Null is rejected, so after construction factory is never null.
    if (theFactory == null) throw new CTIllegalArgumentException(this.category.error(2));
    // Later getConnectionFactory calls use the new factory.
    this.factory = theFactory;
  } // end setManagedConnectionFactory

  /**
   * Sets the <code>ConnectionManager</code> for this connector.<br>
   * The field it sets is used by <code>getConnectionFactory()</code>; while
   * it is unset the factory creates the connection factory on its own.
   * 
   * @param theManager The manager's reference.
   * @exception CTIllegalArgumentException if a null reference is passed in.
   * @see #getConnectionFactory()
   * @see com.caldazo.connector.spi.Connector#setConnectionManager(
   *      com.caldazo.connector.spi.ConnectionManager)
   */
  public synchronized void setConnectionManager(ConnectionManager theManager) throws CTIllegalArgumentException {
    // Once set, the manager cannot be cleared, because null is rejected.
    if (theManager == null) throw new CTIllegalArgumentException(this.category.error(3));
    // After this call getConnectionFactory passes the manager to the factory.
    this.manager = theManager;
  } // end setConnectionManager

  /**
   * Gets the <code>ConnectionFactory</code>.
   * 
   * @return ConnectionFactory The found <code>ConnectionFactory</code>.
   * @exception ConnectionException if a problem occurs looking for the
   *            <code>ConnectionFactory</code>.
   * @see com.caldazo.connector.spi.Connector#getConnectionFactory()
   * @see #setConnectionManager(ConnectionManager)
   * @see #setManagedConnectionFactory(ManagedConnectionFactory)
   */
  public synchronized ConnectionFactory getConnectionFactory() throws ConnectionException {
    // Without a ConnectionManager the factory builds the connection factory
    // on its own.
    if (this.manager == null) return this.factory.getConnectionFactory();
    // Otherwise any failure is wrapped into a ConnectionException.
    try {
      // Only this call is wrapped; an exception from the no-manager branch above passes through
      // unchanged.
      return this.factory.getConnectionFactory(manager);
    } catch (Exception ex) {
      // Only the message is kept, so the original exception and its stack trace are lost from the
      // new ConnectionException.
      Object[] args = {ex.getMessage()};
      // Checked and unchecked exceptions alike are turned into a ConnectionException.
      throw new ConnectionException(this.category.error(4, args));
    } // end try
  } // end getConnectionFactory
} // end GenericConnector
