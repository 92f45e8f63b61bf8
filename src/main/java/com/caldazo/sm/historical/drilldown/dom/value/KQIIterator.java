/*
 * Builds the KQI query from the criteria list held by the iterator and runs it through a
 * QueryExecuter, keeping the result and a value factory for the iteration that follows. A query
 * failure releases the iterator and is raised again as a RemoteException.
 */
package com.caldazo.sm.historical.drilldown.dom.value;

import com.caldazo.sm.historical.drilldown.dom.query.QueryForKQIs;
import com.caldazo.sm.historical.drilldown.om.exception.QueryException;
import com.caldazo.sm.historical.drilldown.om.sql.QueryExecuter;
import com.caldazo.sm.historical.drilldown.om.value.AbstractIterator;
import com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator;

import java.rmi.RemoteException;
import java.util.List;

public class KQIIterator
        extends AbstractIterator implements ValueObjectIterator
{

    private static final long serialVersionUID = -3350289898748636588L;

    public KQIIterator(List criteria) throws RemoteException
    {
        super(criteria);
    }

    protected void initialise() throws RemoteException
    {
        factory = KQIValueFactory.getKQIValueFactory();

        QueryForKQIs query = new QueryForKQIs();
        query.setCriteriaList(criteria);
        queryExecuter = new QueryExecuter(1, query);

        try
        {
            res = queryExecuter.execute();
        }
        catch (QueryException qe)
        {
            // release runs before the rethrow, and the new RemoteException carries only the
            // message of the QueryException, not its cause.
            release();
            throw new RemoteException(qe.getMessage());
        }
    }
}
