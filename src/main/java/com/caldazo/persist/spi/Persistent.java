package com.caldazo.persist.spi;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.PersistentState;
import com.caldazo.persist.container.Container;
import com.caldazo.persist.lock.Lock;
import com.caldazo.persist.util.Content;

/**
 * An object kept in the database: a content with a primary key (PKUID) and a business key
 * (BKUID), held by the container of its type.
 */
public interface Persistent {

    Object getPKUID();

    Object getBKUID();

    String getPersistentName();

    Content getContent();

    PersistentState getState();

    /**
     * Sets the type name and the state the object is in, both of which the getters above return.
     */
    void initialise(String persistentName, PersistentState state);

    /**
     * The container that holds the objects of this type.
     */
    Container getContainer();

    void setContainer(Container container);

    /**
     * Sets the fields the content holds, under the given lock.
     */
    void modify(Lock holder, Content content) throws PersistenceException;

    /**
     * Deletes the object under the given lock.
     */
    void delete(Lock holder) throws PersistenceException;
}
