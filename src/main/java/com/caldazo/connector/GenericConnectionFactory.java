package com.caldazo.connector;

import com.caldazo.connector.spi.Connection;
import com.caldazo.connector.spi.ConnectionFactory;
import com.caldazo.connector.spi.ConnectionManager;
import com.caldazo.connector.spi.ConnectionRequest;
import com.caldazo.connector.spi.ManagedConnectionFactory;
import com.caldazo.lang.CTException;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * A <code>ConnectionFactory</code> delegate, this is, when an object is
 * asked for a <code>Connection</code> it calls this class corresponding
 * method, this one to call the <code>ConnectionManager</code>, the
 * <code>ManagedConnectionFactory</code> and finally a
 * <code>ManagedConnection</code> to obtain a <code>Connection</code> to
 * the back-end.<br>
 * This class is also responsible for storing ConnectionFactory "initialisation"
 * data.
 * 
 * @see com.caldazo.connector.spi.ConnectionFactory
 */
public class GenericConnectionFactory implements ConnectionFactory {
  /**
   * Serialization id.
   */
  private static final long serialVersionUID = 9217508440650761886L;

	/**
	 * The protocol specific ManagedConnectionFactory reference.
	 */
	protected ManagedConnectionFactory factory = null;

	/**
	 * The ConnectionManager responsible for creating Connection's.
	 */
	protected ConnectionManager manager = null;

	/**
	 * The ConnectionRequest object used to "initialise" this Connection
	 * Factory.
	 */
	protected ConnectionRequest request = null;

	/**
	 * The access to library logging system.
	 */
	protected CTLogger category = null;

	/**
	 * The constructor that <b>must</b> be used by children. It expects a
	 * <code>ConnectionManager</code> and a specific
	 * <code>ManagedConnectionFactory</code> implementation to create
	 * <code>Connection</code>'s.
	 * 
	 * @param manager A <code>ConnectionManager</code> to be delegated in.
	 * @param factory A specific <code>ManagedConnectionFactory</code> to be
	 *            delegated in.
	 * @exception CTIllegalArgumentException if one of the specified delegates are a null
	 *                reference.
	 */
	public GenericConnectionFactory(ConnectionManager manager, ManagedConnectionFactory factory)
			throws CTIllegalArgumentException {
		// Create the associated category.
		this.category = LoggingManager.getLogger(this.getClass());
		// The manager is checked before the factory, so when both are null the manager error is
		// the one reported.
		setConnectionManager(manager);
		// After both setters succeed, neither delegate is null.
		setManagedConnectionFactory(factory);
	} // end GenericConnectionFactory

	/**
	 * Initialises this <code>ConnectionFactory</code> to the specified
	 * <code>ConnectionRequest</code>. The stored request is the one used by
	 * the parameterless <code>getConnection()</code>.
	 * 
	 * @param theRequest The request to use to deliver every connection from
	 *            this factory until is re-initialised.
	 * @exception CTException if an error occurs.
	 * @see #getConnection()
	 * @see #getConnection(ConnectionRequest)
	 */
	public synchronized void initialise(ConnectionRequest theRequest) throws CTException {
		// Check the reference.
		if (theRequest == null) throw new CTIllegalArgumentException(this.category.error(13));
		// The new request replaces the old one and is used by every later parameterless
		// getConnection() call.
		this.request = theRequest;
	} // end initialise

	/**
	 * Delegates the retrieving of a <code>Connection</code> to a
	 * <code>ConnectionManager</code>. This method allows the application to
	 * specify the connection configruation parameters (timeout, etc...).
	 * 
	 * @param theRequest A specific configuration for the connection.
	 * @return Connection A connection to a back-end.
	 * @exception ConnectionException if an error occurs retrieving the connection.
	 * @exception CTException if another type of error ocurs.
	 */
	public synchronized Connection getConnection(ConnectionRequest theRequest) throws CTException ,ConnectionException {
		// Delegate the operation to the ConnectionManager.
		return this.manager.getConnection(this.factory, theRequest);
	} // end getConnection(ConnectionRequest)

	/**
	 * Overrides the parameterless version declared in
	 * <code>ConnectionFactory</code>. This method returns the connection to
	 * the back-end using the initialisation information (this is, exactly the
	 * same for all connections since the ConnectionFactory is initialised).
	 * 
	 * @return Connection A connection to the back-end.
	 * @exception ConnectionException if a problem occurs retrieving the connection.
	 * @see ConnectionFactory#getConnection()
	 * @see #getConnection(ConnectionRequest)
	 */
	public synchronized Connection getConnection() throws ConnectionException {
		// Unless initialise has been called, the stored request is still null and is handed to the
		// manager as null.
		try {
			// The stored request is shared by every connection this method delivers.
			return this.manager.getConnection(this.factory, this.request);
		} catch (CTException cte) {
			// Any CTException is wrapped, because this method's signature allows only
			// ConnectionException.
			throw new ConnectionException(cte);
		} // end try
	} // end getConnection

	/**
	 * The <code>ConnectionManager</code> specific mutator method.
	 * 
	 * @param theManager A specific <code>ConnectionManager</code> to be set.
	 * @exception CTIllegalArgumentException if the new connection manager is a null
	 *                reference.
	 */
	protected void setConnectionManager(ConnectionManager theManager) throws CTIllegalArgumentException {
		// Null is rejected so getConnection never calls through a missing manager.
		if (theManager == null) throw new CTIllegalArgumentException(this.category.error(14));
		// The manager is not synchronized here; it is only called from the constructor in this
		// class.
		this.manager = theManager;
	} // end setConnectionManager

	/**
	 * Changes the <code>ManagedConnectionFactory</code> the
	 * <code>get[connection]</code> methods delegate on.
	 * 
	 * @param theFactory The new <code>ManagedConnectionFactory</code>.
	 * @exception CTIllegalArgumentException if the new factory is a null reference.
	 * @see #getConnection()
	 * @see #getConnection(ConnectionRequest)
	 */
	protected void setManagedConnectionFactory(ManagedConnectionFactory theFactory) throws CTIllegalArgumentException {
		// Null is rejected so the manager is never given a missing factory.
		if (theFactory == null) throw new CTIllegalArgumentException(this.category.error(15));
		// This replaces the factory used by both getConnection variants.
		this.factory = theFactory;
	} // end setManagedConnectionFactory
} // end GenericConnectionFactory
