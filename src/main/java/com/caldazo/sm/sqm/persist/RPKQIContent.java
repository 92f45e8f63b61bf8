/*
 * Read-only view of one indicator snapshot for persistence; each getter reads its value from the
 * snapshot, its indicator, indicator class or resource at call time rather than copying it. The
 * breakdown resource is taken once in the constructor, and the GI getters prefer it over the
 * indicator's own resource. Whether the GI values are returned at all depends on flags of the
 * owning RPKQIPersistenceManager, read on every call.
 */
package com.caldazo.sm.sqm.persist;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Date;

public final class RPKQIContent {
    private final IndicatorSnapshot snapshot;
    private final Resource br;
    private final Object key;
    private final RPKQIPersistenceManager mgr;

    RPKQIContent(IndicatorSnapshot snapshot, Object key, RPKQIPersistenceManager mgr) {
        this.snapshot = snapshot;
        this.key = key;
        // The snapshot must be non-null because it is dereferenced here; a null breakdown resource
        // is allowed and means there is no breakdown.
        this.br = snapshot.getBreakdownResource();
        this.mgr = mgr;
    }

    public Object getSnapshotKey() {
        return key;
    }

    public String getModelName() {
        return snapshot.getIndicator().getIndicatorClass().getName();
    }

    public Object getModelPKUID() {
        return snapshot.getIndicator().getIndicatorClass().getModelPKUID();
    }

    public Date getStartTime() {
        return snapshot.getTimeInterval().getStart();
    }

    public Date getComputeTime() {
        return snapshot.getSLMComputeTime();
    }

    public Date getEndTime() {
        return snapshot.getTimeInterval().getEnd();
    }

    public String getBatch() {
        return snapshot.getBatch().getBatchId();
    }

    public Number getValue() {
        return snapshot.getValue();
    }

    public String getResourceType() {
        return snapshot.getIndicator().getResource().getResourceType().getName();
    }

    public String getResourceName() {
        return snapshot.getIndicator().getResource().getName();
    }

    public Integer getKQIUnit() {
        return snapshot.getIndicator().getIndicatorClass().getUnit();
    }

    public String getGI() {

        if (mgr.persistGIString) {
            // Null when the manager does not persist the GI string; otherwise the breakdown
            // resource's GI if one exists, else the indicator resource's GI.
            return br == null ? snapshot.getIndicator().getResource().getGI() : br.getGI();
        }

        return null;
    }

    public Long getGIId() {

        if (mgr.persistGIId) {
            // Same choice as getGI, controlled by the persistGIId flag instead.
            return br == null ? snapshot.getIndicator().getResource().getGIId() : br.getGIId();
        }

        return null;
    }

    /**
     * Both breakdown getters return null when the snapshot has no breakdown resource.
     */
    public String getBreakdownName() {
        return br == null ? null : br.getName();
    }

    public String getBreakdownType() {
        return (br == null ? null : br.getResourceType().getName());
    }

    public Float getAccuracy() {
        return snapshot.getAccuracy();
    }

    public Double getWeight() {
        return snapshot.getWeight();
    }

    public Integer getTimezone() {
        return snapshot.getTimezone();
    }
}
