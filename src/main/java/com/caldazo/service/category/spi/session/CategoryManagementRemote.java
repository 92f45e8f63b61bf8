package com.caldazo.service.category.spi.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.service.category.CategoryManagementException;
import com.caldazo.service.category.spi.transfer.Category;
import com.caldazo.service.category.veto.Vetoer;
import com.caldazo.service.spi.session.SessionRemote;

import java.rmi.RemoteException;

/**
 * The category session: resolves categories by DN (names from the root down joined by "/"),
 * creating the missing ones.
 */
public interface CategoryManagementRemote extends SessionRemote {

    /**
     * @return the root category of that name, created if missing
     */
    public Category getRootCategory(String name, SecurityContext context)
        throws RemoteException, CategoryManagementException;

    /**
     * @return the category of that DN; it and its missing parents are created if missing
     */
    public Category createOrResolveCategory(String dn, SecurityContext context)
        throws RemoteException, CategoryManagementException;

    /**
     * Adds a service to ask before a category is deleted.
     */
    public void addDeleteVetoer(Vetoer vetoer) throws RemoteException;

    /**
     * Deletes the category and the categories under it, unless a vetoer still files entities in one of them.
     */
    public void deleteCategory(Category category, SecurityContext context)
        throws RemoteException, CategoryManagementException;
}
