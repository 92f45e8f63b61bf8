package com.caldazo.sm.mediation.utilities.detector.diff.dao;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.lightweight.container.LightContainer;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.Contents;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @see com.caldazo.persist.lightweight.container.LightContainer
 *
 */
public class FileEntryContainer extends LightContainer {

    /**
    * Finds content in an existing entity defined by the key.
    *
    * @param entityKey is the name of the persistent entity to look for the restored objects.
    * @param contents are the contents list previously retrieved from the database.
    * @return a <code>List</code> of created persistent objects.
    *
    * @throws PersistenceException to indicate any error.
    */
    @SuppressWarnings("unchecked")
    public List find(String entityKey, Contents contents) throws PersistenceException {
        // A null list is logged with code 33 and rejected instead of returning an empty result.
        if (contents == null) {
            this.category.error(33);
            throw new PersistenceException("The list of data is null.");
        }
        List result = new ArrayList();
        Persistent persistent = null;
        Content content = null;
        // Every stored row becomes one persistent object through the factory, in the order the
        // rows came back.
        for (int i = 0, size = contents.size(); i < size; i++) {
            content = contents.get(i);

            persistent = this.factory.restore(entityKey, content);

            result.add(persistent);
        }
        return result;
    }

}
