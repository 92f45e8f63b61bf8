/*
 * Builds audit records from create, update and delete notifications whose value is a PartyValue,
 * for the listener given when the single instance is first made. A SessionEventHandler is bound to
 * it. Each record gets the mapped event string, entity type "Party", the party's name and key, the
 * current time, a user name and the description. The user name is the value's last modifying
 * operator when present, otherwise the name read in the constructor.
 */
package com.caldazo.sm.slm.audit.manager.access.party;

import com.caldazo.slm.party.service.transfer.PartyValue;
import com.caldazo.sm.slm.audit.manager.access.AbstractAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.AuditAccess;
import com.caldazo.sm.slm.audit.manager.access.MappedEventTypeConf;
import com.caldazo.sm.slm.audit.manager.access.SessionEventHandler;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditRecordListener;

import java.rmi.RemoteException;
import java.util.Date;

public class PartyAuditAccess  extends AbstractAuditAccess
{

	
    // singleton
    private static PartyAuditAccess singleton = null;
    /**
     * Fallback user name. The constructor replaces it with the JVM's user.name property, so this
     * text stays only if reading that property throws.
     */
    private String userName = "Party Manager";
    
    private PartyAuditAccess(SMAuditRecordListener recordListener) {
    	// events are received through a SessionEventHandler
        super( "Party",  recordListener);
        eventHandler = new SessionEventHandler(this);
        try {
			userName = System.getProperty("user.name");
		} catch (Exception ex) {
			category.error(ex);
		}
    }

    /**
     * Only the listener from the first call is used; later calls return the same instance. The
     * inner null check under the class lock keeps concurrent first calls from creating two
     * instances.
     */
    public static AuditAccess getInstance(SMAuditRecordListener recordListener) {
            if (singleton == null) {
                    synchronized (PartyAuditAccess.class) {
                    if (singleton == null) {
                            singleton = new PartyAuditAccess(recordListener);
                    }
            }
        }
        return singleton;
    }

    // create, update and delete events
    public int[] getAuditedEventTypes() throws RemoteException {
        return new int[] {
        	0,
        	1,
        	2};
    }

    /**
     * Returns null for any value that is not a PartyValue. If a step throws, the error is logged
     * and the record as built so far is returned, which is null when the failure comes before
     * newAuditRecord.
     */
    public final SMAuditRecord buildAuditRecord(int event, Object omValue)
    {
   
        SMAuditRecord record = null;
        if (!(omValue instanceof PartyValue))  {
                    // I'm not interested in this notification
            if (category.isDebug2On())
                category.debug2("PartyAuditAccess: invalid OM value type, not a PartyValue");
            return null;
        }
        PartyValue dataPackValue = (PartyValue) omValue;
        try {
                        String name = dataPackValue.getName();
                        String desc = null;
                        // create the new audit record
                        record = newAuditRecord();
                        // The entry type is whatever MappedEventTypeConf maps the code to, for any
                        // code.
                        String eventString =
                                MappedEventTypeConf.getInstance().getMappedEventString(
                                        event);
                        record.setEntryType(eventString);
                        record.setTypeOfEntity("Party");
                        record.setNameOfEntity(name);
                        record.setKeyOfEntity(dataPackValue.getEntityKey());
                        record.setLogDate(new Date());
                        
                        // For example, a value last modified by a named operator is logged under
                        // that operator. A value whose operator is null is logged under the
                        // instance's user name.
                        if (dataPackValue.getLastModOperator() == null) {
                        	record.setUserName(userName);
                        } else {
                        	record.setUserName(dataPackValue.getLastModOperator());	
                        }
                        
                        // The description is read the same way for every event code. A failure
                        // here is not caught locally, so the record is returned without additional
                        // info.
                        desc = dataPackValue.getDescription();
                        
                        // The branches below only log, so the record's content does not depend on
                        // which one runs.
                        if (event ==  0) {
                                if (category.isDebug2On())
                                        category.debug2("PartyAuditAccess:  received Create event for " + name);
                        } else if (event ==  2) {
                                if (category.isDebug2On())
                                        category.debug2("PartyAuditAccess: received Delete event for " + name);
                        } else if (event ==  1) {
                                if (category.isDebug2On()) {
                                        category.debug2("PartyAuditAccess: received Update event for " + name);
                                 }
                        } else {
                                if (category.isDebug2On()) {
                                        category.debug4("PartyAuditAccess: received unsupported event "
                                                        + event + " for " + name);
                                }
                        }

                        // in any case, there must be something
                        if (desc == null) {
                                // Ensures additional info is never null: a missing description is
                                // stored as "".
                                desc = "";
                        }
                        record.setAddInfo( desc);
                         
        } catch (Exception e) {
        	category.error(e);
        }
        return record;
    }

}
