package com.caldazo.persist;

import com.caldazo.persist.util.Content;

import java.io.Serializable;

/**
 * The data of a persistent object with where it stands against the database.
 */
public class PersistentState implements Serializable {

    private static final long serialVersionUID = -8070874917830478446L;

    /** Read from the database and unchanged. */
    public static final int CLEAN = 0;
    /** Created in this session, not yet written. */
    public static final int NEW = 1;
    /** Changed in this session, not yet written. */
    public static final int MODIFIED = 2;
    /** Deleted in this session, not yet written. */
    public static final int DELETED = 3;

    protected Content data = null;
    /**
     * Meant to be one of the four constants above; setStatus does not check it.
     */
    protected int status = CLEAN;
    /** The lock holding the object, null when none does. */
    protected transient Object owner = null;

    public PersistentState(Content data, int status) {
        // The content is held by reference, not copied.
        this.data = data;
        this.status = status;
    }

    public Content getData() {
        return this.data;
    }

    public void setData(Content data) {
        this.data = data;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getOwner() {
        return this.owner;
    }

    /**
     * The owner is transient, so it is null after deserialization.
     */
    public void setOwner(Object owner) {
        this.owner = owner;
    }
}
