/*
 * Builds audit records for SLAT objects through one process-wide instance. getInstance creates
 * that instance lazily under a lock on the class object, and the constructor binds a
 * SessionEventHandler to it and reads the JVM user name. buildAuditRecord turns an event code and
 * a SLAT into an SMAuditRecord of type "SLAT", using the plain name and the description as
 * additional info.
 */
package com.caldazo.sm.slm.audit.manager.access.slat;

import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.sm.slm.audit.manager.access.AbstractAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.AuditAccess;
import com.caldazo.sm.slm.audit.manager.access.MappedEventTypeConf;
import com.caldazo.sm.slm.audit.manager.access.SessionEventHandler;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditConstants;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditRecordListener;

import java.rmi.RemoteException;
import java.util.Date;

public class SlatAuditAccess extends AbstractAuditAccess {
	private static SlatAuditAccess singleton = null;

	/**
	 * This default remains only if reading the property throws; an unset property yields null
	 * instead.
	 */
	private String userName = "Slat Manager";

	private SlatAuditAccess(SMAuditRecordListener sdp) {
		super("slat", sdp);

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
	 * Class object cached after its first lookup by name and used as the lock for singleton
	 * creation.
	 */
	static Class slatAuditAccessClass;

	/**
	 * Only the first successful call's listener is passed to the constructor; later calls get the
	 * existing instance regardless of argument.
	 */
	public static AuditAccess getInstance(SMAuditRecordListener listener) {
		if (singleton == null) {
			Class class1;
			if (slatAuditAccessClass == null)
				class1 = slatAuditAccessClass = loadClass("com.caldazo.sm.slm.audit.manager.access.slat.SlatAuditAccess");
			else
				class1 = slatAuditAccessClass;
			synchronized (class1) {
				if (singleton == null)
					singleton = new SlatAuditAccess(listener);
			}
		}
		return singleton;
	}

	/**
	 * Create, update and delete codes; UNKNOWN_EVENT is not included.
	 */
	public int[] getAuditedEventTypes() throws RemoteException {
		return (new int[] { SMAuditConstants.CREATE_EVENT,
				SMAuditConstants.UPDATE_EVENT, SMAuditConstants.DELETE_EVENT });
	}

	/**
	 * Constructs an AuditRecord value from an object manager
	 * value.
	 * 
	 * @return the constructed SMAuditRecord, null if the value is not a SLAT
	 */
	public final SMAuditRecord buildAuditRecord(int p_event,
			Object p_entityValue) {
		// Null or non-SLAT values are rejected with null rather than an exception.
		if (!(p_entityValue instanceof SLAT)) {
			if (category.isDebug2On())
				category.debug2("SlatAuditAccess: invalid OM value type, not a SLAT");
			return null;
		}
		SLAT slat = (SLAT) p_entityValue;
		SMAuditRecord auditRecord = null;
		String name;
		try {
			name = slat.getName();
			/* instanciate SMAuditRecord */
			auditRecord = newAuditRecord();

			/* set mapped event type (map event type to string) */
			MappedEventTypeConf etc = MappedEventTypeConf.getInstance();
			String mappedEventString = etc.getMappedEventString(p_event);

			auditRecord.setEntryType(mappedEventString);

			/* set type of entity (String) */
			auditRecord.setTypeOfEntity("SLAT");

			/* set name of entity (String) */
			auditRecord.setNameOfEntity(name);

			/* set key of entity (Object) */
			auditRecord.setKeyOfEntity(slat.getEntityKey());

			/* set date */
			auditRecord.setLogDate(new Date());

			/* set user name (String) */
			if (slat.getModifier() == null) {
				auditRecord.setUserName(userName);
			} else {
				auditRecord.setUserName(slat.getModifier());
			}

			/** Description */
			String description = slat.getDescription();

			if (p_event == SMAuditConstants.CREATE_EVENT) {
				if (category.isDebug2On())
					category.debug2(
							"SlatAuditAccess:  received Create event for "
									+ name);
			} else if (p_event == SMAuditConstants.DELETE_EVENT) {
				if (category.isDebug2On())
					category.debug2(
							"SlatAuditAccess: received Delete event for "
									+ name);
			} else if (p_event == SMAuditConstants.UPDATE_EVENT) {
				if (category.isDebug2On())
					category.debug2(
							"SlatAuditAccess: received Update event for "
									+ name);
			} else {
				// Unsupported codes are logged only; the record is still completed.
				if (category.isDebug2On())
					category.debug4(
							"SlatAuditAccess: received unsupported event "
									+ p_event + " for " + name);
			}
			// A missing description is stored as an empty string, so additional info is never null
			// when this point is reached.
			if (description == null)
				description = "";
			auditRecord.setAddInfo(description);
		} catch (Exception ex) {
			// Errors are logged and the record built so far is returned, possibly partly filled,
			// or null if creation itself failed.
			category.error(ex);
		}
		return auditRecord;
	}

	/**
	 * Converts a missing class into an unchecked NoClassDefFoundError, keeping the
	 * ClassNotFoundException as its cause.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError())
					.initCause(classnotfoundexception);
		}
	}

}
