/*
 * Produces empty IndicatorDRLDNodeContent values, all sharing the one descriptor built in the
 * constructor. The result set iterators call makeEntityValue once per row.
 */
package com.caldazo.sm.drilldown.dom;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.drilldown.dom.reflection.IndicatorDRLDNodeDescriptor;
import com.caldazo.sm.drilldown.om.common.AbstractEntityValueFactory;

public class IndicatorDRLDNodeFactory extends AbstractEntityValueFactory {

  static final long serialVersionUID = 4510455906149101256L;

  /**
   * Default Constructor  
   */
  public IndicatorDRLDNodeFactory() {

    try {
      // A descriptor failure becomes an unchecked IllegalStateException, so no factory exists
      // without a descriptor.
      entityDescriptor = new IndicatorDRLDNodeDescriptor();
    }
    catch (Exception e) {
      throw new IllegalStateException(e.getMessage());
    }
  }

  /**
   * Makes a new IndicatorDRLDNodeContent entity, or returns null if it cannot be built.
   */
  public EntityValue makeEntityValue() {

    try {
      return (new IndicatorDRLDNodeContent(entityDescriptor));
    }
    catch (OMIllegalArgumentException e) {
      // The iterators here cast and fill the result directly, so a null ends their row loop with
      // an exception.
      return (null);
    }
  }
}
