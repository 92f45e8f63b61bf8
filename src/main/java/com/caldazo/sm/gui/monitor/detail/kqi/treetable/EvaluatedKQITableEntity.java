/*
 * Turns one SLA clause element into a table row. The constructor looks up the clause's KQI model
 * for description, unit, category and weight unit, then calls validate. Validate copies the
 * clause's times, value, weight, accuracy, expression and state into cached fields and into a
 * sortable service quality cell. getValueAt serves those cached fields by column index, and
 * category nodes read the cell through getServiceQualityCell to aggregate it. Validate must
 * therefore run again after the clause changes, or the row keeps showing old data.
 */
package com.caldazo.sm.gui.monitor.detail.kqi.treetable;

import com.caldazo.gui.control.table.renderer.CTTimeZoneDate;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.cache.monitor.SlaVersionFactory;
import com.caldazo.sm.gui.cache.monitor.util.UnitRenderer;
import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;
import com.caldazo.sm.gui.monitor.detail.kqi.KQIBundle;
import com.caldazo.sm.gui.monitor.detail.weight.WeightCell;
import com.caldazo.sm.gui.monitor.table.KQIModelCell;
import com.caldazo.sm.gui.monitor.table.TableEntity;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.util.Iterator;
import java.util.Map;

public final class EvaluatedKQITableEntity extends KQITableEntity {

  /**
   * Model column indexes used by getValueAt; the tree table also compares converted column indexes
   * against the resource, start and end entries.
   */
  public static final int MODEL_IDX = 0;

  public static final int RESOURCE_IDX = 1;

  public static final int VALUE_IDX = 2;

  public static final int WEIGHT_IDX = 3;
  
  public static final int RULE_IDX = 4;
  
  public static final int RULE_TYPE = 5;
  
  public static final int UNIT_IDX = 6;
  
  public static final int WEIGHT_UNIT_IDX = 7;  

  public static final int START_TIME_IDX = 8;

  public static final int END_TIME_IDX = 9;

  public static final int ACCURACY_IDX = 10;

  /**
   * Labels for the rule type column, loaded once from the localized bundle when the class is
   * initialized.
   */
  private static final String ADAPTIVE = KQIBundle.getUILocalResource().loadString(
      "table.column.ruleType.value.adaptive");

  private static final String STATIC = KQIBundle.getUILocalResource().loadString(
      "table.column.ruleType.value.static");
  
  private SlaClauseElement clauseElement = null;

  private ServiceQualityCellWrapper value = new ServiceQualityCellWrapper();
  
  private CTTimeZoneDate lastUpdated = null;

  private CTTimeZoneDate startTime = null;
  
  private CTTimeZoneDate endTime = null;  
  
  private Float accuracy = null;
  
  private String expression = null;
  
  /**
   * Set from the clause in validate; while it is false, every column from RULE_IDX onward returns
   * null.
   */
  private boolean hasKQIValue = false;
  
  private KQIModelCell modelCell = null;

  private WeightCell weight = null;
  
  /**
   * Builds the entity from a clause element
   * 
   * @param element the clause element
   */
  protected EvaluatedKQITableEntity(final SlaClauseElement element) {
    clauseElement = element;
    kqi = element.getKQI();

    if (clauseElement != null) {
      // fill in details specific to the base model information
      String model = element.getModelName();
      CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(model);
      // Stays -1 when KQIModelManager has no cached model, and that value is what the WeightCell
      // receives.
      int unitweight = -1;
      
      if (info != null) {
        description = info.getDescription();
        unit = UnitRenderer.getInstance().getUnitString(info.getUnitType());
        category = info.getCategory();
        modelCell = new KQIModelCell(info);
        unitweight = info.getWeightUnitType();
      }
      else {
        // Without cached model info only the model name is kept, so description, unit and category
        // are not filled in here.
        modelCell = new KQIModelCell(model);
      }
      weight = new WeightCell(unitweight, false);        
    }
    validate();
  }

  protected ServiceQualityCell getServiceQualityCell() {
    return value;
  }

  /**
   * Get the last updated value
   * 
   * @return the last updated time, or null
   */
  public CTTimeZoneDate getLastUpdated() {
    return lastUpdated;
  }

  /**
   * Creates a table entity for each clause element held in the container
   * 
   * @param container
   *          map whose values are SlaClauseElement instances
   * @return the created table entities
   */
  public static TableEntity[] getTableEntity(Map container) {
    // The array is sized from the map and filled in the order its values iterator returns them;
    // each value must be a SlaClauseElement.
    TableEntity[] entities = new TableEntity[container.size()];
    int index = 0;
    SlaClauseElement kqi = null;
    Iterator iterator = container.values().iterator();

    while (iterator.hasNext()) {
      kqi = (SlaClauseElement) iterator.next();
      entities[index] = new EvaluatedKQITableEntity(kqi);
      index++;
    }
    return entities;
  }

  public String toString() {
    return modelCell.toString();
  }

