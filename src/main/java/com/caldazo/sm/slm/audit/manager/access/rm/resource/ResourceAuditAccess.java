/*
 * Builds audit records for create, update and delete events on resources. A single shared
 * instance, created by the first getInstance call, passes the name "RESOURCES" and the listener to
 * AbstractAuditAccess and stores an OMEventHandler wrapped around itself in the inherited
 * eventHandler field. getAuditedEventTypes reports the event codes it wants, and buildAuditRecord
 * turns each event payload into an SMAuditRecord, or returns null when the payload is not a
 * resource.
 */
package com.caldazo.sm.slm.audit.manager.access.rm.resource;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;
import com.caldazo.sm.slm.audit.manager.access.AbstractAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.AuditAccess;
import com.caldazo.sm.slm.audit.manager.access.MappedEventTypeConf;
import com.caldazo.sm.slm.audit.manager.access.OMEventHandler;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditRecordListener;

import java.rmi.RemoteException;
import java.util.Date;

public final class ResourceAuditAccess extends AbstractAuditAccess {

    private static ResourceAuditAccess instance = null;

    private ResourceAuditAccess(SMAuditRecordListener listener) {
        super("RESOURCES", listener);

        eventHandler = new OMEventHandler(this);
    }

    /**
     * The outer test skips locking once the instance exists, and the inner test stops two racing
     * first callers from both constructing it. Only the creating call's listener is used, and
     * later calls return the existing instance whatever listener they pass.
     */
    public static AuditAccess getInstance(SMAuditRecordListener listener) {
        if (instance == null) {
            synchronized (ResourceAuditAccess.class) {
                if (instance == null) {
                    instance = new ResourceAuditAccess(listener);
                }
            }
        }
        return (instance);
    }

    // Event types: 0 = create, 2 = delete, 1 = update
    public int[] getAuditedEventTypes() throws RemoteException {
        return new int[] { 0, 2, 1, };
    }

    public final SMAuditRecord buildAuditRecord(int eventType, Object theObject) {

        SMAuditRecord theRecord = null;

        // the resource manager's events carry the resource in a ResourceEntityValue
        if (theObject instanceof ResourceEntityValue) {
            // Unwrapping first lets both a bare ResourceValue and a wrapped one pass the type
            // check below.
            theObject = ((ResourceEntityValue) theObject).getResource();
        }

        // A null or foreign payload fails instanceof, so the method returns null instead of
        // throwing.
        if (theObject instanceof ResourceValue == false) {
            if (category.isDebug2On()) {
                category.debug2("ResourceAuditAccess: Invalid OM value type, not a ResourceValue");
            }
            return null;
        }

        final ResourceValue resource = (ResourceValue) theObject;

        try {

            final String userLabel = resource.getUserLabel();
            final String userName = resource.getUserName();

            // Once the record exists, a later failure is caught below and the partly filled record
            // is still returned; a failure before this line returns null.
            theRecord = newAuditRecord();

            final String entryType = MappedEventTypeConf.getInstance().getMappedEventString(eventType);

            theRecord.setEntryType(entryType);
            theRecord.setTypeOfEntity("RESOURCES");
            theRecord.setNameOfEntity(userLabel);
            theRecord.setKeyOfEntity(resource.getResourceKey());
            theRecord.setLogDate(new Date());

            if (userName != null) {
                theRecord.setUserName(userName);
            }

            String addInfo = null;
            // A failing description lookup is swallowed, so the record is still built with empty
            // additional info.
            try {
                addInfo = resource.getDescription();
            } catch (Exception e) {
            }

            // These branches only log, so codes outside 0, 1 and 2 still get a record whose entry
            // type comes from MappedEventTypeConf.
            if (eventType == 0) {
                if (category.isDebug2On()) {
                    category.debug2("ResourceAuditAccess:  received Create event for "
                            + userLabel);
                }
            }
            else if (eventType == 2) {
                if (category.isDebug2On()) {
                    category.debug2("ResourceAuditAccess: received Delete event for "
                            + userLabel);
                }
            }
            else if (eventType == 1) {
                if (category.isDebug2On()) {
                    category.debug2("ResourceAuditAccess: received Update event for "
                            + userLabel);
                }
            }
            else {
                if (category.isDebug2On()) {
                    category.debug4("ResourceAuditAccess: received unsupported event "
                            + eventType + " for " + userLabel);
                }
            }

            // A missing description becomes the empty string, so additional info is never null.
            if (addInfo == null) {
                addInfo = "";
            }

            theRecord.setAddInfo(addInfo);

        }
        catch (Exception e) {
            category.error(e);
        }

        return theRecord;
    }

}
