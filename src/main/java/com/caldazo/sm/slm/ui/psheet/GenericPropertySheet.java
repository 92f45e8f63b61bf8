package com.caldazo.sm.slm.ui.psheet;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTabbedPane;

import java.awt.BorderLayout;

/**
 * Property pages in tabs.
 */
public class GenericPropertySheet extends CTPanel {

  private final CTTabbedPane tabs = new CTTabbedPane();

  public GenericPropertySheet() {
    super(new BorderLayout());
    add(tabs, BorderLayout.CENTER);
  }

  public void addPropertyPage(AbstractPropertyPage page) {
    tabs.addTab(page.getPageTitle() == null ? "" : page.getPageTitle(), page);
  }
}
