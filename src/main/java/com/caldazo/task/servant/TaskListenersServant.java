package com.caldazo.task.servant;

import com.caldazo.log.NullLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.ComponentRegistrationException;
import com.caldazo.task.exceptions.DuplicateRegistrationException;
import com.caldazo.task.exceptions.TaskException;
import com.caldazo.task.persistent.TaskPersistent;
import com.caldazo.task.producer.TaskProducerCollection;
import com.caldazo.task.producer.TaskProducerManager;
import com.caldazo.task.services.TaskListener;
import com.caldazo.task.services.TaskListenerService;
import com.caldazo.task.utils.TaskListenersRegistration;
import com.caldazo.task.utils.TaskProcessingStatus;

import java.util.Iterator;
import java.util.List;

/**
 * This class serves an implementation for TaskListenerService interface.
 * It is merely an auxiliary class which allows calls done to this implementation
 * object diverge to the actual task producer's listeners list.
 */

public final class TaskListenersServant implements TaskListenerService {


  /**
   * Internal logging device.
   */
    private CTLogger category = new NullLogger ();

    /**
     * Holds list containing information about all task producers.
     */
    private TaskProducerCollection producersList = null;

      /**
     *
     * Constructs new listeners servant.
     * @param producers list of all task producers to be stored for later usage
     */

  public TaskListenersServant (TaskProducerCollection producers) {

    super ();

    // The NullLogger set at the field is replaced here, so category is never null after
    // construction.
    category = LoggingManager.getLogger (getClass ());

    producersList = producers;

  }

  /**
   * Overrides java.lang.Object.finalize () to clean-up and call
   * superclass version.
   */
  protected final void finalize () throws Throwable {

    producersList = null;

    super.finalize ();
  }


  /**
   * Implementation of corresponding TaskListenerService's method.
   * Performs internal management for register listener objects  with
   * specified producer.
   *
   * @param listenerName id of listener
   * @param listener reference to listener object
   * @param taskProducerId id of TaskProducer to register listener with
   * @exception ComponentRegistrationException thrown if  insertion into
   * list of listeners failed.
   * @exception com.caldazo.task.exceptions.DuplicateRegistrationException thrown when listener specified is already registered
   */

    public final void registerTaskListener (String listenerName,
                                      TaskListener listener,
                                      String taskProducerId)
        throws DuplicateRegistrationException,
           ComponentRegistrationException {

      TaskListenersRegistration listeners = null;

      // Only the lookup in this method is synchronized on producersList; the deregister and notify
      // paths look up producers without this lock.
      synchronized (producersList) {

        TaskProducerManager producer = producersList.getTaskProducerManager (taskProducerId);

      if (producer!=null) {
        listeners = producer.getListenerComponents ();
      }
      }

      if (null!=listeners) {
        // The list is locked while adding so that notifyStatusChanged, which holds the same lock
        // while iterating, never sees a half-updated list.
        synchronized (listeners){ listeners.add (listenerName, listener);}
      }

    }

  /**
   * Implementation of corresponding TaskListenerService's method.
   * Removes the listener from the listeners list of the specified producer.
   * @param listenerName id of listener
   * @param taskProdId id of TaskProducer to unregister listener with.
   * @exception ComponentRegistrationException thrown if listener cannot be removed
   * from the list of listeners.
   * @exception ComponentNotRegisteredException thrown if listener specified is not
   * found in collection of listeners
   */
    public final void deregisterTaskListener (String listenerName,
                                        String taskProdId)
        throws ComponentNotRegisteredException,
           ComponentRegistrationException {

      TaskListenersRegistration listeners = null;

      // An unknown producer, or one without listeners, makes this method return quietly.
      TaskProducerManager producer = producersList.getTaskProducerManager (taskProdId);

      if (producer!=null) {
        listeners = producer.getListenerComponents ();
      }

      if (null!=listeners) {
        synchronized (listeners){listeners.remove (listenerName);}
      }

    }


/**
 * This method is used internally by the framework to send notifications to all
 * listeners if some task's status changes.
 * 
 * @param task is reference to a task which now has new status.
 */
 public final void notifyStatusChanged (TaskPersistent task) {

      TaskListenersRegistration listeners = null;

      // A null task throws NullPointerException here before any logging takes place.
      String taskProdId =  task.getProducerId ();
      String taskId = task.getTaskId ();
      TaskProcessingStatus status = task.getTaskStatus ();

      try {
          if (category.isDebug4On ()) category.debug4("ListenerServant extracting producer info for "+
            taskProdId);

          // A failed lookup is logged and leaves listeners null, so a lookup error never reaches
          // the caller and no notification is sent.
          TaskProducerManager producer = producersList.getTaskProducerManager (taskProdId);

          if (producer!=null) {
              listeners = producer.getListenerComponents ();

              if (category.isDebug4On ()) category.debug4("ListenerServant got listeners for "+
                taskProdId);

              }
      }
      catch (TaskException e)    {

      category.error (e);

      }

      if (null!=listeners) {

        // Holding the lock for the whole loop keeps registrations out until every listener has
        // been called, but a slow listener blocks register and deregister for that producer.
        synchronized (listeners) {

            List listenersIdList = listeners.getComponentsList ();

            Iterator listenersIdIterator= listenersIdList.iterator ();
            String listenerId = null;

            TaskListener theListener = null;

            while (listenersIdIterator.hasNext ())  {

            listenerId = (String) listenersIdIterator.next ();

            try {
            	
          // An id without a listener is skipped quietly.
          theListener = listeners.getTaskListener(listenerId);

          if (null!=theListener) { 

            if (category.isDebug4On ()) category.debug4("Notifying "+listenerId+" that task <"+
              task+"> status changed to "+status);
          // Each listener call has its own try, so an exception from one listener is logged and
          // the remaining listeners are still notified.
          theListener.notifyStatusChanged (taskId, status);
          }
            }
            catch (Exception e)
                  {category.error(e);}

            }
        }
      }
    }
}
