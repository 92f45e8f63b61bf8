package com.caldazo.persist.util;

/**
 * Makes plain map backed contents.
 */
public class PersistentContentFactory implements ContentFactory {

    public Content makeContent() {
        // A new instance on every call, never shared between loads.
        return new PersistentContent();
    }
}
