/*
 * Background worker that, after a one-second pause, loads every resource type from the resource
 * type service and hands the list to a ResourceChooser on the Swing event thread. It then starts a
 * resource query for the chooser's selected type, or reports that no type is chosen. The run
 * method checks the finished flag between stages, so setFinished, called from another thread, can
 * stop it early. setFinished also cancels the resource query command and releases an open type
 * iterator. Chooser updates go through SwingUtilities.invokeAndWait, so the worker blocks until
 * each update has run.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.thread.AbstractResourceWorker;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.thread.FetchResourcesCommand;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.ui.services.ResourceTypeService;
import com.caldazo.sm.rm.ui.services.TinyLookupService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public final class PopulateAllWorker extends AbstractResourceWorker {

    /**
     * Raised by setFinished from another thread and by run when it completes; run checks it before
     * each stage and returns early when it is true.
     */
    private boolean finished = false;

    private ResourceChooser resourceChooser = null;

    /**
     * Kept in a field while the type query is open so setFinished can release it; run clears it
     * after its own release, so a later setFinished does not release it again.
     */
    private EntityValueIterator iter = null;

    private CTLogger logger = LoggingManager.getLogger(this.getClass());

    /**
     * Kept in a field because the anonymous Runnable given to invokeAndWait reads it; cleared at
     * the end of run.
     */
    private ResourceTypeValue[] resourceTypeValues = null;

    /**
     * Created in run only after the type list has been handled; until then setFinished has no
     * query to cancel.
     */
    private FetchResourcesCommand fetchResourcesCommand = null;

    public PopulateAllWorker(ResourceChooser resourceChooser) {
        this.resourceChooser = resourceChooser;
        setName("Populate Resources Worker");
    }

    public void run() {
        try {

            // An interrupt during this pause ends the worker only if setFinished has already been
            // called; otherwise work goes on as normal.
            sleep(1000L);

        } catch (InterruptedException iex) {
            if (finished) {
                // NO! Cool down!
                return;
            }
        }

        ServiceManager manager = ServiceManager.getServiceManager();
        ResourceTypeService rtService = (ResourceTypeService)
            manager.lookupService(ResourceTypeService.class);
        // When the type service is not active, the else branch stops progress and reports failure
        // to the chooser instead.
        if (rtService.isActive()) {
            try {

                iter = rtService.queryForAllTypes();

                if (iter != null) {

                    if (finished) {
                        // NO! Cool down!
                        return;
                    }

                    List queryResults = new ArrayList();
                    try {
                        EntityValue[] values = null;
                        // fetch in chunks until the iterator is exhausted
                        do {
                            // Reads up to 50 types per call and skips null entries; an empty array
                            // ends the loop. Example: 120 types arrive as chunks of 50, 50 and 20,
                            // then an empty chunk.
                            values = iter.getNext(50);
                            for (int i = 0; i < values.length; i++) {
                                if (values[i] != null) {
                                    ResourceTypeValue value = (ResourceTypeValue) values[i];
                                    queryResults.add(value);
                                }
                            }
                        } while (values.length != 0);

                    } catch (Exception ex) {
                        // A failure while reading keeps the chunks already collected in
                        // queryResults, and those are still passed to the chooser below.
                        if (logger.isDebug4On()) {
                            logger.debug4("Chooser: Resource Type query incomplete");
                        }
                        logger.error(ex);
                    } finally {
                        // release iterator!
                        try {
                            // Runs whether or not reading failed; nulling the field keeps
                            // setFinished from releasing the same iterator a second time.
                            iter.release();
                            iter = null;
                        } catch (RemoteException mex) {
                            logger.error(mex);
                        }
                    }
                    // start from scratch if resourceTypeValues already has
                    // something...

                    resourceTypeValues = new ResourceTypeValue[queryResults.size()];
                    for (int t = 0; t < queryResults.size(); t++) {
                        resourceTypeValues[t] = (ResourceTypeValue) queryResults.get(t);
                    }

                    // import data!
                    try {
                        // Blocks until the chooser has taken the type list on the event thread, so
                        // resourceTypeValues must be filled before this call.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                resourceChooser.populateWithResourceTypes(
                                    resourceTypeValues);
                            }
                        });
                    } catch (Exception ex) {
                        if (logger.isDebug4On()) {
                            logger.debug4("Chooser: UI update interrupted");
                        }
                    }
                }
            } catch (Exception ex) {
                logger.error(ex);
            }

            // Checked again after the type list is shown, so an abort during loading skips the
            // resource query.
            if (finished) {
                // NO! Cool down!
                return;
            }

            fetchResourcesCommand = new FetchResourcesCommand(resourceChooser);

            // With a selected type, resources of that type are queried through the lookup service;
            // without one, the chooser is told that no type is chosen.
            if (resourceChooser.getResourceType() != null) {

                fetchResourcesCommand.setData(resourceChooser.getResourceType());

                TinyLookupService resService = (TinyLookupService)
                    manager.lookupService(TinyLookupService.class);

                // sanity check..
                if (resService != null) {

                    // have we aborted?
                    if (!finished) {
						// The command carries the type key stored by setData and is the handle
						// setFinished cancels; the key read back from it is passed as the query
						// key.
						resService.queryForResources(fetchResourcesCommand,
								(ResourceTypeKey) fetchResourcesCommand.getData(),
								3);
                    }
                } else {
                    if (logger.isDebug2On()) {
                        logger.debug2(
                                "Chooser: Failed to connect with Resource Service");
                    }
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                resourceChooser.updateFailed(null);
                            }
                        });
                    } catch (Exception ex) {
                        if (logger.isDebug4On()) {
                            logger.debug4("Chooser: UI update interrupted");
                        }
                    }
                }
            } else {
                // completed..
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            resourceChooser.stopProgress();
                            // The localized no.resource.type text is used both as the success
                            // message and as the text for progress event 2.
                            String tmp = ResourceChooserBundle.getUILocalResource().
                                loadString("no.resource.type");
                            resourceChooser.updateSuceeded(tmp);
                            resourceChooser.updateProgress(tmp, 2);
                        }
                    });
                } catch (Exception any) {
                }
            }
            resourceTypeValues = null;
            // we are done.
            finished = true;
        } else {
            if (logger.isDebug2On()) {
                logger.debug2(
                        "Chooser: Failed to connect with ResourceType Service" +
                        "Aborting operations.");
            }
            // error service not up
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        resourceChooser.stopProgress();
                        resourceChooser.updateFailed(null);
                    }
                });
            } catch (Exception ex) {
                if (logger.isDebug4On()) {
                    logger.debug4("Chooser: UI update interrupted");
                }
            }
        }

    }

    /**
     * May be called from another thread while run is working: it raises the flag, cancels any
     * resource query already started and releases an open type iterator, ignoring any error from
     * the release.
     */
    public void setFinished() {
        // flag worker as done
        this.finished = true;
        if (fetchResourcesCommand != null) {
            fetchResourcesCommand.cancel(true);
        }

        try {
            if (iter != null) {
                // flag iter as done
                iter.release();
            }
        } catch (Exception ex) {
        }
    }

}
