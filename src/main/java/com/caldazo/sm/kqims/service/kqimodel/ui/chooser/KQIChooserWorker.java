/*
 * Loads KQI models on a background thread and hands them to a KQIChooser. run() looks up the cache
 * service if none was given, then goes through its models, skipping non-contractable ones when the
 * dialog asks for that. It builds one category filter per category name and passes the rows, and
 * then the sorted filters, to the dialog. Every path through run() ends with stopProgress and a
 * status message. The finished flag, which the dialog sets through setFinished, is checked before
 * the lookup, between models and between filters, so loading can be cut short.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui.chooser;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.filter.KQICategoryFilter;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.filter.KQIFilter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KQIChooserWorker extends Thread
{
    KQIChooser dialog = null;
    KQICacheService cacheService = null;
    boolean finished = false;
    private KQIListEntity[] kqiList = null;

    /**
     * A shared counter that gives each thread its own name suffix: the first worker is named
     * KQIChooserWorker0 and the next one KQIChooserWorker1.
     */
    static int workerId = 0;

    public KQIChooserWorker(KQIChooser kc, KQICacheService kcs)
    {
        super("KQIChooserWorker" + workerId++);

        dialog = kc;
        cacheService = kcs;
    }

    public void run()
    {
        // A worker built with a service skips the lookup. A worker finished before it starts never
        // looks up and so takes the failure branch.
        if (cacheService == null && !finished)
        {
            cacheService = lookupService();
        }

        if (cacheService != null && cacheService.isActive())
        {
            int numModels = 0;
            Enumeration e;

            // HashMap as filters need to be unique, keyed on category name.
            HashMap kqiCategoryFilters = new HashMap();
            dialog.setStatus(KQIChooserBundle.getString("chooser.worker.status.loading.text"), 2);

            // The array is sized to the full model count before any are skipped, so it may end
            // partly empty; numModels counts the filled slots.
            kqiList = new KQIListEntity[cacheService.getKQIModelCount()];

            // Build list
            e = cacheService.getKQIModels();

            while (e.hasMoreElements() && !finished)
            {
                CachedKQIModel ckm = (CachedKQIModel)e.nextElement();
                
                // The flag is read from the dialog again for each model.
                if (dialog.displayContractableOnly() && !ckm.isContractable())
                	// discard model
                	continue;
                	

                // Here we have a category name, but a KQICategoryFilter contains more stuff.
                String kqiCategory = ckm.getCategory();

                // This category could be null if no category was set.
                if (kqiCategory != null)
                {
                    KQICategoryFilter kcf = new KQICategoryFilter(kqiCategory);

                    // The map keeps one filter entry per category name.
                    kcf.setIcon(CTIcon.getIcon("icon.category"));

                    // A later model with the same category replaces the stored filter with a new
                    // one for that name, so each name appears once in the combo.
                    kqiCategoryFilters.put(kqiCategory, kcf);
                }

                kqiList[numModels] = new KQIListEntity(ckm);
                numModels++;
            }

            // For example, 10 cached models with 4 skipped leave numModels at 6, so the copy is a
            // 6-element array without the trailing nulls.
            KQIListEntity[] strippedKqiList = new KQIListEntity[numModels];

            for (int i = 0; i < numModels; i++)
            {
                strippedKqiList[i] = kqiList[i];
            }

            // The rows already collected are sent even when the loop stopped early because of the
            // finished flag.
            dialog.addTableRows(strippedKqiList);
            addKQIFilters(kqiCategoryFilters);

            if (!finished)
            {
                dialog.stopProgress();
                dialog.setStatus(MessageFormat.format(KQIChooserBundle.getString("chooser.worker.status.ready.text"), String.valueOf(numModels)), 2);
            }
            else
            {
                dialog.stopProgress();
                dialog.setStatus(KQIChooserBundle.getString("chooser.worker.status.interrupted.text"), 1);
            }
        }
        else
        {
            dialog.stopProgress();
            dialog.setStatus(KQIChooserBundle.getString("chooser.worker.status.failure.text"), 0);
        }
    }

    public void setFinished()
    {
        finished = true;
    }

    private KQICacheService lookupService()
    {
        // Progress starts only here, so a worker that was given a service never calls
        // startProgress.
        dialog.setStatus(KQIChooserBundle.getString("chooser.worker.status.connecting.text"), 2);

        dialog.startProgress();

        ServiceManager mgr = ServiceManager.getServiceManager();
        KQICacheService kcs = null;

        // If finished is already set or no service manager exists, null is returned after the
        // interrupted status. run() then takes its failure branch, and the failure status replaces
        // the interrupted one.
        if (!finished && mgr != null)
        {
            kcs = (KQICacheService)mgr.lookupService(KQICacheService.class);
            dialog.setStatus(KQIChooserBundle.getString("chooser.worker.status.connected.text"), 2);
        }
        else
        {
            dialog.stopProgress();
            dialog.setStatus(KQIChooserBundle.getString("chooser.worker.status.interrupted.text"), 1);
        }

        return kcs;
    }

    private void addKQIFilters(Map filterMap)
    {
        List filterList = new ArrayList(filterMap.size());

        filterList.addAll(filterMap.values());
        // Sorting uses the filters' natural ordering, which sets their order in the combo after
        // the All entry.
        Collections.sort(filterList);

        Iterator it = filterList.iterator();

        // The finished check stops adding filters once the dialog has closed.
        while (!finished && it.hasNext())
            dialog.addKQIFilter((KQIFilter)it.next());
    }
}
