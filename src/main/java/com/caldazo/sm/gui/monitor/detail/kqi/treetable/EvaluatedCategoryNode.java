/*
 * Category node that also carries an aggregated service quality cell, shown in column 2. Its
 * validate first validates each child entity, then folds their severities and counters into that
 * cell, which the root node later reads.
 */
package com.caldazo.sm.gui.monitor.detail.kqi.treetable;

import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;

import java.util.Iterator;

public class EvaluatedCategoryNode extends CategoryNode {

  private ServiceQualityCell severity = new ServiceQualityCell();

  protected static final String AGG_DECORATOR = "\u03A3 ";

  public EvaluatedCategoryNode(String category) {
    super(category);
  }

  public Object getValueAt(int column) {
    switch (column) {
      case 0:
        return category;
      case 2:
        return severity;
      default:
        return null;
    }
  }

  protected ServiceQualityCell getServiceQualityCell() {
    return severity;
  }

  /**
   * Validates the children and aggregates their service quality
   */
  public void validate() {
    int worst = 6;
    Iterator values = children.iterator();
    Object tmp = null;
    ServiceQualityCell cell = null;
    EvaluatedKQITableEntity ent = null;
    int ind = 0;
    int violation = 0;
    int warning = 0;
    int ok = 0;
    int worstSeverity = 6;
    int severity = worstSeverity;
    
    while (values.hasNext()) {
      tmp = values.next();
      // Each child must be a KQITreeTableNode wrapping an EvaluatedKQITableEntity, or the cast
      // throws and the pass stops.
      ent = (EvaluatedKQITableEntity) ((KQITreeTableNode) tmp).getTableEntity();
      // The cell is the entity's own object, so reading it after the validate call below sees the
      // refreshed values.
      cell = ent.getServiceQualityCell();
      ent.validate();
      severity = cell.getSeverity();
      // Lower numbers are worse (the entity maps violation to 1, warning to 4, ok to 5, anything
      // else to 6), so the minimum is kept: children at 5, 1 and 6 give 1, and no children leave
      // 6.
      if (severity < worstSeverity)
        worstSeverity = severity;
      // Counters add up across children; one violated, one warning and one ok child give violation
      // 1, warning 1, indeterminate 0, ok 1.
      ind += cell.getIndeterminate();
      violation += cell.getViolation();
      warning += cell.getWarning();
      ok += cell.getOk();
    }

    this.severity.setSeverity(worstSeverity);
    this.severity.setValues(violation, warning, ind, ok);
    this.severity.validate();
    this.severity.setSortCriterion(8 - worst);
  }
}
