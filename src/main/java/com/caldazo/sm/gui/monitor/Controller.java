package com.caldazo.sm.gui.monitor;

import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.cache.monitor.event.SlaListener;
import com.caldazo.sm.gui.monitor.contract.SlaEntityListener;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.contract.cache.MonitorContractCache;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.caldazo.sm.gui.monitor.service.MonitorRefreshManager;
import com.caldazo.sm.gui.monitor.slaevent.table.EventCache;
import com.caldazo.sm.gui.monitor.table.TableEntity;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The controller of the monitor package.<br>
 * It provides methods that the Container can interact with.
 * 
 */
public final class Controller implements SlaListener {

    /**
     * Preloaded instance of controller.
     */
    private static Controller instance = new Controller();
    /**
     * List of contract listeners.
     */
    private List contractListeners = new ArrayList();
    /**
     * The reference of the HomeDirectory CTContainer.
     */
    private ContainerController containerController = null;
    /**
     * The AppContainer of the application.
     */
    private CTApplicationFrame applicationFrame = null;

    /**
     * The simple constructor.<br>
     */
    private Controller() {
    }

    /**
     * Returns the instance of the controller.
     * 
     * @return the controller.
     */
    public static Controller getCtrl() {
        return instance;
    }

    /**
     * Called by the container to initialise the monitoring.<br>
     * 
     * @param the
     *            reference of the application container.
     * @param the
     *            container that is responsible of the "external view".
     */
    public void initialize(CTApplicationFrame app, ContainerController child) {
        // Registers before the container references are stored, so an SLA notification arriving
        // during initialize can see a null containerController; notifySlasDiscovered then only
        // logs, but notifySlaDeleted would fail.
        SlaManager.getInstance().registerSlaListener(this);
        EventCache.getInstance().initialize();
        this.applicationFrame = app;
        this.containerController = child;
        // initialize treatment manager
        MonitorRefreshManager.get().startup();
    }

    /**
     * Returns the application container.
     * 
     * @return the application container.
     */
    public CTApplicationFrame getApplicationFrame() {
        return applicationFrame;
    }

    /**
     * Returns the child container controller.
     * 
     * @return the child container controller.
     */
    public ContainerController getChildController() {
        return this.containerController;
    }

    /**
     * Method called by the container to cleanup monitor data.
     * 
     * @throws Exception
     *             in case of error occurs during invokeAndWait process.
     */
    public void cleanup() throws Exception {
        // Off the event thread, the whole cleanup is rerun on the event thread and the caller
        // blocks until it ends; the nested call then takes the else branch.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        cleanup();
                    } catch (Exception e) {
                        // Errors inside the event-thread pass are logged rather than rethrown, so
                        // invokeAndWait returns normally even if cleanup failed there.
                        Trace.error(e);
                    }
                }
            });
        } else {
            if (Trace.isDebug1On()) {
                Trace.debug1("Cleaning up the monitor main controller");
            }
            contractListeners.clear();
            // Requires a prior initialize: containerController is null before it and after a first
            // cleanup, so a second cleanup throws here.
            containerController.cleanup();
            MonitorRefreshManager.get().stop();
            // Cleared last so that notifyContractLoaded and notifySlasDiscovered, which test for
            // null, stop forwarding after cleanup.
            containerController = null;
        }
    }

    /**
     * Notification method to indicate that a contract has been updated.<br>
     * Contract informations must be update in cache.<br>
     * 
     * @param the
     *            identifier of the contract that has been updated.
     */
    public void notifySlaUpdate(final Object slaId) {
        // Only contracts already cached are revalidated; unknown identifiers are ignored apart
        // from the debug trace.
        ContractTableEntity entity = MonitorContractCache.getInstance().getContractTableEntity(slaId);
        if (entity != null) {
            entity.validate();
            DetailDialogFactory.getInstance().refresh(slaId);
        } else if (Trace.isDebug1On()) {
            Trace.debug1("cannot find entity for slaId=" + slaId);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void notifySlasDiscovered(SlaVersion[] contracts, int type, boolean resync) {
        if (Trace.isDebug1On()) {
            Trace.debug1("Controller: adding " + contracts.length + " Contracts.");
        }
        // cache the contract objects
        // convert contract list to entity array
        TableEntity[] entities = new TableEntity[contracts.length];
        int entityIndex = 0;
        ContractTableEntity entity = null;
        final MonitorContractCache contractCache = MonitorContractCache.getInstance();
        SlaVersion contract = null;
        for (int index = 0; index < contracts.length; index++) {
            contract = contracts[index];
            if (contract != null) {
                Object id = contract.getSlaIdentifier();
                entity = contractCache.getContractTableEntity(id);
                // Entities already cached are reused as they are and not revalidated; only new
                // ones are computed here.
                if (entity == null) {
                    entity = new ContractTableEntity(contract);
                    contractCache.addContractTableEntity(contract.getSlaIdentifier(), entity);
                    // a new entity must be validated
                    entity.validate();
                }
                entities[entityIndex] = entity;
                entityIndex++;
            }
        }
        // Listeners are notified only while a container is set, i.e. between initialize and
        // cleanup.
        if (containerController != null) {
            Iterator listeners = contractListeners.iterator();
            SlaEntityListener listener = null;
            while (listeners.hasNext()) {
                listener = (SlaEntityListener) listeners.next();
                // A failing listener is logged and does not stop the remaining listeners from
                // being notified.
                try {
                    listener.addSlas(entities, type, resync);
                } catch (Exception ignored) {
                    Trace.error(ignored);
                }
            }
        } else {
            if (Trace.isDebug1On()) {
                // The error is traced only when debug level 1 is on; otherwise the dropped
                // notification is silent.
                Trace.error(new IllegalArgumentException("Container is null"));
            }
        }
    }

    /**
     * Notifies the deletion of a SLA.
     * 
     * @param the
     *            identifier of the SLA to delete.
     */
    public void notifySlaDeleted(Object slaId) {
        Object[] deleted = {slaId};
        DetailDialogFactory.getInstance().cleanUpSlas(deleted);
        // The returned list holds the identifiers, not the removed entities, so listeners receive
        // SLA ids.
        ArrayList entities = MonitorContractCache.getInstance().removeTableEntities(deleted);
        Iterator listeners = contractListeners.iterator();
        while (listeners.hasNext()) {
            ((SlaEntityListener) listeners.next()).removeSlas(entities);
        }
        // Throws if called before initialize or after cleanup, since containerController is then
        // null.
        containerController.refresh();
    }

    /**
     * {@inheritDoc}
     */
    public void notifyClauseElementChanged(Object contract) {
        ContractTableEntity entity = MonitorContractCache.getInstance().getContractTableEntity(contract);
        if (entity != null) {
            entity.validate();
        }
    }

    /**
     * Register a listener for contract tables.
     * 
     * @param the
     *            listener to register.
     */
    public void register(SlaEntityListener listener) {
        // Duplicates are ignored, so a listener registered twice is notified once and removed by
        // one unregister.
        if (!contractListeners.contains(listener)) {
            contractListeners.add(listener);
        }
    }

    /**
     * Remove a listener for contract tables.
     * 
     * @param the
     *            listener to remove.
     */
    public void unregister(SlaEntityListener listener) {
        contractListeners.remove(listener);
    }

    /**
     * Notifies that the contracts has been loaded.
     */
    public void notifyContractLoaded() {
        // Deferred to the event thread; the null check runs there, so a cleanup in between
        // suppresses the call.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (containerController != null) {
                    containerController.notifyContractLoaded();
                }
            }
        });
    }
}

// EOF
