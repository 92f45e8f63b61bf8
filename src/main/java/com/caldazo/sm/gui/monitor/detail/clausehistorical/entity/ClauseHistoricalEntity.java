/*
 * Defines the row contract shared by clause historical entities: column indexes 0 to 5 for
 * getValueAt, plus accessors for time, value, thresholds, clause levels, severity and unit, and a
 * hook that writes the entity's details into a Context. Implementations are also Comparable, so
 * lists of them can be sorted.
 */
package com.caldazo.sm.gui.monitor.detail.clausehistorical.entity;

import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.table.TableEntity;

public interface ClauseHistoricalEntity extends TableEntity, Comparable {

    public static final int START_IDX = 0;

    public static final int END_IDX = 1;

    public static final int KQI_IDX = 2;

    public static final int VIOLATION_IDX = 3;

    public static final int WARNING_IDX = 4;

    public static final int TIME_ZONE_IDX = 5;

    String getSnapshotIdentifier();

    Object getValueAt(int index);

    void validate();

    void setSeverity(int i);

    int getSeverity();

    int getUnitType();

    Context initializeContext(Context context);

    long getTime();

    Double getValue();
    
    Integer getOldClauseLevel();
    
    Integer getNewClauseLevel();

    Double getViolationThreshold();

    Double getWarningThreshold();
    
    String toStringDebug();
    
    String toString();

    int compareTo(Object o);

}
