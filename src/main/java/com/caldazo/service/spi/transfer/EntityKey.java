package com.caldazo.service.spi.transfer;

import java.io.Serializable;

/**
 * Identifies an entity served by a session: the session (URN and server DN) that owns it, its
 * entity type and its primary key.
 */
public interface EntityKey extends Serializable {

    public Object getPrimaryKey();

    /**
     * Together with the entity type, names the service that owns the entity.
     */
    public String getSessionURN();

    public String getEntityType();
}
