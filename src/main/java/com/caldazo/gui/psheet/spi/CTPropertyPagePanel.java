package com.caldazo.gui.psheet.spi;

import com.caldazo.gui.form.CTPanel;

/**
 * A page (tab) of a property sheet, editing the sheet's data model.
 */
public abstract class CTPropertyPagePanel extends CTPanel {

  private final CTPropertyPageDataModel dataModel;
  private final String title;

  /**
   * CTDefaultPropertySheet shows the title as the page's tab label.
   */
  public CTPropertyPagePanel(CTPropertyPageDataModel dataModel, String title) {
    super();
    this.dataModel = dataModel;
    this.title = title;
  }

  public CTPropertyPageDataModel getDataModel() {
    return dataModel;
  }

  /**
   * @return the tab title
   */
  public String getTitle() {
    return title;
  }
}
