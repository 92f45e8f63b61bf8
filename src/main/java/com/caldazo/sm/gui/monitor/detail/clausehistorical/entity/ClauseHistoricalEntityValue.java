/*
 * Holds one clause assessment as a table row and chart point. The constructor stores the raw value
 * in base units, converts the value and both thresholds through UnitRenderer for display and
 * sorting, and derives a severity from the new clause level into a SeverityCell. getValueAt
 * exposes the dates in the assessment's time zone, the cell, the thresholds and the zone id by the
 * interface column indexes. initializeContext copies the identifying fields into a Context for the
 * drilldown menus, and compareTo orders entries by time.
 */
package com.caldazo.sm.gui.monitor.detail.clausehistorical.entity;

import com.caldazo.gui.control.table.renderer.CTTimeZoneDate;
import com.caldazo.sm.gui.cache.monitor.util.UnitRenderer;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.caldazo.sm.gui.monitor.report.context.ReportContext;
import com.caldazo.sm.gui.monitor.table.SeverityCell;

import java.util.Date;

/**
 * Clause assessment value used in clause historical data.
 */
public final class ClauseHistoricalEntityValue implements ClauseHistoricalEntity {
    // timezone id
    private Integer timeZoneId = null;

    // severity indicator
    private SeverityCell cell = new SeverityCell("", 0);

    private String snapshotIdentifier = null;

    private Double kqiValue = null;

    private Double rawValue = null;

    /**
     * Sort key and chart x position; ClauseHistoricalService passes the end time here.
     */
    private long time = 0;

    private Date startDate = null;

    private Date endDate = null;

    private int unitType = -1;

    private Double violationThreshold = null;

    private Double warningThreshold = null;

    private Integer oldClauseLevel = null;

    private Integer newClauseLevel = null;

    private HistoricalEntity ent = null;

    /**
     * <DL>
     * <DT><B>Purpose:</B>
     * <DD> constructor.
     * </DL>
     * 
     * @param time
     *            time as long
     * @param startTime
     * @param endTime
     * @param rawValue
     *            value in base kpi unit
     * @param graphValue
     *            value to be used in graph
     * @param snapshotId
     * @param unitType
     *            kpi unit type
     * @param model
     * @param timeZoneId
     * @param violationThreshold
     * @param warningThreshold
     * @param oldClauseLevel
     * @param newClauseLevel
     */
    public ClauseHistoricalEntityValue(long time, long startTime, long endTime,
            double rawValue, double graphValue, String snapshotId,
            int unitType, String model, int timeZoneId,
            Double violationThreshold, Double warningThreshold, Integer oldClauseLevel, Integer newClauseLevel) {
        // define the attributes
        this.time = time;
        // rawValue keeps the unconverted number for getValue and initializeContext, while the cell
        // sorts by the unit-converted value.
        this.rawValue = new Double(rawValue);
        double sortCriterion = UnitRenderer.getInstance().getUnitValue(
                rawValue, unitType);
        snapshotIdentifier = snapshotId;
        cell.setSortCriterion(sortCriterion);
        cell.setValue(UnitRenderer.getInstance().getCellValue(model, rawValue));
        startDate = new Date(startTime);
        endDate = new Date(endTime);
        this.timeZoneId = new Integer(timeZoneId);
        // A threshold stays null when absent, so getValueAt returns null for its column; a
        // threshold that is present is converted with the same unit type as the value.
        if (violationThreshold != null)
            this.violationThreshold = UnitRenderer.getInstance().getUnitValue(
                    violationThreshold.doubleValue(), unitType);
        if (warningThreshold != null)
            this.warningThreshold = UnitRenderer.getInstance().getUnitValue(
                    warningThreshold.doubleValue(), unitType);
        this.oldClauseLevel = oldClauseLevel;
        this.newClauseLevel = newClauseLevel;
        this.unitType = unitType;

        updateSeverity();
    }

