package com.caldazo.service.spi.transfer;

import java.io.Serializable;

/**
 * Makes the keys of one kind of entity (same session and entity type).
 */
public interface EntityKeyFactory extends Serializable {

    /**
     * Every key made shares this factory's session and entity type.
     */
    public EntityKey makeEntityKey();
}
