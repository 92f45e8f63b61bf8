package com.caldazo.sm.sqm.indicmgmt;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorCreator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorLookup;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.indicmgmt.kpi.KPIIndicatorManager;
import com.caldazo.sm.sqm.indicmgmt.kqi.KQIIndicatorManager;

import java.util.Map;

/**
 * Dispatches on IndicatorClass.isPromoted(): non-promoted classes are KPIs handled by
 * KPIIndicatorManager, promoted classes are KQIs handled by KQIIndicatorManager.
 */
public class IndicatorManager implements IndicatorLookup, IndicatorCreator {
    private final CTLogger category = LoggingManager.getLogger(this.getClass());

    /**
     * Class Responcible for the management of the KQIs
     */
    private final KQIIndicatorManager kqiIndicatorManager = new KQIIndicatorManager();

    /**
     * Class Responcible for the management of the KPIs
     */
    private final KPIIndicatorManager kpiIndicatorManager = new KPIIndicatorManager();

    /**
     * Create a new IndicatorManager and register it as IndicatorLookup and IndicatorCreator
     */
    public IndicatorManager() {
        ComponentManager cm = ComponentManager.getInstance();

        // Each class$... field is filled on first use and then reused, so the interface Class is
        // looked up by name at most once per field.
        cm.register(class$com$caldazo$sm$shared$interfaces$indicator$IndicatorLookup == null ? (class$com$caldazo$sm$shared$interfaces$indicator$IndicatorLookup = class$(
                        "com.caldazo.sm.shared.interfaces.indicator.IndicatorLookup"))
                                                                                             : class$com$caldazo$sm$shared$interfaces$indicator$IndicatorLookup,
                   this);
        // Registered under both interfaces, so lookups for either one reach this same instance.
        cm.register(class$com$caldazo$sm$shared$interfaces$indicator$IndicatorCreator == null ? (class$com$caldazo$sm$shared$interfaces$indicator$IndicatorCreator = class$(
                        "com.caldazo.sm.shared.interfaces.indicator.IndicatorCreator"))
                                                                                               : class$com$caldazo$sm$shared$interfaces$indicator$IndicatorCreator,
                   this);
    }

    /**
     * Retrieves a matching indicator without creating one.
     * If the KPI cache policy is off, no KPI is returned.
     *
     * @param indicatorClass
     * @param resource
     * @return Indicator
     */
    public Indicator getIndicator(IndicatorClass indicatorClass, Resource resource) {
        if (indicatorClass == null) {
            throw new IllegalArgumentException("indicatorClass is null");
        }

        if (resource == null) {
            throw new IllegalArgumentException("resource is null");
        }

        if (category.isDebug4On()) {
            category.debug4("getIndicator: indicatorClass=" + indicatorClass.getName() + " resource=" +
                            resource.getName());
        }

        // KPI lookups do not take this object's lock; KPIIndicatorManager locks on itself.
        if (!indicatorClass.isPromoted()) {
            return kpiIndicatorManager.getKPI(indicatorClass, resource);
        }

        // All KQI get and create calls in this class run under the lock on this object, so they
        // never overlap one another.
        synchronized (this) {
            return kqiIndicatorManager.getKQI(indicatorClass, resource);
        }
    }

    /**
     * Not implemented.
     *
     * @param indicatorClass
     * @param resource
     * @param kqiParams
     * @return Indicator
     */
    public Indicator getIndicator(IndicatorClass indicatorClass, Resource resource, Map kqiParams) {
        if (indicatorClass == null) {
            throw new IllegalArgumentException("indicatorClass is null");
        }

        if (resource == null) {
            throw new IllegalArgumentException("resource is null");
        }

        // Both arguments are checked first, so a null argument gives IllegalArgumentException and
        // anything else gives RuntimeException.
        throw new RuntimeException("Not implemented");
    }

    /**
     * Creates an indicator; KPIs may be reused from the cache.
     *
     * @param indicatorClass
     * @param resource
     * @return Indicator
     */
    public Indicator createIndicator(IndicatorClass indicatorClass, Resource resource) {
        if (indicatorClass == null) {
            throw new IllegalArgumentException("indicatorClass is null");
        }

        if (resource == null) {
            throw new IllegalArgumentException("resource is null");
        }

        // KPIs are never refused for anonymous resources; only the KQI path below checks
        // isAnonymous().
        if (!indicatorClass.isPromoted()) {
            return kpiIndicatorManager.getOrCreateKPI(indicatorClass, resource);
        }

        Indicator indicator = null;
        synchronized (this) {
            // The anonymous check runs inside the lock, so no KQI creation starts for an anonymous
            // resource.
            if (resource.isAnonymous()) {
                throw new IllegalArgumentException("Cannot create KQIs for annonymous resources");
            }

            indicator = kqiIndicatorManager.createKQI(indicatorClass, resource);
        }

        return indicator;
    }

    /**
     * Not implemented.
     *
     * @param indicatorClass
     * @param resource
     * @param name
     * @param indicatorComputation
     * @return Indicator
     */
    public Indicator createIndicator(IndicatorClass indicatorClass, Resource resource, String name,
                                     Map indicatorComputation) {
        if (indicatorClass == null) {
            throw new IllegalArgumentException("indicatorClass is null");
        }

        if (resource == null) {
            throw new IllegalArgumentException("resource is null");
        }

        throw new RuntimeException("Not implemented");
    }

    /**
     * Retrieves a matching  indicator;
     * if one was not found then it creates a new  one.
     *
     * @param indicatorClass
     * @param resource
     * @return Indicator
     */
    public Indicator getOrCreateIndicator(IndicatorClass indicatorClass, Resource resource) {
        // There are no null checks here, so a null indicatorClass fails with NullPointerException
        // instead of IllegalArgumentException.
        if (!indicatorClass.isPromoted()) {
            return kpiIndicatorManager.getOrCreateKPI(indicatorClass, resource);
        }

        if (category.isDebug4On()) {
            category.debug4("getOrCreateIndicator: indicatorClass=" + indicatorClass.getName() + " resource=" +
                            resource.getName());
        }

        // Unlike getIndicator and createIndicator, this KQI call is not made under the lock on
        // this object.
        return kqiIndicatorManager.getOrCreateKQI(indicatorClass, resource);
    }

    // Loads a class by name, turning a missing class into NoClassDefFoundError
    static Class class$(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            // initCause keeps the ClassNotFoundException as the cause of the error; the cast is
            // needed because initCause returns Throwable.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(x1);
        }
    }

    static Class class$com$caldazo$sm$shared$interfaces$indicator$IndicatorLookup =
        null;

    static Class class$com$caldazo$sm$shared$interfaces$indicator$IndicatorCreator =
        null;
}
