/*
 * Records a session's unit of work as an ordered list that mixes persistent objects and RowDelete
 * entries, and replays it through the session's peer on save. lock, create and delete make this
 * lock the owner of an object's PersistentState and set its status to NEW, MODIFIED or DELETED.
 * lock keeps a copy of each CLEAN object's data so that abort can restore it. save issues the
 * writes without calling executeCommit, resets statuses and owners, and clears the list. abort
 * restores the backups, rolls back the peer and then releases. lock refuses any object that
 * another lock owns.
 */
package com.caldazo.persist.lock;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.persist.BasePersistent;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.PersistentState;
import com.caldazo.persist.container.Container;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.relational.filter.FilterSQL;
import com.caldazo.persist.session.Session;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.spi.PersistentDescriptor;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.PersistentContent;
import com.caldazo.transaction.common.TransactionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A lock for one thread at a time (the session's caller keeps it to one): it records the
 * changes in the order they are made and writes them through the session's peer on save.
 */
public class UnsyncLock implements Lock {

    /**
     * The peer, the mapping and each type's container are fetched from the session each time they
     * are used.
     */
    protected final Session session;
    /** Persistent objects and row deletes, in the order they were made. */
    protected final List operations = new ArrayList();
    /** The data of each changed object as it was before the change. */
    protected final Map backups = new HashMap();

    /** A delete of the rows of a type, by filter or by content. */
    protected static final class RowDelete {
        final String persistentName;
        /**
         * Holds either a FilterExpression or a Content; save picks the peer's delete overload by
         * testing for FilterExpression and treats anything else as a Content.
         */
        final Object what;

        RowDelete(String persistentName, Object what) {
            this.persistentName = persistentName;
            this.what = what;
        }
    }

    public UnsyncLock(Session session) {
        this.session = session;
    }

    public void lock(Persistent persistent) throws LockNotGrantedException {
        PersistentState state = persistent.getState();
        Object owner = state.getOwner();
        // Locking an object this lock already owns does nothing, so it is not backed up again or
        // added to operations twice.
        if (owner == this) {
            return;
        }
        // Another lock owns the object, so it is refused with the type name and PKUID in the
        // message, and its state is left untouched.
        if (owner != null) {
            throw new LockNotGrantedException(persistent.getPersistentName() + " " + persistent.getPKUID()
                    + " is held by another session.");
        }
        state.setOwner(this);
        // Only a CLEAN object is backed up and turned MODIFIED. An unowned NEW or DELETED object
        // keeps its status and gets no backup, so abort drops it from its container.
        if (state.getStatus() == PersistentState.CLEAN) {
            // copy is shallow: later changes to the data map do not reach the backup, but changes
            // inside a value object do.
            this.backups.put(persistent, copy(state.getData()));
            state.setStatus(PersistentState.MODIFIED);
        }
        this.operations.add(persistent);
    }

    /**
     * No owner check is made here and no backup is taken, so abort removes a created object from
     * its container.
     */
    public void create(Persistent persistent) throws PersistenceException {
        PersistentState state = persistent.getState();
        state.setStatus(PersistentState.NEW);
        state.setOwner(this);
        this.operations.add(persistent);
    }

    public void delete(Persistent persistent) throws PersistenceException {
        // Locks first, so deleting an object another lock owns throws LockNotGrantedException, and
        // a CLEAN object is backed up before it is marked DELETED.
        this.lock(persistent);
        PersistentState state = persistent.getState();
        // An object created in this unit of work was never written, so it leaves operations and
        // save has nothing to insert or delete for it; its status still becomes DELETED.
        if (state.getStatus() == PersistentState.NEW) {
            this.operations.remove(persistent);
            state.setStatus(PersistentState.DELETED);
        } else {
            state.setStatus(PersistentState.DELETED);
            // Moving the object to the end places its delete after every write and row delete
            // recorded before it.
            this.operations.remove(persistent);
            this.operations.add(persistent);
        }
        // Removed from the container at once, so find and findByPK through this container stop
        // returning it; abort puts it back if it has a backup.
        Container container = persistent.getContainer();
        if (container != null) {
            container.remove(persistent);
        }
    }

    public void delete(String persistentName, Content content) throws PersistenceException {
        if (content == null) {
            throw new PersistenceException("The content to delete is null.");
        }
        Container container = this.session.lookup(persistentName);
        // If the container holds the row's object (matched on the content's PKUID), the delete
        // goes through that object so its state and the cache stay in step.
        Persistent held = container.findByPK(content);
        if (held != null) {
            this.delete(held);
            return;
        }
        // Otherwise only a row delete is queued, and the peer receives this content at save time.
        this.operations.add(new RowDelete(persistentName, content));
    }

    /**
     * Filter deletes are queued as given; objects held in containers that match the filter are not
     * touched.
     */
    public void delete(String persistentName, FilterExpression filter) throws PersistenceException {
        this.operations.add(new RowDelete(persistentName, filter));
    }

    public Persistent findByPK(String persistentName, Object key) throws PersistenceException {
        // a content not stored yet (no PKUID) is found nowhere: KQI creation looks it up first
        if (key == null) {
            // A null key returns before any container or database access.
            return null;
        }
        Container container = this.session.lookup(persistentName);
        // Container.findByPK reads the key from a content, so the key is wrapped in one that holds
        // only PKUID.
        Content keyContent = new PersistentContent();
        keyContent.put(BasePersistent.PKUID, key);
        Persistent held = container.findByPK(keyContent);
        if (held != null) {
            return held;
        }
        Relation relation = this.session.getPersistentMapping().lookupRelation(persistentName);
        // Reading the row needs the PKUID field's type to write the key as an SQL literal, so a
        // type with no relation, or none with a PKUID field, fails here.
        if (relation == null || relation.lookup(BasePersistent.PKUID) == null) {
            throw new PersistenceException("No PKUID field for " + persistentName);
        }
        String literal = relation.lookup(BasePersistent.PKUID).getFieldType().formatForSQLStatement(key);
        // The filter text is the PKUID constant, then '=', then the field type's literal for the
        // key, with no spaces between them.
        FilterSQL filter = new FilterSQL(BasePersistent.PKUID + "=" + literal);
        // The rows pass through the container's find, so a PersistentContainer caches the object
        // and answers later calls from memory, while a LightContainer reads the database on every
        // call.
        List found = container.find(persistentName, this.session.getPersistentPeer().find(persistentName, filter));
        // Only the first row is used; no rows gives null.
        return found.isEmpty() ? null : (Persistent) found.get(0);
    }

    public void save() throws PersistenceException, TransactionException {
        PersistentPeer peer = this.session.getPersistentPeer();
        // done makes an object listed more than once be written only at its first position, using
        // its status at that moment.
        List done = new ArrayList();
        for (int i = 0; i < this.operations.size(); i++) {
            Object operation = this.operations.get(i);
            // Row deletes run at their recorded place among the object writes and are never added
            // to done.
            if (operation instanceof RowDelete) {
                RowDelete delete = (RowDelete) operation;
                if (delete.what instanceof FilterExpression) {
                    peer.delete(delete.persistentName, (FilterExpression) delete.what);
                } else {
                    peer.delete(delete.persistentName, (Content) delete.what);
                }
                continue;
            }
            Persistent persistent = (Persistent) operation;
            if (done.contains(persistent)) {
                continue;
            }
            done.add(persistent);
            String name = persistent.getPersistentName();
            PersistentDescriptor descriptor = this.session.getPersistentMapping().lookupMetaData(name);
            // A type whose descriptor is marked not persisted is not written, but it is still in
            // done, so its status and owner are reset below; a type with no descriptor is written.
            if (descriptor != null && !descriptor.isPersisted()) {
                continue;
            }
            PersistentState state = persistent.getState();
            // The status picks the statement: NEW inserts, MODIFIED updates and DELETED deletes by
            // the current data, while CLEAN and any other status write nothing.
            switch (state.getStatus()) {
                case PersistentState.NEW:
                    peer.insert(name, state.getData());
                    break;
                case PersistentState.MODIFIED:
                    peer.update(name, state.getData());
                    break;
                case PersistentState.DELETED:
                    peer.delete(name, state.getData());
                    break;
                default:
                    break;
            }
        }
        // Reached only if every write succeeded. A peer exception leaves operations, backups,
        // statuses and owners as they were, so abort can still restore them.
        for (int i = 0; i < done.size(); i++) {
            Persistent persistent = (Persistent) done.get(i);
            // DELETED objects keep that status; all others become CLEAN to match the row just
            // written.
            if (persistent.getState().getStatus() != PersistentState.DELETED) {
                persistent.getState().setStatus(PersistentState.CLEAN);
            }
            persistent.getState().setOwner(null);
            // The hook runs after the status and owner are reset; UnsyncContentLock uses it to
            // drop the object from its container.
            this.saved(persistent);
        }
        this.backups.clear();
        this.operations.clear();
    }

    /**
     * Called for each object once its change is written.
     */
    protected void saved(Persistent persistent) {
    }

    public void abort() throws PersistenceException {
        // Walks the list newest first and skips row deletes, which have no in-memory state to
        // restore.
        for (int i = this.operations.size() - 1; i >= 0; i--) {
            Object operation = this.operations.get(i);
            if (!(operation instanceof Persistent)) {
                continue;
            }
            Persistent persistent = (Persistent) operation;
            PersistentState state = persistent.getState();
            Content backup = (Content) this.backups.get(persistent);
            Container container = persistent.getContainer();
            // An object with a backup was CLEAN before this unit of work, so it gets its old data
            // and CLEAN status back and returns to its container, undoing the removal made by
            // delete.
            if (backup != null) {
                state.setData(backup);
                state.setStatus(PersistentState.CLEAN);
                if (container != null) {
                    container.add(persistent);
                }
            } else if (container != null) {
                container.remove(persistent);
            }
        }
        // Backups are cleared before the rollback, and the release in finally frees owners and
        // empties operations even when the rollback fails.
        this.backups.clear();
        try {
            this.session.getPersistentPeer().rollback();
        } catch (TransactionException exception) {
            // A rollback failure reaches the caller wrapped as a PersistenceException.
            throw new PersistenceException(exception);
        } finally {
            this.release();
        }
    }

    /**
     * Frees only the objects this lock still owns and leaves statuses and data alone, so releasing
     * without save or abort keeps the NEW, MODIFIED and DELETED marks in place.
     */
    public void release() {
        for (int i = 0; i < this.operations.size(); i++) {
            Object operation = this.operations.get(i);
            if (operation instanceof Persistent && ((Persistent) operation).getState().getOwner() == this) {
                ((Persistent) operation).getState().setOwner(null);
            }
        }
        this.operations.clear();
        this.backups.clear();
    }

    public PersistentPeer getPersistentPeer() {
        return this.session.getPersistentPeer();
    }

    /**
     * Copies the data key by key into a new PersistentContent; the values themselves are shared.
     */
    private static Content copy(Content data) {
        Content copy = new PersistentContent();
        Object[] keys = data.keys();
        for (int i = 0; i < keys.length; i++) {
            copy.put((String) keys[i], data.get(keys[i]));
        }
        return copy;
    }
}
