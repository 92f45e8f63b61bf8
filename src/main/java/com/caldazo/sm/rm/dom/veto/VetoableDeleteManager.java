package com.caldazo.sm.rm.dom.veto;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Repository manager for {@link VetoableDeleteListener} that offers a thread
 * safe interface to manipulation and a convenience function to broadcast a
 * {@link VetoableDeleteEvent} to all listeners.
 */
public class VetoableDeleteManager {

  /**
   * The listeners managed by the manager.
   */
  private ArrayList listeners = null;

  /**
   * Constructor, creates an empty listener list.
   */
  public VetoableDeleteManager() {
    super();
    listeners = new ArrayList();
  }

  /**
   * Indicates whether or not listeners are registered with the manager.
   * 
   * @return {@code true} if there are listeners currently registered or
   *         {@code false} if there are no listeners currently registered.
   */
  public boolean hasListeners() {
    synchronized (listeners) {
      return (listeners.size() != 0);
    }
  }

  /**
   * Adds the {@code VetoableDeleteListener} to the manager.
   * 
   * @param listener
   *          the listener to be added.
   */
  public void addVetoableDeleteListener(VetoableDeleteListener listener) {
    // Null listeners are ignored, so the broadcast loop never gets a null.
    if (listener == null) {
      return;
    }
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  /**
   * Removes a {@code VetoableDeleteListener} from the manager.
   * 
   * @param listener
   *          the listener to be removed.
   */
  public void removeVetoableDeleteListener(VetoableDeleteListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  /**
   * Clears every listener from the manager.
   */
  public void clear() {
    synchronized (listeners) {
      listeners.clear();
    }
  }

  /**
   * Fires a {@link VetoableDeleteEvent} off to all the listeners registered
   * with the manager. This method copies the list of listeners into a temporary
   * {@link ArrayList} and releases the synchronized lock before processing the
   * listeners in order. The messages of any {@link RemoteException} thrown by
   * a listener, including {@link VetoDeleteException}, are collected; other
   * exceptions are ignored.
   * 
   * @param event
   *          the event to fire off.
   * @return the messages from captured exceptions as a string.
   */
  public String fireVetoableDelete(VetoableDeleteEvent event) {
    if (event == null) {
      CTLogger category = LoggingManager.getLogger(this.getClass());
      throw new IllegalArgumentException(category.error(361));
    }

    ArrayList list = null;

    // Synchronise and clone list
    synchronized (listeners) {
      // Working on a copy lets listeners add or remove listeners, and lets remote calls run
      // without holding the lock.
      list = (ArrayList) listeners.clone();
    }

    CTStringBuffer buffer = new CTStringBuffer();

    int size = 0;
    int index = 0;
    String message = null;
    VetoableDeleteListener listener = null;

    // Fire veto for element in list
    for (size = list.size(), index = 0; index < size; index++) {
      listener = (VetoableDeleteListener) list.get(index);
      try {
        listener.vetoableDelete(event);
      } catch (RemoteException exception) {
        message = exception.getMessage();
        if (message == null) {
          message = exception.toString();
        }
        
        // Keep only the text after the last colon of the message
        buffer.append("\n");
        // If there is no colon, the whole message is kept. A RemoteException with a null message
        // is recorded by its class name, so the veto is still reported.
        buffer.append(message.substring(message.lastIndexOf(":") + 1));
      } catch (Exception exception) {
      }
    }

    // Trimming drops the leading newline. An empty result means no listener vetoed.
    return buffer.toString().trim();
  }

}
