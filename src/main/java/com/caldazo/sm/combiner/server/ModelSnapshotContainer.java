/*
 * Groups indicator snapshots by the name of their indicator class, with one
 * ResourceSnapshotContainer per model name. A container is created the first time a snapshot of
 * that model arrives, and it gets the temporal-awareness flag chosen at construction. Every method
 * except putAll locks this object. putAll takes the lock once per element, so other threads can
 * interleave with it. iterator returns the map's live values view.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModelSnapshotContainer {
    private final Map containers = new HashMap();

    /**
     * Passed unchanged to every ResourceSnapshotContainer that put creates. The no-argument
     * constructor sets it to true.
     */
    private boolean isTemporallyAware = true;

    public ModelSnapshotContainer() {
        this(true);
    }

    public ModelSnapshotContainer(final boolean isTemporallyAware) {
        this.isTemporallyAware = isTemporallyAware;
    }

    public synchronized void put(final IndicatorSnapshot snapshot) {
        // Null snapshots are silently dropped.
        if (null == snapshot) {
            return;
        }

        final IndicatorClass indicatorClass = snapshot.getIndicator().getIndicatorClass();
        final String modelName = indicatorClass.getName();
        ResourceSnapshotContainer container = (ResourceSnapshotContainer) containers
                .get(modelName);

        if (container == null) {
            container = new ResourceSnapshotContainer(indicatorClass, isTemporallyAware);
            containers.put(modelName, container);
        }
        container.put(snapshot, false);
    }

    /**
     * Replaces any existing container with the same model name, discarding the snapshots that
     * container held.
     */
    public synchronized void put(final ResourceSnapshotContainer container) {
        containers.put(container.getIndicatorClass().getName(), container);
    }

    public void putAll(final IndicatorSnapshot[] snapshots) {
        for (int i = 0, size = snapshots.length; i < size; i++) {
            put(snapshots[i]);
        }
    }

    /**
     * Returns null until a snapshot of that model has been stored.
     */
    public synchronized ResourceSnapshotContainer get(
            final IndicatorSnapshot snapshot) {
        final String modelName = snapshot.getIndicator().getIndicatorClass().getName();

        return (ResourceSnapshotContainer) containers.get(modelName);
    }

    public synchronized ResourceSnapshotContainer get(final String modelName) {
        return (ResourceSnapshotContainer) containers.get(modelName);
    }

    public synchronized Iterator iterator() {
        return containers.values().iterator();
    }

    public synchronized int size() {
        return containers.size();
    }
}
