/*
 * Adapts a KQI historical entity to the clause historical row contract, so that KQI points can be
 * handled like clause entries. Most calls pass straight to the wrapped entity. Clause levels and
 * thresholds are not taken from it and always return null.
 */
package com.caldazo.sm.gui.monitor.detail.clausehistorical.entity;

import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;

public class ClauseKQIHistoricalEntityValue implements ClauseHistoricalEntity {
    /**
     * Wrapped entity; it must be non-null, because every delegating method dereferences it.
     */
    HistoricalEntity kqiEntity = null;

    public ClauseKQIHistoricalEntityValue(HistoricalEntity kqiValue) {
        this.kqiEntity = kqiValue;
    }

    public int compareTo(Object other) {
        return kqiEntity.compareTo(other);
    }

    public Integer getNewClauseLevel() {
        return null;
    }

    public Integer getOldClauseLevel() {
        return null;
    }

    public int getSeverity() {
        return kqiEntity.getSeverity();
    }

    public String getSnapshotIdentifier() {
        return kqiEntity.getSnapshotIdentifier();
    }

    public long getTime() {
        return kqiEntity.getTime();
    }

    public Double getValue() {
        // Copies the wrapped value into a new Double; a null value from the wrapped entity makes
        // this throw.
        return new Double(kqiEntity.getValue().doubleValue());
    }

    public Object getValueAt(int index) {
        // maps clause columns to the wrapped KQI entity columns
        switch (index) {
        case ClauseHistoricalEntity.START_IDX:
            return kqiEntity.getValueAt(0);
        case ClauseHistoricalEntity.END_IDX:
            return kqiEntity.getValueAt(1);
        case ClauseHistoricalEntity.KQI_IDX:
            return kqiEntity.getValueAt(2);
        case ClauseHistoricalEntity.TIME_ZONE_IDX:
            return kqiEntity.getValueAt(6);
        default:
            return null;
        }
    }

    public Context initializeContext(Context context) {
        return kqiEntity.initializeContext(context);
    }

    public void setSeverity(int severity) {
        kqiEntity.setSeverity(severity);
    }

    public String toStringDebug() {
        return kqiEntity.toStringDebug();
    }

    public void validate() {
        kqiEntity.validate();
    }

    public Double getViolationThreshold() {
        return null;
    }

    public Double getWarningThreshold() {
        return null;
    }

    /* (non-Javadoc)
     * 
     * @see com.caldazo.sm.gui.monitor.table.TableEntity#getUnitType() */
    public int getUnitType() {
        return kqiEntity.getUnitType();
    }

}
