package com.caldazo.service.spi.event;

import com.caldazo.service.spi.transfer.EntityValue;

import java.io.Serializable;

/**
 * A change of an entity, sent by a session's event server to the registered callbacks. The event
 * type is 1 for a create, 2 for an update and 3 for a delete.
 */
public interface SessionEvent extends Serializable {

    /**
     * May be null; GenericSessionEvent writes a length of -1 for it.
     */
    public EntityValue getEntityValue();

    /**
     * 1 create, 2 update, 3 delete; a registration for 4 receives every type.
     */
    public int getEventType();
}
