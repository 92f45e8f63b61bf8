/*
 * Works the category session against a store file in a fresh temporary directory named by a system
 * property, so every run starts without categories. One session resolves the SLAT root and
 * categories by path, which give the same key when asked again, with or without the leading slash.
 * A second CategoryManagerRemote reads the same store, maps keys back to paths and deletes a
 * subtree, which a registered vetoer can refuse.
 */
package com.caldazo.service.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.service.category.server.CategoryManagerLocalFactory;
import com.caldazo.service.category.session.CategoryManagerRemote;
import com.caldazo.service.category.spi.session.CategoryManagementLocal;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;
import com.caldazo.service.category.spi.transfer.Category;
import com.caldazo.service.category.veto.Vetoer;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.spi.transfer.EntityKey;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

/**
 * The category session as SLAT uses it: the root category, a category created by its DN and
 * found again by it, and the DN of a category key (SlatIterator); the categories outlive the
 * session; a category is deleted with the ones under it unless a vetoer still files entities in one.
 */
public class CategorySessionTest {

    @Test
    public void createsAndFindsCategories() throws Exception {
        File store = new File(Files.createTempDirectory("categories").toFile(), "categories.properties");
        System.setProperty(CategoryManagerRemote.STORE_PROPERTY, store.getPath());

        CategoryManagementRemote session = CategoryManagerLocalFactory.getCategoryManager();
        Category root = session.getRootCategory("SLAT", null);
        Category gold = session.createOrResolveCategory("/SLAT/customers/gold", null);
        Category silver = session.createOrResolveCategory("/SLAT/customers/silver", null);
        assertEquals("gold", gold.getName());
        assertNotEquals(gold.getEntityKey(), silver.getEntityKey());
        assertEquals(root.getEntityKey(), session.getRootCategory("SLAT", null).getEntityKey());
        assertEquals(gold.getEntityKey(), session.createOrResolveCategory("SLAT/customers/gold", null).getEntityKey());
        // makeProxy() of the session gives the local interface.
        assertTrue(session.makeProxy() instanceof CategoryManagementLocal);

        // another process reads the same store
        CategoryManagerRemote other = new CategoryManagerRemote();
        // getCategoryDNs maps each known key to its full path.
        Map dns = other.getCategoryDNs(new EntityKey[] {gold.getEntityKey(), silver.getEntityKey()});
        assertEquals("/SLAT/customers/gold", dns.get(gold.getEntityKey()));
        assertEquals("/SLAT/customers/silver", dns.get(silver.getEntityKey()));
        assertEquals(silver.getEntityKey(), other.createOrResolveCategory("/SLAT/customers/silver", null).getEntityKey());

        // An array element, so the vetoer sees which category currently holds entities when it is
        // changed below.
        final Category[] filed = {silver};
        other.addDeleteVetoer(new Vetoer() {
            public EntityValueIterator canDelete(Category category) {
                // The vetoer reports an entity only for the category matching filed[0]; other
                // categories get an empty array.
                final boolean holds = category.getEntityKey().equals(filed[0].getEntityKey());
                return new EntityValueIterator() {
                    public EntityValue[] getNext(int howMany) {
                        return holds ? new EntityValue[] {filed[0]} : new EntityValue[0];
                    }
                    public void release() {
                    }
                };
            }
        });
        Category customers = other.createOrResolveCategory("/SLAT/customers", null);
        try {
            // Deleting customers also covers gold and silver below it; silver is held, so the
            // delete is refused with its path in the message.
            other.deleteCategory(customers, null);
            fail("silver still holds a SLAT");
        } catch (CategoryManagementException e) {
            assertEquals("Category /SLAT/customers/silver still holds entities", e.getMessage());
        }
        // Root is not under customers, so after this nothing in the subtree is held.
        filed[0] = root;
        other.deleteCategory(customers, null);
        // Keys of deleted categories have no path, so the map is empty.
        assertTrue(other.getCategoryDNs(new EntityKey[] {gold.getEntityKey(), customers.getEntityKey()}).isEmpty());
        // Root survives the delete and is read from the store by a fresh instance.
        assertEquals(1, new CategoryManagerRemote().getCategoryDNs(new EntityKey[] {root.getEntityKey()}).size());
        other.release();
        ((CategoryManagerRemote) session).release();
    }
}
