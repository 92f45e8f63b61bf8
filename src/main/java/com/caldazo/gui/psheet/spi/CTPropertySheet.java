package com.caldazo.gui.psheet.spi;

import com.caldazo.gui.psheet.event.CTPropertySheetListener;

import java.awt.Component;

/**
 * Property pages in tabs, with OK, Apply and Cancel.
 */
public interface CTPropertySheet {

  /**
   * @return the component showing the pages and buttons
   */
  Component getPropertySheetView();

  /**
   * In CTDefaultPropertySheet, these are the pages in their tab order.
   */
  CTPropertyPagePanel[] getPropertyPages();

  void addPropertySheetListener(CTPropertySheetListener listener);

  void removePropertySheetListener(CTPropertySheetListener listener);
}
