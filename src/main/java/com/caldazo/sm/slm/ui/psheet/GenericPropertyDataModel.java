package com.caldazo.sm.slm.ui.psheet;

import com.caldazo.sm.slm.ui.data.DataAccessor;

/**
 * The data the pages of a property sheet show.
 */
public class GenericPropertyDataModel {

  private final DataAccessor data;

  public GenericPropertyDataModel(DataAccessor data) {
    this.data = data;
  }

  public DataAccessor getDataAccessor() {
    return data;
  }

  /**
   * Lets a page show the data.
   */
  public void accept(AbstractPropertyPage page) {
    page.visit(data);
  }
}
