/*
 * Builds audit records for create, update and delete events on resource types. A single shared
 * instance, created by the first getInstance call, passes the name "RESOURCETYPE" and the listener
 * to AbstractAuditAccess and stores an OMEventHandler wrapped around itself in eventHandler.
 * buildAuditRecord accepts only a bare ResourceTypeValue and reads its label, user and description
 * before creating the SMAuditRecord, whose key comes from getEntityKey.
 */
package com.caldazo.sm.slm.audit.manager.access.rm.resourcetype;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.slm.audit.manager.access.AbstractAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.AuditAccess;
import com.caldazo.sm.slm.audit.manager.access.MappedEventTypeConf;
import com.caldazo.sm.slm.audit.manager.access.OMEventHandler;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditRecordListener;

import java.rmi.RemoteException;
import java.util.Date;

public final class ResourceTypeAuditAccess extends AbstractAuditAccess {

    private static ResourceTypeAuditAccess instance = null;

    private ResourceTypeAuditAccess(SMAuditRecordListener listener) {
        super("RESOURCETYPE", listener);

        eventHandler = new OMEventHandler(this);
    }

    /**
     * The inner check under the class lock stops two concurrent first callers from each building
     * an instance. The listener argument matters only on the call that creates it.
     */
    public static AuditAccess getInstance(SMAuditRecordListener listener) {
        if (instance == null) {
            synchronized (ResourceTypeAuditAccess.class) {
                if (instance == null) {
                    instance = new ResourceTypeAuditAccess(listener);
                }
            }
        }
        return (instance);
    }

    // Event types: 0 = create, 2 = delete, 1 = update
    public int[] getAuditedEventTypes() throws RemoteException {
        return new int[] {0, 2, 1,};
    }

    public final SMAuditRecord buildAuditRecord(int eventType, Object theObject) {

        SMAuditRecord theRecord = null;

        // With no ResourceEntityValue unwrapping here, a wrapped payload is rejected like null or
        // any other type.
        if (theObject instanceof ResourceTypeValue == false) {
            if (category.isDebug2On()) {
                category.debug2("ResourceTypeAuditAccess: Invalid OM value type, not a ResourceTypeValue");
            }
            return null;
        }

        final ResourceTypeValue resourceType = (ResourceTypeValue) theObject;

        try {

            final String userLabel = resourceType.getUserLabel();
            final String userName = resourceType.getUserName();

            String addInfo = "";
            // Only OMIllegalStateException is swallowed here, and any other exception from
            // getDescription goes to the outer catch.
            try {
                addInfo = resourceType.getDescription();
            } catch (OMIllegalStateException e) {
            }

            // A null description is stored as "", so setAddInfo always receives a non-null string.
            if (addInfo == null) {
                addInfo = "";
            }

            // Because the description is read before this line, a failure there leaves theRecord
            // null and the method returns null; failures after this line return the partly filled
            // record.
            theRecord = newAuditRecord();

            final String entryType = MappedEventTypeConf.getInstance().getMappedEventString(eventType);

            theRecord.setEntryType(entryType);
            theRecord.setTypeOfEntity("RESOURCETYPE");
            theRecord.setNameOfEntity(userLabel);
            theRecord.setKeyOfEntity(resourceType.getEntityKey());
            theRecord.setAddInfo(addInfo);
            theRecord.setLogDate(new Date());

            if (userName != null) {
                theRecord.setUserName(userName);
            }

            // These branches only log, so every code, even an unsupported one, yields the same
            // record.
            if (eventType == 0) {
                if (category.isDebug2On()) {
                    category.debug2("ResourceTypeAuditAccess:  received Create event for "
                            + userLabel);
                }
            }
            else if (eventType == 2) {
                if (category.isDebug2On()) {
                    category.debug2("ResourceTypeAuditAccess: received Delete event for "
                            + userLabel);
                }
            }
            else if (eventType == 1) {
                if (category.isDebug2On()) {
                    category.debug2("ResourceTypeAuditAccess: received Update event for "
                            + userLabel);
                }
            }
            else {
                if (category.isDebug2On()) {
                    category.debug4("ResourceTypeAuditAccess: received unsupported event "
                            + eventType + " for " + userLabel);
                }
            }

        }
        catch (Exception e) {
            category.error(e);
        }

        return theRecord;
    }

}
