package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

import com.caldazo.gui.control.table.entity.CTTableEntity;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.provisioning.cache.SourceTypeCache;

/**
 represents a table entity for the aggregate table
 */
public final class AggregateTableEntity implements CTTableEntity {
  // index 0: is the model
  // index 1: is the resource type 
  // index 2: is the weightunit configuration
  
  public static final int MODEL_IDX = 0;
  public static final int RESOURCE_TYPE_IDX = 1;
  public static final int WEIGHT_UNIT_IDX = 2; 
  
  private CachedKQIModel model = null;
  private String restype = null;
  
  /** initialized with infos on model */
  public AggregateTableEntity(CachedKQIModel model) {
    if(model == null) {
      throw new IllegalArgumentException("Model cannot be null");
    }
    this.model = model;
    // The resource type is resolved once, at construction. Later validation compares these
    // resolved keys, not the raw model values.
    restype = SourceTypeCache.getCache().resolveEntityKey(model.getResourceType());
  }
  
  public Object getValueAt(int index) {
    // Any index other than 0 to 2 returns null.
    switch(index) {
      case MODEL_IDX: return model;
      case RESOURCE_TYPE_IDX: return restype;
      // The weight unit is read from the model on every call, unlike the resource type, which is
      // cached.
      case WEIGHT_UNIT_IDX: return model.getWeightUnitString();
      default:
    }
    return null;
  }
  
  public CachedKQIModel getCachedModel() {
    return model;
  }
  
  public String getModelName() {
    return model.getModelName();
  }
}
