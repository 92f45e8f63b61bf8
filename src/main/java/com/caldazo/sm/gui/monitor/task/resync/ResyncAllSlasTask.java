/*
 * Forces a refresh of the SLAs held by the SlaManager cache, either only the monitored ones or all
 * of them. The cached business keys are cut into chunks of SlaConfig.getDiscoveryQuerySize(). Each
 * chunk becomes one SlaFilter with a customer-name/SLA-name item per key and a lifecycle scope
 * matching the mode. Each filter is passed to the SlaService together with a ResyncCommand. That
 * callback pages through the returned SLAs, updates the progress text for each one and dispatches
 * an SlaUpdateEvent for it. Chunks are sent one after another from the calling thread.
 */
package com.caldazo.sm.gui.monitor.task.resync;

import com.caldazo.gui.command.GenericCommand;
import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.ui.service.SlaService;
import com.caldazo.sm.gui.cache.monitor.BusinessKey;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.event.SlaUpdateEvent;
import com.caldazo.sm.gui.monitor.task.MonitorTask;
import com.caldazo.sm.gui.monitor.task.TaskBundle;
import com.caldazo.sm.gui.monitor.util.SlaConfig;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.List;

/** *
 *   <b>Description:</b><br>
 *
 *   This class is designed to force the synchronisation of the Slas loaded in the monitor.<br>
 *   The slas are queried from the slam service in chunks; the progress bar status is moved
 *   each time a sla has been resynchronised.<br>
 */
public class ResyncAllSlasTask implements MonitorTask
{
    /**
     * Chooses both which cached keys are resynced and how wide the lifecycle scope of every filter
     * is (see getLifeCycleScope).
     */
    private boolean monitoredOnly = true;

    public ResyncAllSlasTask(boolean onlyMonitored)
    {
        super();
        this.monitoredOnly = onlyMonitored;

        if (Trace.isDebug4On())
        {
            Trace.debug4("resync all slas: only monitored=" + onlyMonitored); //$NON-NLS-1$
        }
    }

