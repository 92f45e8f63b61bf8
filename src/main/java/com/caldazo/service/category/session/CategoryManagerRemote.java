package com.caldazo.service.category.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.category.CategoryManagementException;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;
import com.caldazo.service.category.spi.transfer.Category;
import com.caldazo.service.category.veto.Vetoer;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.transfer.GenericEntityKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The category session. The categories are kept in a properties file, one line per category:
 * <code>id=parentId/name</code> (parent 0 for a root). The file is the system property
 * <code>com.caldazo.category.store</code>, by default <code>var/category/categories.properties</code>.
 */
public class CategoryManagerRemote extends GenericSessionRemote implements CategoryManagementRemote {

    private static final long serialVersionUID = 6037813567432958187L;

    public static final String STORE_PROPERTY = "com.caldazo.category.store";

    private static final CTLogger LOGGER = LoggingManager.getLogger(CategoryManagerRemote.class);

    private final File store;

    /** id -> {parent id, name} */
    private final Map<Long, Object[]> categories = new HashMap<Long, Object[]>();

    private final List<Vetoer> vetoers = new ArrayList<Vetoer>();

    /**
     * This is the highest id in use. load raises it to the largest stored id and resolve hands out
     * the next one, so ids start at 1 and 0 stays free as the parent of the roots.
     */
    private long lastId = 0;

    public CategoryManagerRemote() throws RemoteException, CategoryManagementException {
        super("category", "default");
        store = new File(System.getProperty(STORE_PROPERTY, "var/category/categories.properties"));
        // A missing store file starts an empty tree. A bad line makes construction fail.
        load();
    }

    public Session makeProxy() throws RemoteException {
        try {
            return new CategoryManagerLocal(getSessionURN(), this);
        } catch (OMIllegalArgumentException e) {
            LOGGER.error(e);
            // The caller gets null when the local side rejects the URN.
            return null;
        }
    }

    public synchronized Category getRootCategory(String name, SecurityContext context)
        throws CategoryManagementException {
        return makeCategory(resolve(0L, name));
    }

    public synchronized Category createOrResolveCategory(String dn, SecurityContext context)
        throws CategoryManagementException {
        if (dn == null) {
            throw new CategoryManagementException("No category DN");
        }
        long id = 0L;
        // Empty and blank names are skipped, so "/Sites//Paris " resolves "Sites" under 0, then
        // "Paris" under it. Each missing level is created and saved as it is reached.
        String[] names = dn.split("/");
        for (int i = 0; i < names.length; i++) {
            if (names[i].trim().length() > 0) {
                id = resolve(id, names[i].trim());
            }
        }
        // A DN made only of slashes or blanks names no category.
        if (id == 0L) {
            throw new CategoryManagementException("No category named in '" + dn + "'");
        }
        return makeCategory(id);
    }

    public synchronized void addDeleteVetoer(Vetoer vetoer) {
        vetoers.add(vetoer);
    }

