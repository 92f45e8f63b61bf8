package com.caldazo.service.category.veto;

import com.caldazo.service.category.spi.transfer.Category;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A service whose entities are filed in categories, asked before a category is deleted.
 */
public interface Vetoer extends Remote {

    /**
     * @return the entities still filed in the category; the deletion is vetoed while there are any
     */
    public EntityValueIterator canDelete(Category category) throws RemoteException, VetoingException;
}
