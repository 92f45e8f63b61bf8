/*
 * Server-side iterator over the resources of a group query, exported over RMI as an
 * EntityValueIterator. The constructor checks both arguments and keeps the key list. It then
 * builds a resource factory and an alias query, and opens a persistence session and a filter SQL
 * builder over the inherited relation. Any failure while opening these becomes an
 * OMIllegalStateException. Batch retrieval through getNext is not supported, and release hands
 * clean-up to the superclass and then drops the alias finder.
 */
package com.caldazo.sm.rm.dom.resource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.sm.rm.dom.resource.query.QueryForAliasesInSet;
import com.caldazo.sm.rm.dom.resource.query.QueryForResourcesInSet;
import com.caldazo.sm.rm.om.common.AbstractResultSetIterator;
import com.caldazo.sm.rm.om.common.DependencyResolver;
import com.caldazo.sm.rm.persist.PersistenceManager;
import com.caldazo.sm.rm.persist.PersistenceSession;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class ResourceGroupResourceIterator extends AbstractResultSetIterator implements EntityValueIterator
{

    private static final long serialVersionUID = 1997303530975277614L;
    protected ResourceFactory factory = null;
    protected QueryForResourcesInSet resourcesInGroup = null;
    protected FilterSQLBuilder resourceFilterBuilder = null;
    protected PersistenceSession persistSession = null;
    protected ResourceAliasFinder finder = null;
    protected QueryForAliasesInSet aliasesInSet = null;
    protected List allResourceKeys = null;
    protected int listOffset = 0;
    protected CTLogger category = null;

    /**
     * Creates the iterator.
     * 
     * @param resourcesInGroup
     *            the filter to apply on the iterator.
     * @param allResourceKeys
     *            list of all possible resource keys.
     * @exception com.caldazo.om.exceptions.OMIllegalArgumentException
     *                if either argument is null.
     * @exception com.caldazo.om.exceptions.OMIllegalStateException
     *                if the persistence session cannot be set up.
     */
    public ResourceGroupResourceIterator(QueryValue resourcesInGroup, List allResourceKeys) throws RemoteException,
            OMIllegalArgumentException, OMIllegalStateException
    {

        this.category = LoggingManager.getLogger(this.getClass());
        // Null arguments are rejected before any state is set, and each uses its own logged
        // message code as the exception text.
        if (resourcesInGroup == null) { throw new OMIllegalArgumentException(this.category.error(483)); }
        if (allResourceKeys == null) { throw new OMIllegalArgumentException(this.category
                .error(485)); }
        this.allResourceKeys = allResourceKeys;
        // The cast requires the passed query to be a QueryForResourcesInSet; any other QueryValue
        // fails here with a ClassCastException.
        this.resourcesInGroup = (QueryForResourcesInSet) resourcesInGroup;
        this.factory = new ResourceFactory();
        this.aliasesInSet = new QueryForAliasesInSet();
        PersistenceManager manager = PersistenceManager.getPersistenceManager();

        // Any exception from opening the session or building the SQL builder is rewrapped with
        // only its message, so the original stack trace is not carried along.
        try
        {
            this.persistSession = manager.getPersistenceSession();
            this.resourceFilterBuilder = new FilterSQLBuilder(super.relation);
        }
        catch (Exception exception)
        {
            throw new OMIllegalStateException(exception.getMessage());
        }
    }

    /**
     * Not supported by this iterator.
     * 
     * @param howMany
     *            how many to return
     * @return never returns
     * @exception UnsupportedOperationException
     *                always.
     */
    public EntityValue[] getNext(int howMany) throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException
    {
        // UnsupportedOperationException is unchecked, so it reaches callers even though it is not
        // in the throws clause.
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * Release all resources associated with this iterator.
     * 
     * @exception RemoteException
     *                Generic RMI error.
     */
    public void release() throws RemoteException
    {
        super.release();
        this.finder = null;
    }

    /**
     * A null resolver is ignored; otherwise its release method is called.
     */
    protected void release(DependencyResolver resolver)
    {
        if (resolver == null)
        {
            return;
        }

        resolver.release();
    }

    /**
     * Closes the statement behind a result set; under JDBC, closing a Statement also closes its
     * current ResultSet. Null input is ignored. A failure to obtain the statement is logged and
     * ends the call, a failure to close it is only logged, and a result set with no statement logs
     * a warning.
     */
    private void close(ResultSet results)
    {
        if (results == null)
        {
            return;
        }
        Statement statement = null;
        try
        {
            statement = results.getStatement();
        }
        catch (SQLException exception)
        {
            this.category.error(exception);
            return;
        }
        if (statement != null)
        {
            try
            {
                statement.close();
            }
            catch (SQLException exception)
            {
                this.category.error(exception);
            }
        }
        else
        {
            this.category.warn(516);
        }
        statement = null;
    }
}
