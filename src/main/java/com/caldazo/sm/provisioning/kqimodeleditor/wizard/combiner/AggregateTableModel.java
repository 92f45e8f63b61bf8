package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

import com.caldazo.gui.control.table.entity.CTBasicTableEntityModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

/**
 Defines the model implementation for the AggregateTable
 */
public final class AggregateTableModel extends CTBasicTableEntityModel {
  
  public AggregateTableModel(String[] names) {
    // The column names are passed through to the base model together with 50. This class does not
    // use that value itself.
    super(names, 50);
  }
  
  /** check if model name is a constituent in the table */
  public boolean containsConstituent(String model) {
    // A null name counts as already present, so callers never add an entity without a name.
    if(model == null) {
      return true;
    }
    
    boolean found = false;
    AggregateTableEntity e;
    // The search is linear and stops at the first entity whose model name matches.
    for(int idx=0; !found && idx<getRowCount(); idx++) {
      e = (AggregateTableEntity)getTableEntityAt(idx);
      found = model.equals(e.getModelName());
    }
    return found;
  }
  
  public Class getColumnClass(int idx) {
    // the first column of the table contains 
    // CachedKQIModel values
    if(idx == AggregateTableEntity.MODEL_IDX) {
      return CachedKQIModel.class;
    }
    return Object.class;
  }
}
