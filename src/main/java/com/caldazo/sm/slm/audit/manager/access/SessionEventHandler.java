/*
 * Connects the session event registry to an AuditAccess. The constructor registers this handler
 * for each audit event type the access reports, translated to a session event code. onEvent
 * translates incoming session codes back and passes the entity value to handleEvent. Audit types
 * 0, 1, 2 and 3 map to session codes 1, 2, 3 and 0, and the reverse mapping in onEvent is
 * hard-coded to match. sessionDown removes the registrations, sessionUp does nothing, and errors
 * are logged rather than thrown.
 */
package com.caldazo.sm.slm.audit.manager.access;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.event.SessionEventRegistry;
import com.caldazo.service.spi.transfer.EntityValue;

import java.util.HashMap;
import java.util.Map;

public class SessionEventHandler implements SessionEventCallback,
		EventHandler
{
	// ---------------------------------------------------------------------------
	// Handle to local logger.
	// ---------------------------------------------------------------------------
	private static CTLogger category = LoggingManager
	.getLogger(OMEventHandler.class);
	
	// ---------------------------------------------------------------------------
	// Actual audit access instances
	// ---------------------------------------------------------------------------
	private AuditAccess access = null;

	// ---------------------------------------------------------------------------
	private Map mappedEventTypes = null;

	// ---------------------------------------------------------------------------
	public SessionEventHandler(AuditAccess accessTo)
	{
		super();
		this.access = accessTo;
		// Audit event type to session event type
		this.mappedEventTypes = new HashMap();
		// A type outside 0 to 3 has no entry, so get returns null and the intValue call in the
		// register and unregister loops throws a NullPointerException.
		this.mappedEventTypes.put(new Integer(0),
				new Integer(1));
		this.mappedEventTypes.put(new Integer(1),
				new Integer(2));
		this.mappedEventTypes.put(new Integer(2),
				new Integer(3));
		this.mappedEventTypes.put(new Integer(3), new Integer(0));
		// Registration runs inside the constructor, so the access must already answer
		// getAuditedEntityName and getAuditedEventTypes at this point.
		this.registerForEvents();
	}

	// ---------------------------------------------------------------------------
	public void sessionUp()
	{
		// Not implemented
	}

	// ---------------------------------------------------------------------------
	public void sessionDown()
	{
		try {
			this.deregisterForEvents();
		} catch (Exception e) {
			category.error(e);
		}
	}

	// ---------------------------------------------------------------------------
	public void registerForEvents()
	{
		try {
			String entityName = this.access.getAuditedEntityName();
			int[] filterTypes = this.access.getAuditedEventTypes();

			// Just immediately exit if there is no filter
			if (filterTypes == null || filterTypes.length == 0) {
				category.debug1("No event filter supplied for audit access of entity "
						+ entityName);
				return;
			}

			SessionEventRegistry sessionRegistry = SessionEventRegistrar.getSessionEventRegistry();

			// With the default types {0, 2} from AbstractAuditAccess, this loop registers for
			// session codes 1 and 3.
			for (int i = 0; i < filterTypes.length; i++) {
				Integer eventType = (Integer) this.mappedEventTypes
						.get(new Integer(filterTypes[i]));
				// If this throws, the catch below logs it and skips the remaining types, while
				// registrations made earlier in the loop stay in place.
				sessionRegistry.register(entityName, this, eventType.intValue());
				if (category.isDebug1On()) {
					category.debug1("AuditAccess " + entityName
							+ " - Subscribed on filter: " + eventType.intValue());
				}
			}

		} catch (Exception ex) {
			category.error(ex);
		}

	}

	// ---------------------------------------------------------------------------
	public void deregisterForEvents()
	{
		try {
			String entityName = this.access.getAuditedEntityName();
			// The types are asked for again rather than remembered, so this undoes exactly what
			// registerForEvents did only if the access still returns the same types.
			int[] filterTypes = this.access.getAuditedEventTypes();

			// Just immediately exit if there is no filter
			if (filterTypes == null || filterTypes.length == 0) {
				category.debug1("No event filter supplied for audit access of entity "
						+ entityName);
				return;
			}

			SessionEventRegistry sessionRegistry = SessionEventRegistrar.getSessionEventRegistry();

			for (int i = 0; i < filterTypes.length; i++) {
				Integer eventType = (Integer) this.mappedEventTypes
						.get(new Integer(filterTypes[i]));
				sessionRegistry.unregister(entityName, this, eventType.intValue());
			}

		} catch (Exception ex) {
			category.error(ex);
		}

	}

	// ---------------------------------------------------------------------------
	/**
	 * Method called by the event framework with supplied events. A specific instance of
	 * this method will be dependent on the actual MIR being connected to.
	 * 
	 * Note: the event parameter may be null (hence the test), in which case it is
	 * ignored.
	 */
	public void onEvent(SessionEvent event)
	{
		if (event == null) {
			if (category.isDebug2On()) {
				category.debug2("AuditAccess: received a NULL event.");
			}

			return;
		}

		try {
			EntityValue entityValue = event.getEntityValue();
			int eventType = event.getEventType();
			// Unknown session event types are treated as idle
			int mappedEventType = 3;

			// Session code 1 becomes audit type 0, 2 becomes 1 and 3 becomes 2; any other code,
			// including 0, is passed on as 3.
			if (eventType == 1) {
				mappedEventType = 0;
			} else if (eventType == 2) {
				mappedEventType = 1;
			} else if (eventType == 3) {
				mappedEventType = 2;
			}

			// Invoke the audit 'event' handler
			this.access.handleEvent(mappedEventType, entityValue);
		} catch (Exception error) {
			// AbstractAuditAccess.handleEvent logs its own exceptions, so with its subclasses this
			// catch mainly covers failures reading the event itself.
			category.error(error);
		}
	}
}
