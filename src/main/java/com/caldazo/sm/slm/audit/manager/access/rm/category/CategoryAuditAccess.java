/*
 * Builds audit records from create, update and delete notifications whose value is a
 * TechnologyCategoryValue, for the listener given when the single instance is first made. An
 * OMEventHandler is bound to it. Each record gets the mapped event string, entity type
 * "TECHNOLOGYCATEGORY", the category's name and key, the current time, the value's user name when
 * it has one, and the description.
 */
package com.caldazo.sm.slm.audit.manager.access.rm.category;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryValue;
import com.caldazo.sm.slm.audit.manager.access.AbstractAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.AuditAccess;
import com.caldazo.sm.slm.audit.manager.access.MappedEventTypeConf;
import com.caldazo.sm.slm.audit.manager.access.OMEventHandler;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditRecordListener;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * Generates audit records for technology category related audit events.
 * This includes the creation, modification and deletion of a technology category.
 * It handles the {@link com.caldazo.sm.rm.dom.technology.TechnologyCategoryValue TechnologyCategory} object value.
 * 
 */
public final class CategoryAuditAccess extends AbstractAuditAccess
{

    // singleton
    private static CategoryAuditAccess instance = null;

    /**
     * The name passed to the superclass is the same text later written as each record's entity
     * type.
     */
    private CategoryAuditAccess(SMAuditRecordListener recordListener) {
            super("TECHNOLOGYCATEGORY",
                            recordListener);
            this.eventHandler = new OMEventHandler(this);
    }

    /**
     * Only the listener from the first call is used; later calls return the same instance whatever
     * they pass. The inner null check under the class lock keeps concurrent first calls from
     * creating two instances.
     */
    public static AuditAccess getInstance(SMAuditRecordListener recordListener) {
            if (instance == null) {
                    synchronized (CategoryAuditAccess.class) {
                    if (instance == null) {
                            instance = new CategoryAuditAccess(recordListener);
                    }
            }
        }
        return instance;
    }

    /**
     * @see com.caldazo.sm.slm.audit.manager.access.AuditAccess#getAuditedEventTypes()
     */
    public int[] getAuditedEventTypes() throws RemoteException {
        return new int[] {
        	0,
        	1,
        	2};
    }

    /**
     * @see com.caldazo.sm.slm.audit.manager.access.AuditAccess#buildAuditRecord(int, java.lang.Object)
     */
    public final SMAuditRecord buildAuditRecord(int event, Object omValue)
    {
   
        // Starts null, so it is still null if anything before newAuditRecord throws.
        SMAuditRecord record = null;
        // Any other value type yields null and no record.
        if (!(omValue instanceof TechnologyCategoryValue))  {
        	// Not interested in this notification
            if (category.isDebug2On())
                category.debug2("TechnologyCategoryAuditAccess: Invalid OM value type, not a TechnologyCategoryValue");
                return null;
        }
       
        TechnologyCategoryValue categoryValue = (TechnologyCategoryValue) omValue;
        
       
        try {
                        String name = categoryValue.getCategoryName();
                        // Unlike the other audit accesses, there is no fallback name here. If the
                        // value's user name is null, setUserName is skipped and the record keeps
                        // whatever user name newAuditRecord gave it.
                        String userName = categoryValue.getUserName();
                        String desc = null;
                        // create the new audit record
                        record = newAuditRecord();
                        // The entry type is whatever MappedEventTypeConf maps the code to, also
                        // for codes outside 0 to 2.
                        String eventString =
                                MappedEventTypeConf.getInstance().getMappedEventString(
                                        event);
                        record.setEntryType(eventString);
                        record.setTypeOfEntity("TECHNOLOGYCATEGORY");
                        record.setNameOfEntity(name);
                        record.setKeyOfEntity(categoryValue.getEntityKey());
                        record.setLogDate(new Date());
                        if (userName !=null) {
                        	record.setUserName(userName);	
                        }
                        
                        // Only OMIllegalStateException is absorbed here, leaving desc null. Any
                        // other exception from getDescription goes to the outer handler, which
                        // logs it and returns the record without additional info.
                        try {
                                desc = categoryValue.getDescription();
                        } catch (OMIllegalStateException ex1) {
                                // the description may not be readable; keep it empty
                        }
                        
                        // These branches only log. An unsupported code, say 7, still produces a
                        // complete record with its mapped entry type.
                        if (event ==  0) {
                                if (category.isDebug2On())
                                        category.debug2("TechnologyCategoryAuditAccess:  received Create event for " + name);
                        } else if (event ==  2) {
                                if (category.isDebug2On())
                                        category.debug2("TechnologyCategoryAuditAccess: received Delete event for " + name);
                        } else if (event ==  1) {
                                if (category.isDebug2On()) {
                                        category.debug2("TechnologyCategoryAuditAccess: received Update event for " + name);
                                 }
                        } else {
                                if (category.isDebug2On()) {
                                        category.debug4("TechnologyCategoryAuditAccess: received unsupported event "
                                                        + event + " for " + name);
                                }
                        }

                     // in any case, there must be something
                        if (desc == null) {
                                // A description that was null or unreadable becomes "", so
                                // setAddInfo never receives null.
                                desc = "";
                        }
                        record.setAddInfo( desc);
                         
        } catch (Exception e) {
        	// The error is logged and the partly filled record, if one was created, is still
        	// returned.
        	category.error(e);
        }
        return record;
    }

}
