/*
 * Builds audit records from create, update and delete notifications whose value is a
 * KqiModelValue, for the record listener given when the single instance is first made. The record
 * gets the mapped event string, entity type "KqiModel", the model's name and key, the current
 * time, a user name and the description. A user name on the value wins; otherwise the name read in
 * the constructor is used.
 */
package com.caldazo.sm.slm.audit.manager.access.kqimodel;

import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.slm.audit.manager.access.AbstractAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.AuditAccess;
import com.caldazo.sm.slm.audit.manager.access.MappedEventTypeConf;
import com.caldazo.sm.slm.audit.manager.access.OMEventHandler;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditRecordListener;

import java.rmi.RemoteException;
import java.util.Date;

public final class KqiModelAuditAccess extends AbstractAuditAccess
{

	
    // singleton
    private static KqiModelAuditAccess singleton = null;
    /**
     * Fallback user name. The constructor replaces it with the JVM's user.name property, so this
     * text stays only if reading that property throws.
     */
    private String userName = "KQI Model Manager";
    
    private KqiModelAuditAccess(SMAuditRecordListener recordListener) {
    	// events are received through an OMEventHandler
        super("KqiModel",  recordListener);
        eventHandler = new OMEventHandler(this);
        try {
			userName = System.getProperty("user.name");
		} catch (Exception ex) {
			category.error(ex);
		}
    }

    /**
     * Only the listener passed on the first call is used; later calls return the existing instance
     * and ignore their argument. The second null check inside the class lock stops two threads
     * that both saw null from each building an instance.
     */
    public static AuditAccess getInstance(SMAuditRecordListener recordListener) {
            if (singleton == null) {
                    synchronized (KqiModelAuditAccess.class) {
                    if (singleton == null) {
                            singleton = new KqiModelAuditAccess(recordListener);
                    }
            }
        }
        return singleton;
    }

    // create, update and delete events
    public int[] getAuditedEventTypes() throws RemoteException {
        // These codes match the branches in buildAuditRecord: 0 is create, 1 is update and 2 is
        // delete.
        return new int[] {
        	0,
        	1,
        	2};
    }

    /**
     * Returns null for any value that is not a KqiModelValue. If a later step throws, the error is
     * logged and the record built so far is returned. A failure before newAuditRecord therefore
     * yields null, and a later one yields a record missing the fields not yet set.
     */
    public final SMAuditRecord buildAuditRecord(int event, Object omValue)
    {
   
        SMAuditRecord record = null;
        if (!(omValue instanceof KqiModelValue))  {
                    // I'm not interested in this notification
            if (category.isDebug2On())
                category.debug2("KqiModelAuditAccess: invalid OM value type, not a KqiModelValue");
            return null;
        }
        KqiModelValue dataPackValue = (KqiModelValue) omValue;
        
        try {
                        String name = dataPackValue.getModelName();
                        String desc = null;
                        // create the new audit record
                        record = newAuditRecord();
                        // The entry type is whatever MappedEventTypeConf maps the code to, also
                        // for codes outside 0 to 2.
                        String eventString =
                                MappedEventTypeConf.getInstance().getMappedEventString(
                                        event);
                        record.setEntryType(eventString);
                        record.setTypeOfEntity("KqiModel");
                        record.setNameOfEntity(name);
                        record.setKeyOfEntity(dataPackValue.getEntityKey());
                        record.setLogDate(new Date());
                        if (dataPackValue.getUserName() == null) {
                        	record.setUserName(userName);
                        } else {
                        	record.setUserName(dataPackValue.getUserName());	
                        }
                        
                        if (event ==  0) {
                                if (category.isDebug2On())
                                        category.debug2("KqiModelAuditAccess:  received Create event for " + name);
                                // Unlike update and delete, a failing description read here is not
                                // caught locally. It reaches the outer handler, and the record
                                // comes back without additional info.
                                desc = dataPackValue.getDescription();
                        } else if (event ==  2) {
                                if (category.isDebug2On())
                                        category.debug2("KqiModelAuditAccess: received Delete event for " + name);
                                try {
                                        desc = dataPackValue.getDescription();
                                } catch (Exception ex1) {
                                        // the description may not be readable; keep it empty
                                }
                        } else if (event ==  1) {
                                if (category.isDebug2On()) {
                                        category.debug2("KqiModelAuditAccess: received Update event for " + name);
                                 }
                                try {
                                        desc = dataPackValue.getDescription();
                                } catch (Exception ex1) {
                                        // the description may not be readable; keep it empty
                                }
                        } else {
                                // Any other code, say 5, still yields a record with the mapped
                                // entry type and an empty description.
                                if (category.isDebug2On()) {
                                        category.debug4("KqiModelAuditAccess: received unsupported event "
                                                        + event + " for " + name);
                                }
                        }

                        // in any case, there must be something
                        if (desc == null) {
                                // Keeps setAddInfo from receiving null; a description that was
                                // unset or unreadable is stored as "".
                                desc = "";
                        }
                        record.setAddInfo( desc);
                         
        } catch (Exception e) {
        	category.error(e);
        }
        return record;
    }

}
