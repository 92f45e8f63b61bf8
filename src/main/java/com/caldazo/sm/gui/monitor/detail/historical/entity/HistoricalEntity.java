package com.caldazo.sm.gui.monitor.detail.historical.entity;

import com.caldazo.gui.control.table.renderer.CTTimeZoneDate;
import com.caldazo.sm.gui.cache.monitor.util.UnitRenderer;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.weight.WeightCell;
import com.caldazo.sm.gui.monitor.report.context.ReportContext;
import com.caldazo.sm.gui.monitor.table.SeverityCell;
import com.caldazo.sm.gui.monitor.table.TableEntity;
import com.caldazo.sm.gui.monitor.util.SLOHelper;

import java.util.Date;

/**
 * This class stores historical data for one period of a defined accuracy.<br>
 * It permits to store an historical value and to retrieve it.<br>
 */
public final class HistoricalEntity implements TableEntity, Comparable {
  /**
   * Column index of the display of the start date.<br>
   */
  public static final int START_IDX = 0;

  /**
   * Column index of the display of the end date.<br>
   */
  public static final int END_IDX = 1;

  /**
   * Column index of the display of the current value.<br>
   */
  public static final int VALUE_IDX = 2;

  /**
   * Column index of the display of the accuracy.<br>
   */
  public static final int ACCURACY_IDX = 4;

  /**
   * Column index of the display of the weight.<br>
   */
  public static final int WEIGHT_IDX = 3;

  /**
   * Column index of the display of the snapshot identifier.<br>
   */
  private static final int SNAPSHOT_IDX = 5;

  /**
   * Column index of the display of the timezone identifier of the dates (start/end).<br>
   */
  public static final int TIME_ZONE_IDX = 6;

  /**
   * Severity of this period.
   */
  private SeverityCell cell = new SeverityCell("", 0);

  /**
   * Identifier of the snapshot (may be null).<br>
   */
  private String snapshotIdentifier = null;

  /**
   * Raw value of the unit.<br>
   */
  private Double rawValue = null;

  /**
   * Time associated to this period.<br>
   */
  private long time = 0;

  /**
   * Start date of the period.<br>
   */
  private Date startDate = null;

  /**
   * End date of the period.<br>
   */
  private Date endDate = null;

  /**
   * Accuracy of the stored value.<br>
   */
  private Float accuracy = null;

  /**
   * Weight value.<br>
   */
  private WeightCell weight = null;

  /**
   * Time zone identifier for the start and end dates.<br>
   */
  private Integer timeZoneId = null;

  /**
   * Type of the unit used to store this value.<br>
   */
  private int unitType = -1;

  /**
   * Create an historical entity for a defined period and value.<br>
   * @param timeP time to store
   * @param startTimeP period start time to store
   * @param endTimeP period end time to store
   * @param rawValueP value to store
   * @param graphValueP value to display in the historical graph
   * @param snapshotIdentifierP snapshot identifier (may be null)
   * @param unitTypeP unit type of the value
   * @param weightUnitTypeP unit type of the weight
   * @param accuracyP accuracy of the value
   * @param modelP model used to render the cell value
   * @param timeZoneIdP time zone identifier of the start/end times
   */
  public HistoricalEntity(
    long timeP,
    long startTimeP,
    long endTimeP,
    double rawValueP,
    double graphValueP,
    String snapshotIdentifierP,
    int unitTypeP,
    int weightUnitTypeP,
    float accuracyP,
    String modelP,
    int timeZoneIdP) {
    time = timeP;

    // The raw value is kept unscaled, and getValue and setState read it; the converted value is
    // used only for sorting and display.
    rawValue = new Double(rawValueP);
    // Converted to the unit of unitTypeP, so graphValueP is never read and the sort order follows
    // this converted value.
    double graphValue = UnitRenderer.getInstance().getUnitValue(rawValueP, unitTypeP);
    snapshotIdentifier = snapshotIdentifierP;
    // Rows sort on the converted number, not on the rendered text set just below.
    cell.setSortCriterion(graphValue);
    cell.setValue(UnitRenderer.getInstance().getCellValue(modelP, rawValueP));

    startDate = new Date(startTimeP);
    endDate = new Date(endTimeP);
    accuracy = new Float(accuracyP);

    // The weight starts unset; setWeight supplies it later, so callers must set it before reading
    // it.
    weight = new WeightCell(weightUnitTypeP, false);

    timeZoneId = new Integer(timeZoneIdP);

    unitType = unitTypeP;

  }

  /**
   * Set the weight value of the current period.<br>
   * @param weightP value to set
   */
  public void setWeight(Number weightP) {
    // A null weight is stored as NaN, and initializeContext later passes that NaN on as
    // "weightValue".
    if (weightP != null) {
      weight.setWeight(weightP.doubleValue());
    } else {
      weight.setWeight(Double.NaN);
    }
  }

  /**
   * Return the snapshot identifier associated with this historical entity.<br>
   * @return the snapshot identifier or null if not existing.
   */
  public String getSnapshotIdentifier() {
    return snapshotIdentifier;
  }

  /**
   * Return the unit type.<br>
   * @return the unit type
   */
  public int getUnitType() {
    return unitType;
  }

