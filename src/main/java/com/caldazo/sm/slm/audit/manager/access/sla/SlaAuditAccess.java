/*
 * Builds audit records for Sla objects through one process-wide instance. getInstance creates that
 * instance lazily under a lock on the class object, and the constructor binds a
 * SessionEventHandler to it and reads the JVM user name. buildAuditRecord turns an event code and
 * an Sla into an SMAuditRecord of type "sla", naming it by name plus lifecycle and using the
 * customer as additional info.
 */
package com.caldazo.sm.slm.audit.manager.access.sla;

import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.slm.audit.manager.access.AbstractAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.AuditAccess;
import com.caldazo.sm.slm.audit.manager.access.MappedEventTypeConf;
import com.caldazo.sm.slm.audit.manager.access.SessionEventHandler;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditConstants;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditRecordListener;

import java.rmi.RemoteException;
import java.util.Date;

public final class SlaAuditAccess extends AbstractAuditAccess {
	private static SlaAuditAccess singleton = null;

	/**
	 * The default survives only if reading the property throws; if the property is unset,
	 * getProperty returns null and that null becomes the fallback user.
	 */
	private String userName = "Sla Manager";

	private SlaAuditAccess(SMAuditRecordListener sdp) {
		super("sla.management", sdp);

		/**
		 * Setup to handle session- and object manager events
		 */
		eventHandler = new SessionEventHandler(this);
		try {
			userName = System.getProperty("user.name");
		} catch (Exception ex) {
			category.error(ex);
		}
	}

	/**
	 * Cached class object, loaded by name on first use and then used as the lock for creating the
	 * singleton.
	 */
	static Class slaAuditAccessClass;

	/**
	 * Double-checked creation: the listener is used only by the call that creates the instance,
	 * and later calls return that instance whatever listener they pass.
	 */
	public static AuditAccess getInstance(SMAuditRecordListener listener) {
		if (singleton == null) {
			
			Class class1;
			if (slaAuditAccessClass == null)
				class1 = slaAuditAccessClass = loadClass("com.caldazo.sm.slm.audit.manager.access.sla.SlaAuditAccess");
			else
				class1 = slaAuditAccessClass;
			
			synchronized (class1) {
				if (singleton == null)
					singleton = new SlaAuditAccess(listener);
			}
		}
		return singleton;
	}

	/**
	 * Codes 0, 1 and 2 from SMAuditConstants; UNKNOWN_EVENT is not listed.
	 */
	public int[] getAuditedEventTypes() throws RemoteException {
		return (new int[] { SMAuditConstants.CREATE_EVENT,
				SMAuditConstants.UPDATE_EVENT, SMAuditConstants.DELETE_EVENT });
	}

	/**
	 * Constructs an AuditRecord value from an object manager value.
	 *
	 * @return the constructed SMAuditRecord, null if the value is not a Sla
	 */
	final public SMAuditRecord buildAuditRecord(int p_event,
			Object p_entityValue) {
		// A null value also fails instanceof, so null input returns null.
		if (! (p_entityValue instanceof com.caldazo.slm.sla.slam.service.spi.transfer.Sla)) {
			if (category.isDebug2On())
				category.debug2("SlaAuditAccess: invalid OM value type, not a Sla");
			return null;
		}
		com.caldazo.slm.sla.slam.service.spi.transfer.Sla sla = (com.caldazo.slm.sla.slam.service.spi.transfer.Sla) p_entityValue;
		SMAuditRecord auditRecord = null;
		String name;
		try {
			name = sla.getName();
			
			/* instanciate SMAuditRecord */
			auditRecord = newAuditRecord();
			
			/* set mapped event type (map event type to string) */
			MappedEventTypeConf etc = MappedEventTypeConf.getInstance();
			String mappedEventString = etc.getMappedEventString(p_event);
			auditRecord.setEntryType(mappedEventString);

			/* set type of entity (String) */
			auditRecord.setTypeOfEntity("sla");
			
			// With a hypothetical name "Gold" and lifecycle text "ACTIVE", the stored name becomes
			// "Gold(ACTIVE)"; a null lifecycle throws here and is handled by the catch below.
			String myLifecycle = "(".concat(sla.getLifecycle().toString()).concat(")");
			String nameWithLifecycle = name.concat(myLifecycle);
			
			/* set name of entity (String) */	
			auditRecord.setNameOfEntity(nameWithLifecycle);
			
			/* set key of entity (Object) */
			auditRecord.setKeyOfEntity(sla.getEntityKey());

			/* set date */
			auditRecord.setLogDate(new Date());
			
			/* set user name (String) */
			if (sla.getModifier() == null) {
				auditRecord.setUserName(userName);
			} else {
				auditRecord.setUserName(sla.getModifier());
			}
			
			sla.getDescription();
			
			if (p_event == SMAuditConstants.CREATE_EVENT) {
				if (category.isDebug2On())
					category.debug2(
							"SlaAuditAccess:  received Create event for " + name);
			} else if (p_event == SMAuditConstants.DELETE_EVENT) {
				if (category.isDebug2On())
					category.debug2(
							"SlaAuditAccess: received Delete event for " + name);
			} else if (p_event == SMAuditConstants.UPDATE_EVENT) {
				if (category.isDebug2On())
					category.debug2(
							"SlaAuditAccess: received Update event for " + name);
			} else { 
				// Unsupported codes are only logged, and the record is still filled and returned.
				if (category.isDebug2On())
					category.debug4(
							"SlaAuditAccess: received unsupported event "
									+ p_event + " for " + name);
			}
			// String.concat throws on a null argument, so a null customer leaves the additional
			// info unset.
			String customer = "Sla customer: ".concat(sla.getCustomer());
			auditRecord.setAddInfo(customer);
		} catch (Exception ex) {
			// Any failure is logged and whatever was built so far is returned: null if
			// newAuditRecord failed, otherwise a partly filled record.
			category.error(ex);
		}
		return auditRecord;
	}
	
	
	 /**
	  * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError that keeps the original
	  * as its cause.
	  */
	 static Class loadClass(String s) {
		    try {
		      return Class.forName(s);
		    }
		    catch(ClassNotFoundException classnotfoundexception) {
		      throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
		    }
		  }

	
}
