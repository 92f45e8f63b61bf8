package com.caldazo.service.category.server;

import com.caldazo.service.category.CategoryManagementException;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;

import java.rmi.RemoteException;

/**
 * Gives the category session of this process.
 */
public final class CategoryManagerFactory {

    private CategoryManagerFactory() {
    }

    public static CategoryManagementRemote getCategoryManager() throws RemoteException, CategoryManagementException {
        // Delegates to the local factory, so every caller in this process shares one category
        // session.
        return CategoryManagerLocalFactory.getCategoryManager();
    }
}
