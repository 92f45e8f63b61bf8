package com.caldazo.provision.core.agent.helper.om;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValueIterator;

import java.rmi.RemoteException;

/**
 * Helps searches reading object model iterators.
 */
public final class SearchIteratorHelper
{
    private SearchIteratorHelper()
    {
    }

    /**
     * Releases an iterator; a null one is passed over and a failure is logged only.
     */
    public static void release(EntityValueIterator iterator)
    {
        if (iterator == null)
        {
            return;
        }
        try
        {
            // A RemoteException is logged and not rethrown, so callers need not handle it.
            iterator.release();
        }
        catch (RemoteException e)
        {
            // The logger is looked up only when a release fails.
            CTLogger logger = LoggingManager.getLogger(SearchIteratorHelper.class);
            logger.error(e);
        }
    }
}
