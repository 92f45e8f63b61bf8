package com.caldazo.service.category.server;

import com.caldazo.service.category.CategoryManagementException;
import com.caldazo.service.category.session.CategoryManagerRemote;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;

import java.rmi.RemoteException;

/**
 * Holds the category session of this process, built on first use.
 */
public final class CategoryManagerLocalFactory {

    private static CategoryManagerRemote manager = null;

    private CategoryManagerLocalFactory() {
    }

    /**
     * Synchronized so that concurrent first callers build only one session. If construction fails
     * reading the store, manager stays null and the next call tries again.
     */
    public static synchronized CategoryManagementRemote getCategoryManager()
        throws RemoteException, CategoryManagementException {
        if (manager == null) {
            manager = new CategoryManagerRemote();
        }
        return manager;
    }
}