  /**
   * Return value at column identified by given index.<br>
   *
   * @param _idx column index
   * @return the implementation returns :
   * <ul>
   * <li>{@link #START_IDX }: {@link CTTimeZoneDate} for the start date</li>
   * <li>{@link #END_IDX }: {@link CTTimeZoneDate} for the end date</li>
   * <li>{@link #VALUE_IDX }: {@link SeverityCell} containing the value</li>
   * <li>{@link #ACCURACY_IDX}: {@link Float} for the accuracy value of the stored value</li>
   * <li>{@link #WEIGHT_IDX}: {@link WeightCell} for the weight of the value</li>
   * <li>{@link #SNAPSHOT_IDX}: {@link String} for the snapshot identifier if any</li>
   * <li>{@link #TIME_ZONE_IDX}: {@link Integer} time zone identifier</li>
   * </ul>
   */
  public Object getValueAt(int _idx) {
    switch (_idx) {
      case VALUE_IDX :
        return cell;
      case WEIGHT_IDX :
        return weight;
      case ACCURACY_IDX :
        return accuracy;
      case START_IDX :
        // A new CTTimeZoneDate is built on each call, so the stored dates are never handed out for
        // a renderer to change.
        return new CTTimeZoneDate(startDate.getTime(), timeZoneId);
      case END_IDX :
        return new CTTimeZoneDate(endDate.getTime(), timeZoneId);
      case SNAPSHOT_IDX :
        return snapshotIdentifier;
      case TIME_ZONE_IDX:
        return timeZoneId;
    }

    // An index outside the seven columns gives null rather than an exception.
    return null;
  }

  /**
   * Not needed.<br>
   */
  public void validate() {

  }

  /**
   * Set the state of this row.<br>
   * This call makes internal calculation to get right state
   * from configuration and stored value.<br>
   *
   * @param _context context of the value i.e. threshold to validate
   */
  public void setState(Context _context) {
    Number violation = (Number) _context.getContext("violation");

    Number warning = (Number) _context.getContext("warning");

    Number type = (Number) _context.getContext("modelOperatorType");

    // If any threshold or the operator type is missing, the severity is left as it was, the one
    // from the constructor or from setSeverity.
    if ((violation == null) || (warning == null) || (type == null)) {
      return;
    }

    // Thresholds are compared with the raw value, not the converted sort value, so they must be in
    // raw units.
    cell.setSeverity(SLOHelper.
      getState(warning.doubleValue(),
      violation.doubleValue(),
      rawValue.doubleValue(),
      type.intValue()));
  }

  /**
   * Set the severity for this historical value.<br>
   */
  public void setSeverity(int severityP) {
    cell.setSeverity(severityP);
  }

  /**
   * Return the severity for this historical value.<br>
   */
  public int getSeverity() {
    return cell.getSeverity();
  }

  /**
   * {@inheritDoc} Setting information for this value.<br>
   * The following keys are set:
   * <ul>
   * <li>"snapshotId": the snapshot identifier</li>
   * <li>"kqiValue": {@link #rawValue}</li>
   * <li>"kqiAccuracy": accuracy of the value</li>
   * <li>"weightValue": weight of the value</li>
   * <li>"kqiStartTime": start date of the measured period</li>
   * <li>"kqiEndTime": end date of the measured period</li>
   * <li>"timeZoneId": time zone identifier of the start/end times</li>
   * </ul>
   */
  public Context initializeContext(Context _context) {
    // Every key is written even when its value is null, so earlier values in a reused context get
    // replaced.
    _context.setContext("snapshotId",
      snapshotIdentifier);
    _context.setContext("kqiValue",
      rawValue);
    _context.setContext("kqiStartTime",
      startDate);
    _context.setContext("kqiEndTime",
      endDate);
    _context.setContext("kqiAccuracy",
      accuracy);
    _context.setContext("weightValue",
      new Double(weight.getWeight()));
    _context.setContext("timeZoneId",
      timeZoneId);

    // Validation runs only after all keys are set, so it sees the whole period.
    ReportContext.validate(_context);

    return _context;
  }

  /**
   * Return the time.<br>
   * @return the time associated to this period
   */
  public long getTime() {
    return time;
  }

  /**
   * Return the effective value associated with this entity.
   * The format depends of the unit type associated with this entity, so the value may be adjusted.
   *
   * @return value associated with this entity.
   */
  public Double getValue() {
    // unit type 4 stores ratios that are displayed as percentages
    if (getUnitType() == 4) {
      // For example, a stored ratio of 0.25 is returned as 25.0.
      return rawValue * 100d;
    }

    return rawValue;
  }

  /**
   * Return a string containing internals of this entity for debug purposes.<br>
   * @return string containing internals of this entity for debug purposes.
   */
  public String toStringDebug() {
    return toString();
  }

  /**
   * Return a human readable string containing the time, value, displayed value and severity.<br>
   * @return human readable string containing the time, value, displayed value and severity
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(time);
    buffer.append(' ');
    buffer.append(rawValue);
    buffer.append(' ');
    buffer.append(cell.getSortCriterion());
    buffer.append(' ');
    buffer.append(cell.getSeverity());
    buffer.append(' ');
    return buffer.toString();
  }

  /**
   * Compare the time of this entity with the one passed.<br>
   *
   * @param _o instance to compare with (as the time it is).
   * @return <code>-1</code> if local time is before <code>_o</code> time, <code>1</code> otherwise.
   */
  public int compareTo(Object _o) {
    // Throws ClassCastException for any other type; only time is compared, so sorting is by time
    // alone.
    HistoricalEntity o = (HistoricalEntity) _o;

    if (this == o) {
      return 0;
    }

    // Equal times give 1 both ways, so two different entities with the same time never compare as
    // 0; this breaks the compareTo contract, and sorted sets keep both.
    if (this.time < o.time) {
      return -1;
    }

    return 1;
  }
}
