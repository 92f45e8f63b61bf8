/*
 * Background worker that, after a one-second pause, starts a resource query for the chooser's
 * selected type through the lookup service, without loading the type list first. When no type is
 * selected it only marks itself finished; when the lookup service is missing it reports failure to
 * the chooser on the Swing event thread. setFinished can stop it before the query starts and
 * cancels the query command once that exists.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.thread.AbstractResourceWorker;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.thread.FetchResourcesCommand;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.ui.services.TinyLookupService;

import javax.swing.SwingUtilities;

public final class PopulateByTypeWorker extends AbstractResourceWorker {

    /**
     * Raised by setFinished or at the end of run; when already true, run returns after an
     * interrupted pause and does not start the query.
     */
    private boolean finished = false;

    private ResourceChooser resourceChooser = null;

    private CTLogger logger = LoggingManager.getLogger(this.getClass());

    private ResourceValue[] resourceValues = null;

    private FetchResourcesCommand fetchResourcesCommand = null;

    public PopulateByTypeWorker(ResourceChooser resourceChooser) {
        this.resourceChooser = resourceChooser;
        setName("Resource Type Worker");
    }

    public void run() {
        try {

            // An interrupt during this pause ends run only if setFinished was already called.
            sleep(1000L);

        } catch (InterruptedException iex) {
            if (finished) {
                // NO! Cool down!
                return;
            }
        }

        // Created before the type check, so once run is past this line setFinished has a command
        // to cancel.
        fetchResourcesCommand = new FetchResourcesCommand(resourceChooser);

        ResourceTypeKey ky = resourceChooser.getResourceType();
        if (ky != null) {

            fetchResourcesCommand.setData(ky);
            ServiceManager manager = ServiceManager.getServiceManager();
            TinyLookupService resService = (TinyLookupService)
            manager.lookupService(TinyLookupService.class);

            // sanity check..
            if (resService != null) {

                // have we aborted?
                if (!finished) {

                    // The command carries the type key and is the handle setFinished cancels; the
                    // key passed here is the one just stored with setData.
                    resService.queryForResources(fetchResourcesCommand,
							(ResourceTypeKey) fetchResourcesCommand.getData(),
							3);
                }
            } else {
                if (logger.isDebug2On()) {
                    logger.debug2(
                            "Chooser: Failed to connect with Tiny lookup " +
                            "Service");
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
        }

        // Also reached when no type is selected, in which case the chooser gets no update from
        // this worker.
        finished = true;

    }

    public void setFinished() {
        // flag worker as done
        this.finished = true;
        if (fetchResourcesCommand != null) {
            fetchResourcesCommand.cancel(true);
        }
    }

}
