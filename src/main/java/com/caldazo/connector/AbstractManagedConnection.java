package com.caldazo.connector;

import com.caldazo.connector.event.ConnectionListener;
import com.caldazo.connector.event.ConnectionListeners;
import com.caldazo.connector.spi.ManagedConnection;

/**
 * This is the base class for every ManagedConnection implementation. There is
 * virtually no capabilities here.
 * 
 * @see com.caldazo.connector.spi.ManagedConnection
 */
public abstract class AbstractManagedConnection implements ManagedConnection {
  /**
   * Connection listeners support.
   */
  protected ConnectionListeners listeners = null;

  /**
   * Constructor with no parameters. Creates the listeners support.
   */
  public AbstractManagedConnection() {
    // The support object is created before any caller can register, so add, remove and cleanup
    // never meet a null listeners field unless a subclass replaces it.
    listeners = new ConnectionListeners();
  } // end constructor

  /**
   * Adds a listener interested in handling exceptions on this
   * implementation.<br>
   * A secondary effect of this method is that the listener handler registers
   * as a listener to this object. Furthermore, the handler maintains an inner
   * references counter for the listeners. This behaviour make us sure that a
   * listener receives one stop requests notification. It is the own responsibility
   * of the listener to verify if it is meant to be stopped.
   * 
   * @param theListener The listener to add.
   * @return true if the listener can be handled.
   * @see #removeConnectionListener(ConnectionListener)
   * @see ConnectionListeners#addConnectionListener(ConnectionListener)
   */
  public boolean addConnectionListener(ConnectionListener theListener) {
    // Registration is handed entirely to the listener support; its boolean result is passed back
    // unchanged.
    return listeners.addConnectionListener(theListener);
  } // end addConnectionListener

  /**
   * Removes the given listener from the interested + closed events
   * notification list. This behaviour does not remove the closed events
   * notification dued to the close operation.
   * 
   * @param theListener The listener to remove.
   * @return true if the listener can be handled.
   * @see #addConnectionListener(ConnectionListener)
   * @see ConnectionListeners#removeConnectionListener(ConnectionListener)
   */
  public boolean removeConnectionListener(ConnectionListener theListener) {
    // Removal is handed to the listener support as well, and its result is returned as it comes.
    return listeners.removeConnectionListener(theListener);
  } // end removeConnectionListener

  /**
   * Cleans up the object. It just notifies the connection closed condition to
   * the registered listeners (and then to the registered connection event
   * dispatcher's listeners). As the connection is uninterested in handling the
   * notifications, it doesn't keep track of listeners registration.
   * 
   * @exception ConnectionException if there's a problem disconnecting the object.
   * @see ManagedConnection#cleanup()
   * @see ConnectionListeners#notifyConnectionClosed(Object)
   */
  public void cleanup() throws ConnectionException {
    // Tell the listeners this connection is closed.
    listeners.notifyConnectionClosed(this);
  } // end cleanup
} // end AbstractManagedConnection
