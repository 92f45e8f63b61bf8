package com.caldazo.sm.rm.dom.veto;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Transforms a non distributed {@link VetoableDeleteHandler} into a
 * {@link VetoableDeleteListener} that is distributed via RMI and uses JRMP as
 * its communication protocol.
 */
public class VetoableDeleteProxy extends UnicastRemoteObject
	implements VetoableDeleteListener {
    
  static final long serialVersionUID = 3219519888500547536L;

  /**
   * The non distributed veto handler for that should be transformed to a
   * distributed veto listener.
   */
  protected VetoableDeleteHandler handler = null;

  /**
   * Constructor, build a proxy for a specified {@link VetoableDeleteHandler}.
   * 
   * @param h the veto handler to create a proxy for.
   * @throws RemoteException
   */
  public VetoableDeleteProxy(VetoableDeleteHandler h)
      throws RemoteException {
    super();
    
    // A null handler is refused, so vetoableDelete never calls through null.
    if (h == null) {
      CTLogger category = LoggingManager.getLogger(getClass());
      throw new IllegalArgumentException(category.error(367));
    }

    handler = h;
  }

  /**
   * Calls the {@link VetoableDeleteHandler#vetoableDelete} method on the
   * handler specified in the constructor. Synchronizes the method to protect
   * against concurrent calls.
   */
  public synchronized void vetoableDelete(VetoableDeleteEvent event)
      throws VetoDeleteException, RemoteException {
    handler.vetoableDelete(event);
  }

}
