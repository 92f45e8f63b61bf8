package com.caldazo.gui.psheet.event;

import com.caldazo.gui.psheet.spi.CTPropertySheet;

import java.util.EventListener;

/**
 * Told when the OK, Apply or Cancel button of a property sheet is pressed.
 */
public interface CTPropertySheetListener extends EventListener {

  /**
   * Each is passed the sheet whose button was pressed.
   */
  void propertySheetOK(CTPropertySheet sheet);

  void propertySheetApply(CTPropertySheet sheet);

  void propertySheetCancel(CTPropertySheet sheet);
}
