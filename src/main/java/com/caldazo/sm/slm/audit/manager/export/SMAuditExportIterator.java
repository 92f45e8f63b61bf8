/*
 * Adapts an EntityValueIterator over audit entities into batches of SMAuditExportRecord. For each
 * SMAuditRecord it copies the user name, entry type, entity type, entity name, log date and extra
 * info.
 */
package com.caldazo.sm.slm.audit.manager.export;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;

import java.rmi.RemoteException;

public class SMAuditExportIterator
{
    private final EntityValueIterator peer;
    
    SMAuditExportIterator(EntityValueIterator peer)
    {
        this.peer = peer;
    }
    
    public SMAuditExportRecord[] getNext(int entities) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException
    {
        // Fetches the next batch from the peer; an empty batch gives an empty array rather than
        // null.
        EntityValue[] values = peer.getNext(entities);
        if (values.length == 0) return new SMAuditExportRecord[0];
        SMAuditExportRecord[] newRecords = new SMAuditExportRecord[values.length];
        for(int i=0; i<values.length; i++)
        {  
            // Every value must be an SMAuditRecord, or the cast throws ClassCastException.
            SMAuditRecord rec = (SMAuditRecord)values[i];
            SMAuditExportRecord newRec = new SMAuditExportRecord(rec.getUserName(), rec.getEntryType(), rec.getTypeOfEntity(), rec.getNameOfEntity(), rec.getLogDate(), rec.getAddInfo());
            newRecords[i] =  newRec;
        }

        return newRecords;
    }
    
    /**
     * Releasing is delegated to the peer iterator.
     */
    public void release() throws RemoteException
    {
       peer.release();
    }
}