  public Object getValueAt(final int column) {
    switch (column) {
      case MODEL_IDX:
        // The entity itself is returned, which lets the tree table's mouseMoved recognize the
        // model column and read its last updated time.
        return this;
      case RESOURCE_IDX:
        return SlaVersionFactory.getResourceColumnName(clauseElement.getResources());
      case VALUE_IDX:
        return value;
      case WEIGHT_IDX:
        return weight;
      case RULE_IDX:
        if(hasKQIValue) 
          return expression;
        else
          return null;
      case RULE_TYPE:
        if(hasKQIValue) {
            if(clauseElement.isAdaptive())
              return ADAPTIVE;
            else return STATIC;
        }
        else
          return null;
      case UNIT_IDX:
        if(hasKQIValue) 
          return unit;
        else
          return null;
      case WEIGHT_UNIT_IDX:
        if(hasKQIValue) 
          return weight.getUnitName();
        else
          return null;
      case START_TIME_IDX:
        if(hasKQIValue) 
          return startTime;
        else
          return null;
      case END_TIME_IDX:
        if(hasKQIValue) 
          return endTime;
        else
          return null;
      case ACCURACY_IDX:
        if(hasKQIValue) 
          return accuracy;
        else
          return null;

      default:
        return null;
    }
  }

  public SlaClauseElement getContractedKQI() {
    return clauseElement;
  }

  public void validate() {
    if (clauseElement != null) {
      long time = clauseElement.getVersionNumber();
      if (kqi != null) {
        // A zero timestamp leaves the field as it was, so a date set by an earlier validate is
        // kept.
        if (time != 0) {
          lastUpdated = new CTTimeZoneDate(time, clauseElement.getTimeZone());
        }
        time = clauseElement.getStartTime();
        if (time != 0) {
          startTime = new CTTimeZoneDate(time, clauseElement.getTimeZone());
        }
        time = clauseElement.getEndTime();
        if (time != 0) {
          endTime = new CTTimeZoneDate(time, clauseElement.getTimeZone());
        }          
        String model = kqi.getKQIModelName();
        UnitRenderer renderer = UnitRenderer.getInstance();
        int sev = clauseElement.getState();
        // At most one of the four flags is 1: state 5 counts as ok, 6 as indeterminate, 1 as
        // violation and 4 as warning, while any other state leaves all four at 0.
        int okTmp = sev == 5 ? 1 : 0;
        int indTmp = sev == 6 ? 1 : 0;
        int violationTmp = sev == 1 ? 1 : 0;
        int warningTmp = sev == 4 ? 1 : 0;

        String text = renderer.getCellValue(model, clauseElement.getValue());
        CachedKQIModel inf = KQIModelManager.getInstance().getKQIModel(model);
        if (inf != null) {
          // This double overload belongs to the wrapper and supplies the number compareTo sorts
          // on; when the model is known, the raw value is first converted through its unit type.
          value.setValue(renderer.getUnitValue(clauseElement.getValue(), inf.getUnitType()));
        }
        else {
          value.setValue(clauseElement.getValue());
        }
        value.setValues(violationTmp, warningTmp, indTmp, okTmp);
        // A String argument resolves to the ServiceQualityCell overload, not the wrapper's double
        // one, so the numeric sort value set above is kept.
        value.setValue(text);
        weight.setWeight(clauseElement.getWeight());
        // Only one flag can be set, so state 1 gives 1, 4 gives 4, 5 gives 5, and any other state,
        // such as 2, gives 6.
        int severity = 6;
        if (violationTmp == 1) {
          severity = 1;
        }
        if (warningTmp == 1) {
          severity = 4;
        }
        if (okTmp == 1) {
          severity = 5;
        }
        value.setSeverity(severity);
        // Uses the raw state, so state 1 yields 7 and state 5 yields 3.
        value.setSortCriterion(8 - clauseElement.getState());
        accuracy = new Float(clauseElement.getAccuracy());       
        expression = clauseElement.getExpression();
        hasKQIValue = clauseElement.hasKQIValue();
      }
    }
  }

  public boolean isCombined() {
    return modelCell.isCombined();
  }
  
  /**
   * Helper class to make it easier to sort the service quality cell
   */
  class ServiceQualityCellWrapper extends ServiceQualityCell {
    private Double value = new Double(0);
    
    public void setValue(double value) {
      this.value = new Double(value);
    }    
    
    /**
     * Method to allow the cells to be compared with one another
     */
    public int compareTo(Object obj) {
      // Cells are ordered by numeric value first. On a tie, the higher severity number comes
      // first, so with equal values a cell at 5 sorts before one at 1. Any other type throws
      // ClassCastException.
      if (this == obj) {
        return 0;
      }
      if (!(obj instanceof ServiceQualityCellWrapper)) {
        throw new ClassCastException("Cannot cast to ServiceQualityCellWrapper");
      }
      ServiceQualityCellWrapper anotherValueWrapper = (ServiceQualityCellWrapper) obj;
      int compareValue = value.compareTo(anotherValueWrapper.value); 
      if(compareValue==0){
          if (this.getSeverity() > anotherValueWrapper.getSeverity())
              return -1;
          else if (this.getSeverity() < anotherValueWrapper.getSeverity())
              return 1;
          else return 0;
      }
      else return compareValue;
    }
  }
}
