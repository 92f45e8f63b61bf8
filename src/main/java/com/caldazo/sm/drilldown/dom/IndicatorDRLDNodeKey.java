package com.caldazo.sm.drilldown.dom;

import com.caldazo.sm.drilldown.om.common.GenericEntityKey;

public class IndicatorDRLDNodeKey extends GenericEntityKey {

  static final long serialVersionUID = 5079583624473412777L;

  /**
   * Sets the entity type of the key.
   */
  public IndicatorDRLDNodeKey() {
    // Every key of this type carries ENTITY_NAME as its entity type.
    super.entityType = IndicatorDRLDNodeConstants.ENTITY_NAME;
  }
}
