package com.caldazo.sm.slm.audit.manager.access;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.events.EventManagerFactoryImpl;
import com.caldazo.sm.rm.om.events.GenericOMUIEventFactory;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecordFactory;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditRecordListener;
import com.caldazo.sm.slm.audit.manager.dom.persist.peer.SMLogFilePeer;

import java.rmi.RemoteException;

/**
 * Base for per-entity auditing. Subclasses turn an event into a record, and this class writes it
 * to the log file peer and then to the listener.
 */
public abstract class AbstractAuditAccess implements AuditAccess
{
  // Connection to CAL manager for logging output
  protected CTLogger category = null;

  // Handler for events from the entities
  protected EventHandler eventHandler = null;

  // Name of entity to audit
  protected final String auditedEntityName;

  // Factory for creating audit record entity values
  private final SMAuditRecordFactory auditRecordFactory;

  // Listener to send/store the audit record values
  private final SMAuditRecordListener recordListener;

  private SMLogFilePeer log = null;


  // -------------------------------------------------------------------------------
  protected AbstractAuditAccess(String auditedEntityName, SMAuditRecordListener recordListener)
  {
    // The logger is obtained before validation, so the warning below can be logged before the
    // constructor throws.
    this.category = LoggingManager.getLogger(this.getClass());

    if ((auditedEntityName == null) || (auditedEntityName.length() == 0))
    {
      this.category.debug1("Warning: null entity name supplied to audit access");
      // This is an Error, not an exception, so callers that catch Exception will not absorb a
      // missing entity name.
      throw new Error("Null entity name supplied to audit access");
    }

    this.recordListener = recordListener;
    this.auditRecordFactory = new SMAuditRecordFactory();
    this.auditedEntityName = auditedEntityName;

    if (this.category.isDebug1On()) {
    	this.category.debug1(("AuditAccess " + this.auditedEntityName + " - About to connect to event session..."));
    }
    // The log file peer is keyed by the audited entity name, so the name must already be validated
    // here.
    this.log = new SMLogFilePeer(auditedEntityName);
  }


  // -------------------------------------------------------------------------------
  /**
   * Build the array of GDM filters that are to be subscribed for this entity. By default
   * create and delete events are included. Sub classes must override this
   * if the filtering differs, e.g. for audit logs for which only 'create' filter is
   * required.
   * 
   * 
   */
  public int[] getAuditedEventTypes() throws RemoteException
  {
    // Event type codes are 0 create, 1 update, 2 delete and 3 idle. Both event handlers map these
    // codes, so keep the numbers in step with them.
    int[] filter = new int[2];

    filter[0] = 0; // create
    filter[1] = 2; // delete

    return filter;
  }


  // -------------------------------------------------------------------------------
  /**
   * Simple accessor method.
   * 
   *  
   */
  public String getAuditedEntityName()
  {
    return this.auditedEntityName;
  }


  // -------------------------------------------------------------------------------
  /**
   * Synchronizing on the method because it's quite possible events might be coming
   * in concurrently from multiple entity sessions.
   * 
   * 
   */
  public final synchronized void handleEvent(int eventType, Object entityValue)
  {
    if (this.category.isDebug4On()) {
    	this.category.debug4("AuditAccess: received an event of type " + eventType
          + " for entity type " + this.auditedEntityName);
    }
    // Failures from building or storing a record are logged and swallowed, so one bad event never
    // reaches the event source.
    try
    {
      SMAuditRecord record = this.buildAuditRecord(eventType, entityValue);

      // A null record means the subclass chose not to audit this event. With no listener, nothing
      // is persisted to the log file either.
      if (record != null && this.recordListener != null)
      {
      	 // The record is written to the log file before the listener, so it is kept on file even
      	 // if storeAuditRecord then throws.
      	 this.log.persistRecord(record);
         this.recordListener.storeAuditRecord(record);
         new EventManagerFactoryImpl().getEventManager("SMAUDIT").getEventSink()
             .fireEvent("Create", new GenericOMUIEventFactory().makeOMEvent("Create", record));
      }
    }
    catch (Exception error)
    {
    	this.category.error(error);
    }
  }


  // -------------------------------------------------------------------------------
  protected final SMAuditRecord newAuditRecord()
  {
    // Records come from this access's own factory, so subclasses should build them through here.
    return (SMAuditRecord)this.auditRecordFactory.makeEntityValue();
  }


  // -------------------------------------------------------------------------------
  public void shutdown() throws RemoteException
  {
    // Unregister for CRUD events from gdm lists for our connected entity
    this.eventHandler.deregisterForEvents();
  }


  // -------------------------------------------------------------------------------
  /**
   * Builds a audit record from the entity and eventType supplied.
   * 
   * 
   */
  public abstract SMAuditRecord buildAuditRecord(int eventType, Object entityValue
		  ) throws RemoteException;
}
