package com.caldazo.sm.slm.service.connection;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.om.support.events.CreateEventFilterImpl;
import com.caldazo.om.support.events.DeleteEventFilterImpl;
import com.caldazo.om.support.events.UpdateEventFilterImpl;
import com.caldazo.sm.rm.om.events.OMUIEvent;
import com.caldazo.sm.rm.om.events.OMUIEventHandler;
import com.caldazo.sm.rm.om.sessions.CustomManagementSession;
import com.caldazo.sm.rm.ui.commands.GetTagsCommand;
import com.caldazo.sm.slm.ui.command.UICommand;
import com.caldazo.sm.slm.ui.command.UIQueryCommand;
import com.caldazo.sm.slm.ui.data.DataAccessor;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The high level implementation of all service connections
 * that can be used in the application. Each connection is tied to
 * a specific OM entity type.
 */
public abstract class GenericServiceConnection
  implements ServiceConnection,
             EventListener, 
             OMUIEventHandler
{
  /**
   * The thread monitoring the connection state.
   */
  protected ServiceConnectionMonitor monitor = null;
	    
	/**
	 * The custom management session.
	 */
	protected CustomManagementSession session = null;
	    
	/**
	 * The event session for this entity type.
	 */
	protected EventSession eventSession = null;
	    
	/**
	 * The category for logging messages.
	 */
	protected CTLogger category = null;
	
  /**
   * The common trace array for message methods.
   */
  protected Object[] traceArray = null;
  
  /**
   * The handler for the UI events.
   */
  protected OMUIEventHandler handler = null;
    
  /**
   * The subcription for listening to create events.
   */
  protected Subscription createSubscription = null;
  
  /**
   * The subcription for listening to delete events.
   */
  protected Subscription deleteSubscription = null;
  
  /**
   * The subcription for listening to update events.
   */
  protected Subscription updateSubscription = null;
	    
	/**
	 * The constructor for this class.
	 */
	public GenericServiceConnection()
  {
		// The constructor calls overridable methods, including getEntityType, so subclasses must
		// not depend on their own field initialisers inside these calls.
		super();
    
    // create the logging category 
    category = LoggingManager.getLogger(getClass());
    
    // set the handler for the UI events
    handler = this;
    
    // kick off the initialisation
		initialise();
	}
    
	/**
	 * Initialises the underlying entity system.
	 */
  protected void initialise()
  {
    // create the management session
    initManagementSession();
    
    // create the event session and subscribe the events
    initEventSession();
  }

	/**
	 * Looks up the management session for this entity type.
	 */
  protected void initManagementSession()
  {
    try {
      // create the management session
      SessionLocator sl = SessionLocatorImpl.getSessionLocator();
      // If the lookup fails, session stays null and every operation reports that the session is
      // inactive instead of throwing.
      session = (CustomManagementSession) sl.lookupSession(
        getEntityType(), "Management", "DEFAULT");
      
      // traceArray is set only after a successful lookup, so trace calls receive null when the
      // session could not be found.
      traceArray = new Object[1];
      traceArray[0] = getEntityType();
    }
    catch (Exception ex) {
      session = null;
      Object[] args = {"DEFAULT", ex.getMessage()};
      // The lookup failure is logged with the instance name and the exception message.
      category.error(94, args);
    }
  }	

	/**
	 * Looks up the event session for this entity type and subscribes to it.
	 */
  protected void initEventSession()
  {
    try {
      // create the event session 
      SessionLocator sl = SessionLocatorImpl.getSessionLocator();
      // If subscribe fails after this lookup, eventSession stays set with only the subscriptions
      // made so far; close unsubscribes each one separately.
      eventSession = (EventSession) sl.lookupSession(
        getEntityType(), "Event", "DEFAULT");
      
      // subscribe for the event notifications
      subscribe();
    }
    catch (Exception ex) {
      // This clears the management session, not the event session, so a failed event subscription
      // also makes isSessionActive return false.
      session = null;
      Object[] args = {"DEFAULT", ex.getMessage()};
      category.error(95, args);
    }
  }
	    

	/**
	 * Creates an entity using the entity value given in the specified 
	 * UI command.
	 * 
	 * @param   command  The entity value command.
	 * @return  <i>True</i> if successfully fired, otherwise <i>false</i>.
	 */
	public boolean create(UICommand command)
  {
    // A null command is a caller error and throws. An inactive session, by contrast, is reported
    // through the command.
    if (command == null)
      throw new IllegalArgumentException(category.error(104));
      
    // An inactive session is reported through the command, but true is still returned; false is
    // returned only when the remote call itself fails.
    if (!isSessionActive()) {
      Object[] args = { getEntityType() };
      command.display(
        false, new Exception(category.error(99, args)));
      
      return true;
    }

    try {
      DataAccessor accessor = command.getDataAccessor();
      EntityValue value = accessor.getEntityValue();
      // In this class session is set only by a successful lookup, which also sets traceArray, so
      // the trace gets the entity type.
      category.trace(105, traceArray);
      // The returned value replaces the accessor's value, so the handler receives the entity as
      // created by the server.
      value = session.createEntityValue(value);
      accessor.setEntityValue(value);
      
      // send the new entity reference to the handler
      command.response(accessor);
    }
    catch (Exception ex) {
      Object[] args = {ex.getMessage()};
      category.error(182, args);
      command.display(false, ex);
      // A failed remote call is both logged and shown through the command.
      return false;
    }
    
    return true;
	}

  /**
   * Deletes the entity specified in the entity value given in the 
   * specified UI command.
   * 
   * @param   command  The entity value command.
   * @return  <i>True</i> if successfully fired, otherwise <i>false</i>.
   */
  public boolean delete(UICommand command)
  {
    if (command == null)
      throw new IllegalArgumentException(category.error(350));
      
    if (!isSessionActive()) {
      Object[] args = { getEntityType() };
      command.display(
        false, new Exception(category.error(100, args)));
      
      return true;
    }

    try {
      DataAccessor accessor = command.getDataAccessor();
      EntityValue value = accessor.getEntityValue();
      // Only the entity key is used for removal; the other fields of the value are ignored.
      EntityKey key = value.getEntityKey();
      category.trace(351, traceArray);
      session.removeEntityByKey(key);
      
      // send the deleted entity reference to the handler
      command.response(accessor);
    }
    catch (Exception ex) {
      Object[] args = {ex.getMessage()};
      category.error(183, args);
      command.display(false, ex);
      return false;
    }
    
    return true;
  }
  
	/**
	 * Updates an entity using the entity value given in the specified 
	 * UI command.
	 * 
	 * @param   command  The entity value command.
	 * @return  <i>True</i> if successfully fired, otherwise <i>false</i>.
	 */
	public boolean update(UICommand command)
  {
    if (command == null)
      throw new IllegalArgumentException(category.error(120));
      
    if (!isSessionActive()) {
      Object[] args = { getEntityType() };
      command.display(
        false, new Exception(category.error(121, args)));
      
      // As in create and delete, an inactive session still returns true.
      return true;
    }

    try {
      DataAccessor accessor = command.getDataAccessor();
      EntityValue value = accessor.getEntityValue();
      category.trace(119, traceArray);
      // Unlike create and delete, update sends no response to the command on success.
      session.setEntityByValue(value);
    }
    catch (Exception ex) {
      Object[] args = {ex.getMessage()};
      category.error(185, args);
      command.display(false, ex);
      return false;
    }
    
    return true;
	}
    

	/**
	 * Executes the specified query command for this entity type and sends
   * the resulting entity value iterator to the handler specified by the 
   * command.
	 * 
	 * @param   command  The entity query command.
	 */
	public void query(UICommand uiCommand)
  {
    // The cast comes before the null check: null passes it, but a command of another type throws
    // ClassCastException.
    UIQueryCommand command = (UIQueryCommand) uiCommand;
    if (command == null)
      throw new IllegalArgumentException(category.error(101));
      
    if (!isSessionActive()) {
      Object[] args = { getEntityType() };
      command.display(
        false, new Exception(category.error(102, args)));
      
      return;
    }

    EntityValueIterator iterator = null;
    
    try {
      QueryValue query = session.makeQueryValue(command.getQueryValueName());
      command.populateQueryValue(query);
      category.trace(103, traceArray);
      
      // execute the query if the command hasn't been cancelled
      if (!command.isCancelled()) {
        // Cancellation is checked before the query and again before execute. A command cancelled
        // in between gets nothing, and the iterator is still released.
        iterator = session.queryEntityValues(query, null);
      }
      
      // the response is ignored if the command has been cancelled
      if (!command.isCancelled()) {
        command.execute(iterator);
      }
      else {
        category.debug1("The command was cancelled, response ignored.");
      }
    }
    catch (Exception ex) {
      // Query failures are shown through the command but not logged; the finally still releases
      // the iterator.
      command.display(false, ex);
      return;
    }
    finally {
      // The iterator is released on every path, including cancellation and failure; close ignores
      // null.
      close(iterator);
    }
  }
	
	
	/**
	   * Gets the tag list for the resource type held by the specified
	   * tags command, stores it in the command and executes the command.
	   */
	  public List getTagByResourceType(UICommand command)
	  {
	    // The command must not be null: unlike the other operations it is used without a null
	    // check, and an inactive session calls display on it.
	    List result = null;
	    
	    if (!isSessionActive()) {
	      Object[] args = { getEntityType() };
	      command.display(
	        false, new Exception(category.error(102, args)));
	      
	      return result;
	    }

	    try {
	      
	      // The command must be a GetTagsCommand, otherwise the cast fails and the resulting
	      // exception is passed to display; null is returned if the lookup fails before a result
	      // is set.
	      result = session.getTagListByRTKey(((GetTagsCommand)command).getRTKey());
	      ((GetTagsCommand)command).setTagList(result);
	      
	       
	         // If execute throws, the failure is displayed and the tag list already set is still
	         // returned.
	         command.execute();
	     
	      
	    }
	    catch (Exception ex) {
	      command.display(false, ex);
	    }
	    
	    return result;
	  }
	   
   
	/**
	 * Checks to see if the session is active.
	 * 
	 * @return   <i>True</i> if active, otherwise <i>false</i>.
	 */
	public boolean isSessionActive()
  {
    // A null session means the lookup failed; otherwise a remote ping decides whether the session
    // is active.
    if (session == null)
      return false;
    
    // check to see if the session is alive and kicking
    return session.ping();  
	}
	
  /**
   * Entity events a connection does not show are only traced; connections that show them
   * override these.
   */
  public void handleCreate(EntityValue entityValue)
  {
    if (category.isDebug2On())
      category.debug2("create event for " + getEntityType() + ": " + entityValue);
  }

  public void handleDelete(EntityValue entityValue)
  {
    if (category.isDebug2On())
      category.debug2("delete event for " + getEntityType() + ": " + entityValue);
  }

  public void handleUpdate(EntityValue entityValue)
  {
    if (category.isDebug2On())
      category.debug2("update event for " + getEntityType() + ": " + entityValue);
  }

  /**
   * The event listener for OMUIEvents. The event 
   * is sent to the event handler for processing.
   * 
   * @param event
   */
  public void event(Event event)
  {
    // check for nulls
    if (event == null || !(event instanceof OMUIEvent))
      return;
    
    // Events go to handler, which the constructor sets to this; a subclass can point it elsewhere.
    if (category.isDebug2On()) {
      category.debug2("Processing OM event notification...");
    }
    
    // send the event to the handler
    ((OMUIEvent) event).process(handler);
	}
    
	/**
	 * Closes all open connections and interfaces.
	 */
	public void close()
  {
    // close down the connection monitor if running
    if (monitor != null) {
      if (category.isDebug2On()) {
        category.debug2("Releasing the connection monitor from the connection");
      }
      
      // The monitor is released first so it cannot start a recovery while the connection is being
      // closed.
      monitor.release();
      monitor = null;
    }
    
    // nullify the event session as all subscriptions
    // would have been lost on a server/network failure
    if (eventSession == null)
      return;
    
    // Each unsubscribe has its own catch, so one failure does not skip the others. This includes a
    // subscription left null by a failed subscribe.
    if (category.isDebug2On()) {
      category.debug2("Unsubscribing event listeners for " + getEntityType());
    }
    
    // unsubscribe from the services
    try { eventSession.unsubscribe(createSubscription); }
    catch (Exception ignore) {}
    
    try { eventSession.unsubscribe(deleteSubscription); }
    catch (Exception ignore) {}
    
    try { eventSession.unsubscribe(updateSubscription); }
    catch (Exception ignore) {}
    
    // then nullify for gc'ing
    eventSession = null;
	}
	    
  /**
   * The associated OM entity type for this connection.
   */
  protected abstract String getEntityType();
  
  /**
   * Subscribes for event notifications for the 
   * associated OM entity session.
   */
  protected void subscribe() throws Exception
  {
    // now subscribe for the create events
    createSubscription = eventSession.subscribe(
      new CreateEventFilterImpl(),
      this);
    
    // now subscribe for the delete events
    deleteSubscription = eventSession.subscribe(
      new DeleteEventFilterImpl(),
      this);
    
    // now subscribe for the update events
    updateSubscription = eventSession.subscribe(
      new UpdateEventFilterImpl(),
      this);
  }
	    
  
  
	/**
	 * Closes the specified entity iterator.
	 * 
	 * @param   iterator  The entity iterator.
	 */
	protected void close(EntityValueIterator iterator)
  {
    if (iterator == null)
      return;
    
    // A RemoteException on release is logged and swallowed, so closing an iterator never fails the
    // caller through it.
    try { iterator.release(); }
    catch (RemoteException rex) {
      // log it and ignore it
      category.error(rex);
    }
	}
  
  /**
   * Called before any response methods are called.
   */
  public void startPackage()
  {
  }
  
  /**
   * Called after all response methods are called.
   */
  public void endPackage()
  {
  }
  
  /**
   * Starts the connection monitor if enabled.
   */
  public void monitor()
  {
    // Does nothing when isMonitored is false; close releases the monitor started here.
    if (!isMonitored())
      return;
    
    monitor = new ServiceConnectionMonitor(this);
    monitor.start();
  }
  
  /**
   * Determines if the session should be monitored
   * on a regular interval.
   * 
   * @return  <i>True</i> if monitored, otherwise <i>false</i>
   */
  public boolean isMonitored()
  {
    // Always true here; subclasses override it to turn off monitoring.
    return true;
  }
}
