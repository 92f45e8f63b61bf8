package com.caldazo.persist.util;

/**
 * Makes the empty content a persistent type is loaded into.
 */
public interface ContentFactory {

    /**
     * PersistentContentFactory returns a new, empty PersistentContent on every call.
     */
    Content makeContent();
}
