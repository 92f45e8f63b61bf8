/*
 * Maps PKUID to persistent object in a HashMap; every method synchronizes on this instance, so
 * callers can lock it to group several calls.
 */
package com.caldazo.persist.container;

import com.caldazo.persist.spi.Persistent;

import java.util.HashMap;
import java.util.Map;

/**
 * The persistent objects of a container by primary key.
 */
public class Persistents {

    public final Map persistents = new HashMap();

    public synchronized Persistent lookup(Object pkuid) {
        return (Persistent) this.persistents.get(pkuid);
    }

    /**
     * A second object with the same PKUID replaces the first.
     */
    public synchronized void add(Persistent persistent) {
        this.persistents.put(persistent.getPKUID(), persistent);
    }

    public synchronized Persistent remove(Object pkuid) {
        return (Persistent) this.persistents.remove(pkuid);
    }
}
