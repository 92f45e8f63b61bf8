package com.caldazo.service.spi.transfer;

import java.io.Serializable;

/**
 * An entity handed between sessions and their clients, identified by its key.
 */
public interface EntityValue extends Serializable {

    /**
     * The key says which entity a value given to merge must belong to.
     */
    public EntityKey getEntityKey();

    /**
     * Takes the state held by the given value of the same entity.
     */
    public void merge(EntityValue value);
}