    /**
     * Queries the slas by chunks of business keys and dispatches an update for each of them.
     * @param atask AbstractAsyncTask
     */
    public void performTask(AbstractAsyncTask atask)
    {
        List slas = null;

        if (monitoredOnly)
        {
            // The list returned here is converted with toArray below without a null check, so the
            // manager must return a list.
            slas = SlaManager.getInstance().getMonitoredBusinessKeys();
        }
        else
        {
            slas = SlaManager.getInstance().getBusinessKeys();
        }

        atask.setText(TaskBundle.getString("service.resync.all.slas"));
        atask.notifyTaskProgress();

        Object[] stra = slas.toArray();

        // With no keys, no service call is made and only a trace is written.
        if (stra != null && stra.length != 0)
        {
            if (Trace.isDebug1On())
            {
                Trace.debug1("Resync task:" + stra.length); //$NON-NLS-1$
            }

            int i = 0;
            FilterItem fItem = null;
            SlaFilter filter = null;
            // Keys per query, which must be positive for i to advance. For example, 250 keys with
            // a size of 100 give three filters of 100, 100 and 50 items.
            int size = SlaConfig.getDiscoveryQuerySize();

            while (i < stra.length)
            {
                // A fresh filter per chunk keeps the items of earlier chunks from being sent
                // again.
                filter = new SlaFilter(getLifeCycleScope());

                // i is shared with the outer loop and advances in this header, while j counts keys
                // within the current chunk. The loop stops at size keys or at the end of the
                // array, whichever comes first.
                for (int j = 0; j < size && i < stra.length; i++, j++)
                {
                    BusinessKey item = (BusinessKey)stra[i];

                    // A null key is skipped but still uses a slot of the chunk, so a filter can
                    // hold fewer than size items.
                    if (item != null)
                    {
                        fItem = new FilterItem();
                        // Each filter item matches one SLA by both its customer name and its SLA
                        // name.
                        fItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME,
                                                   item.getCustomer());
                        fItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME,
                                                   item.getSlaName());

                        if (Trace.isDebug4On())
                        {
                            Trace.debug4("Resync filter item:" + item); //$NON-NLS-1$
                        }

                        filter.addFilterItem(fItem);
                    }
                }

                // The next chunk is built whatever getSlas returns. Service errors are traced
                // inside getSlas.
                getSlas(atask, filter);
            }
        }
        else
        {
            if (Trace.isDebug4On())
            {
                Trace.debug4("No resync:" + stra); //$NON-NLS-1$
            }
        }
    }

    /**
     * MONITORED and TMONITORED are always in the scope. When all SLAs are resynced, five more
     * lifecycles are added (seven in total), so keys from getBusinessKeys that are not monitored
     * can still match.
     */
    private LifecycleScope getLifeCycleScope()
    {
        LifecycleScope lifeScope = new LifecycleScope();
        lifeScope.add(Lifecycle.MONITORED);
        lifeScope.add(Lifecycle.TMONITORED);

        if (!monitoredOnly)
        {
            lifeScope.add(Lifecycle.UNDER_DEFINITION);
            lifeScope.add(Lifecycle.PENDING);
            lifeScope.add(Lifecycle.TPENDING);
            lifeScope.add(Lifecycle.TERMINATING);
            lifeScope.add(Lifecycle.TERMINATED);
        }
        return lifeScope;
    }

    /**
     * Looks up the SlaService through the ServiceManager on each call and passes a new
     * ResyncCommand bound to atask. A SlaManagementException is traced and false is returned.
     */
    private boolean getSlas(AbstractAsyncTask atask, SlaFilter filter)
    {
        ServiceManager mg = ServiceManager.getServiceManager();
        SlaService srv = (SlaService)mg.lookupService(SlaService.class);
        boolean result = false;

        try
        {
            result = srv.getMonitorSlas(filter, new ResyncCommand(atask));
        }
        catch (SlaManagementException he)
        {
            Trace.error(he);
        }
        return result;
    }

    /**
     * Callback dispatching an update event for each retrieved sla.
     */
    private class ResyncCommand extends GenericCommand
    {
        /**
         * The async task whose text and progress are updated once per SLA received.
         */
        private AbstractAsyncTask task = null;

        protected ResyncCommand(AbstractAsyncTask t)
        {
            task = t;
        }

        /**
         * arg must be an EntityValueIterator. A null arg does nothing.
         */
        public void callback(Object arg)
        {
            if (null != arg)
            {
                EntityValueIterator itr = (EntityValueIterator)arg;
                EntityValue[] contracts = null;

                try
                {
                    // Reads pages of up to 1500 entities. Paging ends on a null or empty page.
                    contracts = itr.getNext(1500); // get the contracts

                    String msg = TaskBundle.getString("service.discovery.message");

                    while (null != contracts && 0 != contracts.length)
                    {
                        for (int i = 0; i < contracts.length; i++)
                        {
                            Sla contract = (Sla)contracts[i];

                            if (contract != null)
                            {
                                Object[] in = {contract.getName()};
                                // The SLA name fills the first placeholder of the bundle message.
                                // Progress is notified for each SLA, not for each page.
                                task.setText(MessageFormat.format(msg, in));
                                task.notifyTaskProgress();

                                if (Trace.isDebug4On())
                                {
                                    Trace.debug4("Resyncing sla:" + contract); //$NON-NLS-1$
                                }

                                // Each non-null SLA in the page leads to one SlaUpdateEvent.
                                new SlaUpdateEvent(contract).dispatch();
                            }
                            // Clears the slot once handled, so the page array no longer references
                            // that SLA.
                            contracts[i] = null;
                        }

                        contracts = itr.getNext(1500);
                    }
                }
                catch (OMException he)
                {
                    // An OMException or RemoteException stops the paging. Events already
                    // dispatched for earlier SLAs remain.
                    Trace.error(he);
                }
                catch (RemoteException re)
                {
                    Trace.error(re);
                }
            }
        }
    }
}
