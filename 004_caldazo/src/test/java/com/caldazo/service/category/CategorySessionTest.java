package com.caldazo.service.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.service.category.server.CategoryManagerLocalFactory;
import com.caldazo.service.category.session.CategoryManagerRemote;
import com.caldazo.service.category.spi.session.CategoryManagementLocal;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;
import com.caldazo.service.category.spi.transfer.Category;
import com.caldazo.service.spi.transfer.EntityKey;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

/**
 * The category session as SLAT uses it: the root category, a category created by its DN and
 * found again by it, and the DN of a category key (SlatIterator); the categories outlive the
 * session. The callers delete no category, so no delete is tried.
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
        assertTrue(session.makeProxy() instanceof CategoryManagementLocal);

        // another process reads the same store
        CategoryManagerRemote other = new CategoryManagerRemote();
        Map dns = other.getCategoryDNs(new EntityKey[] {gold.getEntityKey(), silver.getEntityKey()});
        assertEquals("/SLAT/customers/gold", dns.get(gold.getEntityKey()));
        assertEquals("/SLAT/customers/silver", dns.get(silver.getEntityKey()));
        assertEquals(silver.getEntityKey(), other.createOrResolveCategory("/SLAT/customers/silver", null).getEntityKey());
        other.release();
        ((CategoryManagerRemote) session).release();
    }
}
