/*
 * Loads the current user's panel configuration, hands it to the child container controller, and
 * discovers the SLAs referenced by the configured panels. The business keys of all panel
 * descriptors are merged into one set, so each SLA is requested once. A DiscoveryTask then runs on
 * the calling thread with the same async task, so its progress goes to the same dialog. In every
 * branch the controller is finally notified that contracts are loaded.
 */
package com.caldazo.sm.gui.monitor.task.init;

import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.contract.panel.ContractPanelDescriptor;
import com.caldazo.sm.gui.monitor.ctx.MonitorContextManager;
import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.caldazo.sm.gui.monitor.task.MonitorTask;
import com.caldazo.sm.gui.monitor.task.TaskBundle;
import com.caldazo.sm.gui.monitor.task.discovery.DiscoveryTask;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoadSlaTask implements MonitorTask
{
    /**
     * @see com.caldazo.sm.gui.monitor.task.MonitorTask#performTask(com.caldazo.gui.dialog.async.AbstractAsyncTask)
     */
    public void performTask(AbstractAsyncTask atask)
    {
        atask.setText(TaskBundle.getString("service.loading.configuration")); //$NON-NLS-1$
        atask.notifyTaskProgress();

        List conf = MonitorContextManager.get().loadConfiguration();
        ContainerController c = Controller.getCtrl().getChildController();

        // Both a configuration and a child controller are required. If either is null, no
        // configuration is set and nothing is discovered, but the notification at the end still
        // runs.
        if (null != conf && c != null)
        {
            c.setConfiguration(conf);

            Object[] slaKeys = getSlaBusinessKeys(conf);

            if (slaKeys != null)
            {
                if (Trace.isDebug1On())
                {
                    Trace.debug1("SLAs size:" + slaKeys.length); //$NON-NLS-1$
                }
                // performTask is called directly on this thread with the same atask, so discovery
                // finishes before notifyContractLoaded below.
                DiscoveryTask discovery = new DiscoveryTask(slaKeys, true);
                discovery.performTask(atask);
            }
            else
            {
                if (Trace.isDebug1On())
                {
                    Trace.debug1("no sla for current user"); //$NON-NLS-1$
                }
            }
        }
        else
        {
            if (Trace.isDebug1On())
            {
                Trace.debug1("No configuration for current user."); //$NON-NLS-1$
            }
        }

        // Reached after every branch, so the controller is notified even when no configuration or
        // SLA was found.
        Controller.getCtrl().notifyContractLoaded();
    }

    /**
     * Merges the SLA business keys of each ContractPanelDescriptor into a HashSet, so a key shared
     * by several panels appears once. For example, panels with keys {A,B} and {B,C} yield three
     * keys. Every element must be a ContractPanelDescriptor or the cast fails. A null or empty
     * list gives an empty array.
     */
    private Object[] getSlaBusinessKeys(List descs)
    {
        Set set = new HashSet();

        if (descs != null)
        {
            for (int i = 0; i < descs.size(); i++)
            {
                ContractPanelDescriptor desc = (ContractPanelDescriptor)descs.get(i);
                set.addAll(desc.getSlaBusinessKeys());
            }
        }
        return set.toArray();
    }
}