    /**
     * <DL>
     * <DT><B>Purpose:</B>
     * <DD> update severity according to clause's new level
     * </DL>
     */
    private void updateSeverity() {
        // Severity comes only from the new clause level: 20 maps to 2, 10 to 3 and 0 to 5, while
        // null or any other level keeps 6; for example, a clause moving to level 10 gets severity
        // 3.
        int severity = 6;
        if (newClauseLevel != null) {
            switch(newClauseLevel.intValue()) {
                case 20: {
                    // error
                    severity = 2;
                    break;
                }
                case 10: {
                    // warning
                    severity = 3;
                    break;
                }
                case 0: {
                    // ok
                    severity = 5;
                    break;
                }
            }
        }
        cell.setSeverity(severity);
    }

    public String getSnapshotIdentifier() {
        return snapshotIdentifier;
    }

    public Object getValueAt(int column) {
        switch (column) {
        case ClauseHistoricalEntityValue.START_IDX: {
            // Each call builds a new CTTimeZoneDate, so the displayed time uses the assessment's
            // own zone id.
            return new CTTimeZoneDate(startDate.getTime(), timeZoneId);
        }
        case ClauseHistoricalEntityValue.END_IDX: {
            return new CTTimeZoneDate(endDate.getTime(), timeZoneId);
        }
        case ClauseHistoricalEntityValue.KQI_IDX: {
            return cell;
        }
        case ClauseHistoricalEntityValue.VIOLATION_IDX: {
            return this.violationThreshold;
        }
        case ClauseHistoricalEntityValue.WARNING_IDX: {
            return this.warningThreshold;
        }
        case ClauseHistoricalEntityValue.TIME_ZONE_IDX: {
            return this.timeZoneId;
        }
        // Indexes outside 0 to 5 return null.
        default: {
            return null;
        }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.sm.gui.monitor.table.TableEntity#validate()
     */
    public void validate() {
        // already done in constructor
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.sm.gui.monitor.table.TableEntity#setSeverity(int)
     */
    public void setSeverity(int newValue) {
        // already done in constructor
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.sm.gui.monitor.table.TableEntity#getSeverity()
     */
    public int getSeverity() {
        return cell.getSeverity();
    }

    public int getUnitType() {
        return unitType;
    }

    /**
     * Writes the snapshot id, the unconverted value, the start and end dates and the zone id into
     * the given context, runs ReportContext.validate on it and returns the same object.
     */
    public Context initializeContext(Context context) {
        context.setContext("snapshotId", this.snapshotIdentifier);
        context.setContext("kqiValue", rawValue);
        context.setContext("kqiStartTime", this.startDate);
        context.setContext("kqiEndTime", this.endDate);
        context.setContext("timeZoneId", this.timeZoneId);
        ReportContext.validate(context);
        return context;
    }

    /**
     * get entity time as long
     * 
     * @return time
     */
    public long getTime() {
        return time;
    }

    /**
     * get raw value in base kpi unit, scaled by 100 for percentage units
     * 
     * @return value
     */
    public Double getValue() {
        // Unit type 4 is multiplied by 100, so a raw 0.875 gives 87.5; every other type returns
        // the stored raw value unchanged.
        if (this.getUnitType() == 4) {
            return new Double(this.rawValue.doubleValue() * 100);
        } else {
            return this.rawValue;
        }
    }

    public Integer getOldClauseLevel() {
        return this.oldClauseLevel;
    }

    public Integer getNewClauseLevel() {
        return this.newClauseLevel;
    }

    public String toStringDebug() {
        return this.toString();
    }

    /**
     * Gives the time, raw value, sort criterion and severity separated by spaces, with a trailing
     * space.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(this.time);
        buf.append(' ');
        buf.append(this.rawValue);
        buf.append(' ');
        buf.append(this.cell.getSortCriterion());
        buf.append(' ');
        buf.append(this.cell.getSeverity());
        buf.append(' ');
        return buf.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object) use time as
     *      criterion
     */
    public int compareTo(Object other) {
        // Only another ClauseHistoricalEntityValue may be passed, or the cast throws
        // ClassCastException. The method returns 0 only for the same object; otherwise an earlier
        // time gives -1, and an equal or later time gives 1.
        ClauseHistoricalEntityValue o = (ClauseHistoricalEntityValue) other;
        if (this == o)
            return 0;
        if (this.time < o.time)
            return -1;
        else
            return 1;
    }

    public Double getViolationThreshold() {
        return violationThreshold;
    }

    public Double getWarningThreshold() {
        return warningThreshold;
    }
}
