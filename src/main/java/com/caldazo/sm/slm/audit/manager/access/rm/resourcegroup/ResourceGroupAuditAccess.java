/*
 * Builds audit records for create, update and delete events on resource groups. A single shared
 * instance, created by the first getInstance call, passes the name "RESOURCEGROUP" and the
 * listener to AbstractAuditAccess and stores an OMEventHandler wrapped around itself in
 * eventHandler. buildAuditRecord unwraps a ResourceEntityValue payload, requires a
 * ResourceGroupValue, and fills an SMAuditRecord with the group's label, resource key, user and
 * description, returning null for any other payload.
 */
package com.caldazo.sm.slm.audit.manager.access.rm.resourcegroup;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;
import com.caldazo.sm.slm.audit.manager.access.AbstractAuditAccess;
import com.caldazo.sm.slm.audit.manager.access.AuditAccess;
import com.caldazo.sm.slm.audit.manager.access.MappedEventTypeConf;
import com.caldazo.sm.slm.audit.manager.access.OMEventHandler;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditRecordListener;

import java.rmi.RemoteException;
import java.util.Date;

public final class ResourceGroupAuditAccess extends AbstractAuditAccess {

    private static ResourceGroupAuditAccess instance = null;

    private ResourceGroupAuditAccess(SMAuditRecordListener listener) {
        super("RESOURCEGROUP", listener);

        eventHandler = new OMEventHandler(this);
    }

    /**
     * The outer test avoids locking after creation, and the inner test stops two racing first
     * callers from both constructing. The listener passed on later calls is not used, because the
     * existing instance is returned.
     */
    public static AuditAccess getInstance(SMAuditRecordListener listener) {
        if (instance == null) {
            synchronized (ResourceGroupAuditAccess.class) {
                if (instance == null) {
                    instance = new ResourceGroupAuditAccess(listener);
                }
            }
        }
        return (instance);
    }

    // Event types: 0 = create, 2 = delete, 1 = update
    public int[] getAuditedEventTypes() throws RemoteException {
        return new int[] {0, 2, 1, };
    }

    public final SMAuditRecord buildAuditRecord(int eventType, Object theObject) {

        SMAuditRecord theRecord = null;

        // the resource manager's events carry the resource in a ResourceEntityValue
        if (theObject instanceof ResourceEntityValue) {
            // A group event may arrive wrapped, and getResource must yield a ResourceGroupValue
            // for the check below to pass.
            theObject = ((ResourceEntityValue) theObject).getResource();
        }

        // A null payload also fails instanceof and yields null.
        if (theObject instanceof ResourceGroupValue == false) {
            if (category.isDebug2On()) {
                category.debug2("ResourceGroupAuditAccess: Invalid OM value type, not a ResourceGroupValue");
            }
            return null;
        }

        final ResourceGroupValue resourceGroup = (ResourceGroupValue) theObject;

        try {

            final String userLabel = resourceGroup.getUserLabel();
            final String userName = resourceGroup.getUserName();

            // From here on an exception still returns the partly filled record, because the outer
            // catch only logs; before this line it returns null.
            theRecord = newAuditRecord();

            final String entryType = MappedEventTypeConf.getInstance().getMappedEventString(eventType);

            theRecord.setEntryType(entryType);
            theRecord.setTypeOfEntity("RESOURCEGROUP");
            theRecord.setNameOfEntity(userLabel);
            theRecord.setKeyOfEntity(resourceGroup.getResourceKey());
            theRecord.setLogDate(new Date());

            if (userName != null) {
                theRecord.setUserName(userName);
            }

            // The empty default survives only when getDescription throws; a null return overwrites
            // it, which is why the null check below is still needed.
            String addInfo = "";
            try {
                addInfo = resourceGroup.getDescription();
            } catch (Exception e) {
            }

            // Only logging depends on the code, and an unmapped code still produces a full record.
            if (eventType == 0) {
                if (category.isDebug2On()) {
                    category.debug2("ResourceGroupAuditAccess:  received Create event for "
                            + userLabel);
                }
            }
            else if (eventType == 2) {
                if (category.isDebug2On()) {
                    category.debug2("ResourceGroupAuditAccess: received Delete event for "
                            + userLabel);
                }
            }
            else if (eventType == 1) {
                if (category.isDebug2On()) {
                    category.debug2("ResourceGroupAuditAccess: received Update event for "
                            + userLabel);
                }
            }
            else {
                if (category.isDebug2On()) {
                    category.debug4("ResourceGroupAuditAccess: received unsupported event "
                            + eventType + " for " + userLabel);
                }
            }

            // For example, a group with no description ends with additional info "" rather than
            // null.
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
