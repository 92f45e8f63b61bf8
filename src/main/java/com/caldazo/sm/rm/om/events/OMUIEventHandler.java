/*
 * Callback interface that receives the EntityValue of a created, deleted or updated entity, with
 * one method for each kind.
 */
package com.caldazo.sm.rm.om.events;

import com.caldazo.om.common.EntityValue;

public interface OMUIEventHandler {

    void handleCreate(EntityValue entityValue);
    
    void handleDelete(EntityValue entityValue);
    
    void handleUpdate(EntityValue entityValue);

}
