/*
 * Links a KQI computation to the collector of one constituent model and answers that computation's
 * snapshot queries from it. subscribe gets or creates the collector through CollectorManager,
 * stores it with the subscriber and computation, and registers the computation on it as a periodic
 * or instant subscriber. Every query method and processSnapshot then rely on those stored fields,
 * so subscribe must run first. unsubscribe finds the collector again by model and removes the
 * computation recorded at subscribe time.
 */
package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.computation.exceptions.SubscriptionFailedException;
import com.caldazo.sm.combiner.server.CollectorManager;
import com.caldazo.sm.combiner.server.ComponentKqiCollector;
import com.caldazo.sm.combiner.server.InstantSubscriber;
import com.caldazo.sm.combiner.server.PeriodicSubscriber;
import com.caldazo.sm.combiner.server.ResourceSnapshotContainer;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * LegacyCollector - Provides logic for retrieving constituent data based on the subscriber type.
 * 
 */
public final class LegacyCollector implements ConstituentCollector, LegacySubscriber {

    /** Handler for processed snapshots */
    private ConstituentSubscriber subscriber = null;

    /**
     * Each subscribe call replaces this, so queries always go to the collector of the most
     * recently subscribed model.
     */
    private ComponentKqiCollector collector = null;

    private KQIComputation computation = null;

    /**
     * Maps each computation to itself; unsubscribe reads it to learn whether the computation was
     * registered here and as which kind of subscriber.
     */
    private Map computationSubscriberMappings = new HashMap();

    /*
     * (no-javadoc)
     * 
     * @see ConstituentCollector#subscribe(ConstituentSubscriber, IndicatorClass, KQIComputation)
     */
    public final void subscribe(ConstituentSubscriber subscriber, IndicatorClass model, KQIComputation computation)
        throws SubscriptionFailedException {
        try {
            this.subscriber = subscriber;
            this.collector = CollectorManager.getInstance().getOrCreateCollector(model);
            this.computation = computation;
            subscribe(this.collector, computation, this);
        } catch (CombinerException ex) {
            // A collector lookup failure becomes a subscription failure carrying the model name
            // and the original message.
            throw new SubscriptionFailedException(model.getName(), ex.getMessage());
        }
    }

    /**
     * Registers the computation with the collector as a periodic or instant subscriber.
     *
     * @param collector
     * @param computation
     * @param subscriber
     */
    private final void subscribe(ComponentKqiCollector collector, KQIComputation computation, LegacySubscriber subscriber) {
        // isPeriodic chooses the cast, so a periodic computation must implement PeriodicSubscriber
        // and an instant one InstantSubscriber, or the cast throws ClassCastException.
        if (computation.isPeriodic()) {
            computationSubscriberMappings.put(computation, computation);
            collector.addPeriodicSubscriber((PeriodicSubscriber) computation);
        } else {
            computationSubscriberMappings.put(computation, computation);
            collector.addInstantSubscriber((InstantSubscriber) computation);
        }
    }

    /*
     * (no-javadoc)
     * 
     * @see LegacySubscriber#processSnapshot(IndicatorSnapshot)
     */
    public final void processSnapshot(IndicatorSnapshot snapshot) {
        // Passes the snapshot unchanged to the handler given to subscribe.
        subscriber.processSnapshot(snapshot);
    }

    public final ResourceSnapshotContainer getSnapshots(TimeInterval timeInterval) {
        return collector.getSnapshots(timeInterval);
    }

    public final IndicatorSnapshot[] getSnapshots(Resource resource, TimeInterval timeInterval) {
        return collector.getSnapshots(resource, timeInterval);
    }

    public final IndicatorSnapshot[] getSnapshots(Resource resource, Resource breakdownResource, TimeInterval timeInterval) {
        return collector.getSnapshots(resource, breakdownResource, timeInterval);
    }

    /**
     * The latest-snapshot queries map to the collector's getMostRecent, while the most-previous
     * queries pass their time bounds straight through.
     */
    public final IndicatorSnapshot getLatestSnapshot(Resource resource) {
        return collector.getMostRecent(resource);
    }

    public ResourceSnapshotContainer getMostPreviousSnapshots(Date fromTime, Date toTime) {
        return collector.getMostPreviousSnapshots(fromTime, toTime);
    }

    public IndicatorSnapshot getMostPreviousSnapshot(Resource resource, Date fromTime, Date toTime) {
        return collector.getMostPreviousSnapshot(resource, fromTime, toTime);
    }

    public IndicatorSnapshot getMostPreviousSnapshot(Resource resource, Resource breakdownResource, Date fromTime, Date toTime) {
        return collector.getMostPreviousSnapshot(resource, breakdownResource, fromTime, toTime);
    }

    public final IndicatorSnapshot getLatestSnapshot(Resource resource, Resource breakdownResource) {
        return collector.getMostRecent(resource, breakdownResource);
    }

    public final ResourceSnapshotContainer getLatestSnapshots() {
        return collector.getMostRecent();
    }

    /*
     * (no-javadoc)
     * 
     * @see ConstituentCollector#unsubscribe(KQIComputation, IndicatorClass)
     */
    public void unsubscribe(KQIComputation computation, IndicatorClass model) {
        try {
            // Uses the collector for the given model rather than the stored field, so it still
            // targets the right collector after a later subscribe has replaced that field.
            ComponentKqiCollector collector = CollectorManager.getInstance().getOrCreateCollector(model);
            Object proxy = computationSubscriberMappings.get(computation);
            if (proxy != null) {
                // PeriodicSubscriber is tested first, so an object implementing both interfaces is
                // removed only as a periodic subscriber; a computation never subscribed here is
                // ignored.
                if (proxy instanceof PeriodicSubscriber) {
                    collector.unsubscribePeriodicKqi((PeriodicSubscriber) proxy);
                } else if (proxy instanceof InstantSubscriber) {
                    collector.unsubscribeInstantKqi((InstantSubscriber) proxy);
                }
            }
        } catch (CombinerException ex) {
            // A failed collector lookup ends the call quietly, with nothing unsubscribed.
            return;
        }
    }

}
