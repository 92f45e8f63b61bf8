/*
 * Persistent object whose fields live in the Content held by its PersistentState. Reads go
 * straight to that content. Every change first requires a non-null Lock and calls its lock, or its
 * delete, on this object before any data is touched. initialise must run before get, set, modify
 * or toString, since they all dereference state. The business key falls back to the PKUID field
 * while none is set.
 */
package com.caldazo.persist;

import com.caldazo.persist.container.Container;
import com.caldazo.persist.lock.Lock;
import com.caldazo.persist.lock.LockNotGrantedException;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.util.Content;

/**
 * A persistent object whose values are read freely and changed only under a lock, so the change
 * is written by the lock's save.
 */
public class BasePersistent implements Persistent {

    public static final String PKUID = "PKUID";

    protected PersistentState state = null;
    protected String persistentName = null;
    protected Container container = null;
    /**
     * While null, getBKUID returns the PKUID field instead.
     */
    protected Object bkuid = null;

    public BasePersistent() {
        super();
    }

    public void initialise(String persistentName, PersistentState state) {
        this.persistentName = persistentName;
        this.state = state;
    }

    public Object getPKUID() {
        return this.get(PKUID);
    }

    public Object getBKUID() {
        // For example, with no business key set and a PKUID of 42, the result is 42.
        return (this.bkuid == null) ? this.getPKUID() : this.bkuid;
    }

    public void setBKUID(Object bkuid) {
        this.bkuid = bkuid;
    }

    public String getPersistentName() {
        return this.persistentName;
    }

    public Content getContent() {
        return this.state.getData();
    }

    public PersistentState getState() {
        return this.state;
    }

    public Container getContainer() {
        return this.container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    /**
     * The value of a field, or null when the content has none.
     */
    public Object get(String name) {
        return this.state.getData().get(name);
    }

    /**
     * Changes a field under the given lock.
     */
    public void set(Lock holder, String name, Object value)
            throws PersistenceException, LockNotGrantedException {
        // A missing lock is refused before anything is changed.
        if (holder == null) {
            throw new LockNotGrantedException("No lock is given to change " + name);
        }
        // The lock comes first: if it is refused by an exception, the put below never happens.
        holder.lock(this);
        this.state.getData().put(name, value);
    }

    /**
     * Sets every field the given content holds, under the given lock.
     */
    public void modify(Lock holder, Content content)
            throws PersistenceException, LockNotGrantedException {
        if (holder == null) {
            throw new LockNotGrantedException("No lock is given to change " + this.persistentName);
        }
        if (content == null) {
            throw new PersistenceException("The content is null.");
        }
        holder.lock(this);
        Content data = this.state.getData();
        // Passing the state's own content skips copying it onto itself. Otherwise fields only in
        // data stay and fields in content overwrite: data {A=1,B=2} with content {B=3} becomes
        // {A=1,B=3}.
        if (data != content) {
            Object[] keys = content.keys();
            for (int i = 0; i < keys.length; i++) {
                data.put((String) keys[i], content.get(keys[i]));
            }
        }
    }

    /**
     * Replaces the content by the given one, which keeps the PKUID, under the given lock.
     */
    public void modifyComplete(Lock holder, Content content)
            throws PersistenceException, LockNotGrantedException {
        if (holder == null) {
            throw new LockNotGrantedException("No lock is given to change " + this.persistentName);
        }
        if (content == null) {
            throw new PersistenceException("The content is null.");
        }
        holder.lock(this);
        // The current PKUID is written into the given content before that content replaces the
        // data, so identity survives the swap; the caller's content object is modified and becomes
        // the state's data.
        Object pkuid = this.getPKUID();
        if (pkuid != null) {
            content.put(PKUID, pkuid);
        }
        this.state.setData(content);
    }

    public void delete(Lock holder) throws PersistenceException {
        if (holder == null) {
            throw new LockNotGrantedException("No lock is given to delete " + this.persistentName);
        }
        // Deletion is left to the lock; this object does not change its own state here.
        holder.delete(this);
    }

    public String toString() {
        return this.persistentName + this.state.getData();
    }
}
