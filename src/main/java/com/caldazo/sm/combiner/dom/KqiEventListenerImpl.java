/*
 * Each event's entity is read as a KQIValue. Events for models the data cache manager knows as
 * combined are dropped, and so is every event type other than "Update". For an update, the model's
 * indicator class comes from the model lag time mapper, and the KQI's resource must resolve
 * through CombinerServer. Only then is a CombinerSnapshot pairing the KQI with that indicator
 * class added. Apart from a null event, every failure is logged and not rethrown.
 */
package com.caldazo.sm.combiner.dom;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.combiner.server.CollectorManager;
import com.caldazo.sm.combiner.server.CombinerServer;
import com.caldazo.sm.combiner.server.CombinerSnapshot;
import com.caldazo.sm.combiner.server.DataCacheManager;
import com.caldazo.sm.combiner.server.ModelLagTimeMapper;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.rmi.RemoteException;

/**
 * Listens for KQI update events of simple (non-combined) models and passes
 * them as snapshots to the collector manager.
 */
public final class KqiEventListenerImpl implements EventListener {

    private final static CTLogger category = LoggingManager.getLogger(KqiEventListenerImpl.class);

    private final CollectorManager collectorManager;
    private final DataCacheManager modelManager;
    /**
     * Static and filled once when the class loads. It is looked up with the same key that
     * CombinedKQIModelEventListenerImpl uses when it registers created simple models.
     */
    private static ModelLagTimeMapper simpleModelLookup = null;

    static {
        ComponentManager componentManager = ComponentManager.getInstance();
        simpleModelLookup = (ModelLagTimeMapper) componentManager.getImplementation(ModelLagTimeMapper.class);
    }

    /* ------------------------
     * Constructor
     * ------------------------
     */
    public KqiEventListenerImpl(final DataCacheManager modelManager) throws CombinerException {

        category.debug4("KqiEventListenerImpl()");

        // The collector manager is a shared instance fetched once, while the data cache manager
        // comes from the caller.
        this.collectorManager = CollectorManager.getInstance();
        this.modelManager = modelManager;
    }

    /* ----------------------------------------------------------------
     * Public Methods
     * ----------------------------------------------------------------
     */
    /**
     * Called on receiving an event
     * 
     * @param event
     *                to be processed
     * @throws RemoteException
     *                if the event is null
     */
    public void event(Event event) throws RemoteException {
        if((event == null)) {
            category.debug1("KqiEventListenerImpl::event - Null Event Receieved");
            throw new RemoteException("Null Event Receieved");
        }
        try {
            // What type of event do we have?
            String eventTypeStr = event.getEventType();
            if(category.isDebug3On()) {
                category.debug3("Got event of type - " + event.getEventType() + " from " + event.getServerDN());
            }

            // Get the Entity Value from the OM Event
            KQIValue kqi = (KQIValue) event.getEntityValue();

            // A wrong entity type or a null entity ends in the generic catch below and is only
            // logged.
            String theKqiModelName = kqi.getModelName();

            // events of combined models are not handled here
            if(this.modelManager.getCombinedKqiModel(theKqiModelName) != null) {
                // This check comes before the event type check, so KQIs of combined models are
                // dropped whatever their event type.
                return;
            }

            // only update events are allowed
            if(eventTypeStr.equals("Update")) {
                // Null means the mapper has no entry for this model name, so the event cannot be
                // paired with an indicator class and is skipped.
                IndicatorClass theIndicatorClass = this.simpleModelLookup.getModel(theKqiModelName);

                if(theIndicatorClass == null) {
                    if(category.isDebug2On())
                        category.debug2("Unable to process KQI event related to adapter model <"
                                + theKqiModelName + ">. Combiner restart problably required.");

                    return;
                }

                String theResName = kqi.getResourceName();
                String theResType = kqi.getResourceType();

                //Check if Resource exists
                Resource mainResource = null;
                try {
                    // Lookup errors are swallowed and treated the same as a resource that does not
                    // exist.
                    mainResource = CombinerServer.resolveResource(theResName, theResType);
                } catch(Exception ex) {
                    //do nothing
                }

                if(mainResource == null) {
                    // The model name, resource name and resource type identify the dropped KQI in
                    // warning 60.
                    Object[] ctxData = { theKqiModelName, theResName, theResType };
                    // warning code 60: aggregated resource not found
                    category.warn(60, ctxData);
                    return;
                }

                // Reached only when the model is not combined, the mapper knows it, and its
                // resource resolves.
                this.collectorManager.addSnapshot(new CombinerSnapshot(kqi, theIndicatorClass));
                if(category.isDebug4On()) {
                    category.debug4("Added a new snapshot to collector manager for " + theKqiModelName
                            + ", resource is <" + theResName + ">");
                }
            } else {
                if(category.isDebug4On()) {
                    category.debug4("Unexpected event type received " + eventTypeStr);
                }
            }

        } catch(CombinerException e) {
            // All three handlers only log, so no failure after the null check reaches the event
            // source. The last handler also catches runtime errors such as a failed cast.
            category.error(e);
        } catch(OMException ex) {
            category.error(ex);
        } catch(Exception ex) {
            category.error(ex);
        }
    }

    public void endPackage() {
    }

    public void startPackage() {
    }
}