    public synchronized void deleteCategory(Category category, SecurityContext context)
        throws CategoryManagementException {
        // The list grows while it is walked, since each pass appends the children of ids[i]. At
        // the end it holds the category and all its descendants, parents before children.
        List<Long> ids = new ArrayList<Long>();
        ids.add((Long) category.getEntityKey().getPrimaryKey());
        for (int i = 0; i < ids.size(); i++) {
            Iterator<Map.Entry<Long, Object[]>> entries = categories.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Long, Object[]> entry = entries.next();
                if (entry.getValue()[0].equals(ids.get(i))) {
                    ids.add(entry.getKey());
                }
            }
            Category vetoed = makeCategory(ids.get(i).longValue());
            for (int j = 0; j < vetoers.size(); j++) {
                try {
                    EntityValueIterator filed = vetoers.get(j).canDelete(vetoed);
                    // Fetching a single value is enough to tell whether the category still holds
                    // entities. The iterator is released before the decision.
                    boolean empty = filed == null || filed.getNext(1).length == 0;
                    if (filed != null) {
                        filed.release();
                    }
                    if (!empty) {
                        throw new CategoryManagementException("Category " + getDN(ids.get(i)) + " still holds entities");
                    }
                } catch (CategoryManagementException e) {
                    // Rethrown as is, so a veto keeps its own message instead of being wrapped as
                    // "may not be deleted".
                    throw e;
                } catch (Exception e) {
                    throw new CategoryManagementException("Category " + getDN(ids.get(i)) + " may not be deleted", e);
                }
            }
        }
        // Nothing is removed until every vetoer has passed every category, so a veto leaves the
        // whole tree as it was.
        categories.keySet().removeAll(ids);
        save();
    }

    /**
     * @return the DN of each category key that names a known category
     */
    public synchronized Map getCategoryDNs(EntityKey[] keys) {
        Map<EntityKey, String> dns = new HashMap<EntityKey, String>();
        for (int i = 0; i < keys.length; i++) {
            // Keys that are null or whose primary key is not a Long are skipped. Ids that name no
            // category are left out of the result.
            if (keys[i] == null || !(keys[i].getPrimaryKey() instanceof Long)) {
                continue;
            }
            String dn = getDN((Long) keys[i].getPrimaryKey());
            if (dn != null) {
                dns.put(keys[i], dn);
            }
        }
        return dns;
    }

    private String getDN(Long id) {
        StringBuilder dn = new StringBuilder();
        Object[] category = categories.get(id);
        while (category != null) {
            // Walks up to the root, prepending each name. With 1={0,"Sites"} and 2={1,"Paris"}, id
            // 2 gives "/Sites/Paris". The walk stops at parent 0 because no category has id 0.
            dn.insert(0, "/" + category[1]);
            category = categories.get(category[0]);
        }
        // An unknown id gives null, not an empty DN.
        return dn.length() == 0 ? null : dn.toString();
    }

    /**
     * @return the id of the child of that name, created if missing
     */
    private long resolve(long parent, String name) throws CategoryManagementException {
        // A linear scan with exact, case-sensitive names. Trimming is left to the caller.
        Iterator<Map.Entry<Long, Object[]>> entries = categories.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Long, Object[]> entry = entries.next();
            if (((Long) entry.getValue()[0]).longValue() == parent && entry.getValue()[1].equals(name)) {
                return entry.getKey().longValue();
            }
        }
        long id = ++lastId;
        categories.put(Long.valueOf(id), new Object[] {Long.valueOf(parent), name});
        // Every creation rewrites the whole store file.
        save();
        if (LOGGER.isDebug1On()) {
            LOGGER.debug1("Created category " + getDN(Long.valueOf(id)));
        }
        return id;
    }

    private Category makeCategory(long id) {
        GenericEntityKey key = new GenericEntityKey();
        key.setSessionURN(getSessionURN());
        key.setServerDN(getServerDN());
        key.setEntityType("category");
        key.setPrimaryKey(Long.valueOf(id));
        Category category = new Category();
        category.setEntityKey(key);
        category.setName((String) categories.get(Long.valueOf(id))[1]);
        return category;
    }

    private void load() throws CategoryManagementException {
        if (!store.exists()) {
            return;
        }
        Properties lines = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(store);
            lines.load(in);
        } catch (IOException e) {
            throw new CategoryManagementException("Unable to read the categories from " + store, e);
        } finally {
            close(in);
        }
        Iterator<String> ids = lines.stringPropertyNames().iterator();
        while (ids.hasNext()) {
            String id = ids.next();
            String line = lines.getProperty(id);
            // The parent id ends at the first '/', and everything after it is the name. A line
            // with no '/' makes substring throw, which is reported as a bad line.
            int slash = line.indexOf('/');
            try {
                Long key = Long.valueOf(id);
                categories.put(key, new Object[] {Long.valueOf(line.substring(0, slash)), line.substring(slash + 1)});
                // Tracks the largest stored id so that new ids never reuse one already in the
                // file.
                lastId = Math.max(lastId, key.longValue());
            } catch (RuntimeException e) {
                throw new CategoryManagementException("Bad category line " + id + "=" + line + " in " + store, e);
            }
        }
    }

    private void save() throws CategoryManagementException {
        Properties lines = new Properties();
        Iterator<Map.Entry<Long, Object[]>> entries = categories.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Long, Object[]> entry = entries.next();
            // Properties keeps no order, so the lines are written in map order, not by id.
            lines.setProperty(entry.getKey().toString(), entry.getValue()[0] + "/" + entry.getValue()[1]);
        }
        // getAbsoluteFile gives a relative store path, such as the default, a parent directory to
        // create and write into.
        File parent = store.getAbsoluteFile().getParentFile();
        // The categories are written to "<name>.new" and renamed over the store, so a failed write
        // leaves the previous file whole.
        File temporary = new File(parent, store.getName() + ".new");
        OutputStream out = null;
        try {
            parent.mkdirs();
            out = new FileOutputStream(temporary);
            lines.store(out, "categories: id=parentId/name");
            // Closed before the rename, and set to null so the finally block does not close it
            // again.
            out.close();
            out = null;
            // If the rename fails while the old file exists, the old file is deleted and the
            // rename tried once more.
            if (!temporary.renameTo(store) && !(store.delete() && temporary.renameTo(store))) {
                throw new IOException("cannot replace " + store);
            }
        } catch (IOException e) {
            throw new CategoryManagementException("Unable to store the categories in " + store, e);
        } finally {
            close(out);
        }
    }

    /**
     * Close failures are only logged, so they never replace the exception already being thrown.
     */
    private static void close(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LOGGER.error(e);
            }
        }
    }
}
