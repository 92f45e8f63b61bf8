package com.caldazo.sm.slm.ui.control.table;

import java.text.DateFormat;
import java.util.Date;

/**
 * Renders dates (medium date, short time) on rows of alternating colours.
 */
public class DateCellRenderer extends ObjectCellRenderer {

  /**
   * DateFormat is not thread-safe. Each renderer has its own instance, used during rendering.
   */
  private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

  protected void setValue(Object value) {
    // Values that are not dates show their toString, and null shows empty text.
    setText(value instanceof Date ? format.format((Date) value) : value == null ? "" : value.toString());
  }
}
