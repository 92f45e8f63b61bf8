package com.caldazo.sm.slm.ui.psheet;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.sm.slm.ui.data.DataAccessor;

import java.awt.BorderLayout;

/**
 * A page (tab) of a property sheet; its form goes in the form content pane.
 */
public abstract class AbstractPropertyPage extends CTPanel {

  /** The tab title. */
  protected String pageTitle = null;

  private final CTPanel formContentPane = new CTPanel();
  private final GenericPropertyDataModel dataModel;

  public AbstractPropertyPage(GenericPropertyDataModel dataModel) {
    super(new BorderLayout());
    this.dataModel = dataModel;
    add(formContentPane, BorderLayout.NORTH);
  }

  protected CTPanel getFormContentPane() {
    return formContentPane;
  }

  public GenericPropertyDataModel getDataModel() {
    return dataModel;
  }

  public String getPageTitle() {
    return pageTitle;
  }

  /**
   * Shows the data.
   */
  public abstract void visit(DataAccessor data);
}
