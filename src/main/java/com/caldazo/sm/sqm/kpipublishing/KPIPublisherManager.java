package com.caldazo.sm.sqm.kpipublishing;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.sqm.shared.component.KPISubscriber;
import com.caldazo.sm.sqm.shared.component.KPISubscriberRegistration;
import com.caldazo.sm.sqm.tuningparams.ParameterManager;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;

import java.util.HashMap;

/**
 * Manages the subscription, caching and distribution of all KPISubscriber implementations.
 * 
 */
public class KPIPublisherManager implements KPISubscriberRegistration, SupplierInterface {

    protected CTLogger category = null;

    /**
     * Cache to keep track of and provide access to all the {@link KPIMessageProcessor}s which are responsible for
     * receiving and dispatching messages for that {@link com.caldazo.sm.shared.interfaces.datasource.DataSource}.
     * 
     */
    protected HashMap processors = null;

    /**
     * Handle to the parameter manager
     */
    private ParameterManager paramManager = null;

    /**
     * Creates the manager and registers it with the component manager as
     * {@link KPISubscriberRegistration} and {@link SupplierInterface}.
     */
    public KPIPublisherManager() {
        super();
        category = LoggingManager.getLogger(getClass());
        paramManager = ParameterManagerImpl.getParameterManager();

        if (category.isDebug1On()) {
            category.debug1(new StringBuffer().append(
                    "KPIPublisherManager got parameter manager handle:").append(paramManager)
                    .toString());
        }

        ComponentManager componentManager = ComponentManager.getInstance();
        // The Class objects are loaded by name on first use and cached in static fields for later
        // instances.
        componentManager.register(
                kpiSubscriberRegistrationClass != null
                        ? kpiSubscriberRegistrationClass
                        : (kpiSubscriberRegistrationClass = classForName("com.caldazo.sm.sqm.shared.component.KPISubscriberRegistration")),
                this);
        componentManager.register(supplierInterfaceClass != null
                ? supplierInterfaceClass
                : (supplierInterfaceClass = classForName("com.caldazo.sm.sqm.kpipublishing.SupplierInterface")),
                this);

        // The map is created after registration, so a component calling back during registration
        // would find processors null.
        this.processors = new HashMap();
    }

    /**
     * Returns the instance of the {@link KPIMessageProcessor} that is responsible for receiving and distributing
     * messages corresponding to the given {@link com.caldazo.sm.shared.interfaces.datasource.DataSource}.
     * 
     * @param dataSource -
     *            the {@link com.caldazo.sm.shared.interfaces.datasource.DataSource} for which this
     *            {@link KPIMessageProcessor} is to be retrieved
     * @return the instance of the {@link KPIMessageProcessor} that is responsible for receiving and distributing
     *         messages corresponding to the given {@link com.caldazo.sm.shared.interfaces.datasource.DataSource}.
     */
    public KPIMessageProcessor getKPIMessageProcessor(DataSource dataSource) {

        // Keys rely on DataSource equals and hashCode; the map is unsynchronized.
        KPIMessageProcessor processor = (KPIMessageProcessor) this.processors.get(dataSource);

        // Created on demand, so asking for a processor also creates it and keeps it for the life
        // of this manager.
        if (processor == null) {
            processor = new KPIMessageProcessor(dataSource);
            this.processors.put(dataSource, processor);
        }

        return (processor);
    }

    /**
     * Registers a KPISubscriber to receive KPIMessages for the {@link com.caldazo.sm.shared.interfaces.datasource.DataSource}
     * argument. Uses the delegate register({@link KPISubscriber}) with the respective
     * {@link com.caldazo.sm.sqm.kpipublishing.KPIMessageProcessor}.
     * 
     * @param dataSource -
     *            the DataSource for this KPISubscriber
     * @param kpiSubscriber -
     *            the KPISubscriber to register to receive {@link Message KPIMessages}
     */
    public void register(DataSource dataSource, KPISubscriber kpiSubscriber) {

        KPIMessageProcessor processor = getKPIMessageProcessor(dataSource);

        processor.register(kpiSubscriber);
    }

    private static Class kpiSubscriberRegistrationClass, supplierInterfaceClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception is converted to a linkage error, keeping the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
