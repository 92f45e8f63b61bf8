/*
 * Turns rows of a JDBC ResultSet into TechnologyCategoryContent values, at most n per getNext
 * call. Each column label is matched against the TECHNOLOGYCATEGORY relation from the
 * PersistenceManager, and only matched columns are stored. Each value then gets a
 * TechnologyCategoryKey built from its PKUID. When PARENTCATEGORY is set, it also gets a parent
 * key, and a parent name looked up in the supplied map. The results, metadata, columns and
 * relation fields are inherited from AbstractResultSetIterator.
 */
package com.caldazo.sm.rm.dom.technology;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.om.common.AbstractResultSetIterator;
import com.caldazo.sm.rm.persist.PersistenceManager;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 * An <code>TechnologyValueResultIterator</code> iterates over the supplied
 * JDBC <code>ResultSet</code>, building technology category values from
 * its rows.
 */
public class TechnologyValueResultIterator
    extends AbstractResultSetIterator
    implements EntityValueIterator {

    /**
     * version UID for me
     */
    static final long serialVersionUID = -2411114142543450128L;

    /**
     * factory
     */
    protected TechnologyCategoryFactory factory = null;

    /**
     * Map to lookup the parent category names
     */
    protected Map technologies = null;

    /**
     * Constructor.
     * @param resultSet
     * @throws RemoteException
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public TechnologyValueResultIterator(ResultSet resultSet)
                                throws RemoteException,
                                       OMIllegalArgumentException,
                                       OMIllegalStateException {
        super(resultSet);
        // Starts with an empty map so parent-name lookups return null when no map is supplied.
        technologies = new HashMap();
        factory = new TechnologyCategoryFactory();
        try {
            PersistenceManager pm = PersistenceManager.getPersistenceManager();
            // Any failure to find the relation is rethrown as OMIllegalStateException with only
            // its message.
            relation = pm
                .lookupRelation(TechnologyCategoryConstants.ENTITY_NAME);
        }
        catch (Exception e) {
            throw new OMIllegalStateException(e.getMessage());
        }
    }

    /**
     * Constructor.
     *
     * @param resultSet java.sql.ResultSet
     * @param technologies Map of technology pk and names for lookup (parent
     *                     categories).
     * @exception RemoteException if a network error occurred
     */
    public TechnologyValueResultIterator(ResultSet resultSet, Map technologies)
                                throws RemoteException,
                                       OMIllegalArgumentException,
                                       OMIllegalStateException
    {
        this(resultSet);
        // A null map keeps the empty default instead of replacing it.
        if (technologies != null) {
            this.technologies = technologies;
        }
    }

    /* (non-Javadoc)
     * @see com.caldazo.om.common.EntityValueIterator
     *      #getNext(int)
     */
    public EntityValue[] getNext(int n)
        throws RemoteException, OMIllegalStateException, 
               OMIllegalArgumentException {

        // Zero or negative n returns an empty array without advancing the result set.
        if (n <= 0) {
            return new EntityValue[0];
        }

        boolean ok = true;
        int ix = 0;
        TechnologyCategoryValue[] entities= new TechnologyCategoryValue[n];
        TechnologyCategoryContent current = null;
        try {
            for (ix = 0; ix < n; ix++) {
                // When next() returns false the rows are exhausted, so ix holds the number of
                // values built in this call.
                ok = results.next();
                if (!ok) {
                    break;
                }
                current = (TechnologyCategoryContent) factory.makeEntityValue();
                FieldDescriptor field = null;
                String label = null;
                // JDBC column indexes start at 1, so the loop runs from 1 to columns inclusive.
                for (int i = 1; i <= columns; i++) {
                    label = metadata.getColumnLabel(i);
                    field = relation.lookup(label);
                    if (field != null) { // ignore columns without an attr
                        current.put(label, field.getTypedResult(results));
                    }
                }
                // set the entity key
                TechnologyCategoryKey key = new TechnologyCategoryKey();
                // This relies on the PKUID column having been matched above; otherwise the key
                // gets a null primary key.
                key.setPrimaryKey(current.getPKUID());
                current.setEntityKey(key);

                // set the parent key if it exists and lookup the parent name
                Object parentKey = current.get("PARENTCATEGORY");

                // The parent name is found with the raw PARENTCATEGORY value as map key, and map
                // values must be Strings. A missing entry leaves the name null.
                if (parentKey != null) {
                    TechnologyCategoryKey parent = new TechnologyCategoryKey();
                    parent.setPrimaryKey(parentKey);
                    current.setParentKey(parent);
                    // set the parent categoryname attribute
                    current.setParentCategoryName((String) technologies.get(parentKey));
                }

                entities[ix] = current;
            }

            // A short batch is trimmed to its real length. For example, with n = 100 and 37 rows
            // left, ix = 37 and a 37-element copy is returned. The next call gives ix = 0 and an
            // empty array, which marks the end.
            if (ix == 0) {
                return new EntityValue[] {};
            }
            else if (ix == n) {
                return entities;
            }
            else {
                EntityValue[] toReturn = new EntityValue[ix];
                System.arraycopy(entities, 0, toReturn, 0, ix);
                return toReturn;
            }
        }
        catch (Exception e) {
            // Any failure, SQL or validation, discards the partly built batch. Its rows have
            // already been consumed from the result set.
            throw new OMIllegalStateException(e.getMessage());
        }
    }
}
