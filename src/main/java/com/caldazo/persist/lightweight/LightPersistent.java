package com.caldazo.persist.lightweight;

import com.caldazo.persist.BasePersistent;

/**
 * A persistent object read from the database and not kept by its container.
 */
public class LightPersistent extends BasePersistent {

    /**
     * Adds no state of its own; everything lives in BasePersistent.
     */
    public LightPersistent() {
        super();
    }
}
