package com.caldazo.sm.slm.ui.property;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the properties of a table's row when it is double clicked.
 */
public class TablePropertiesHandler extends MouseAdapter {

  private final TablePropertiesGenerator generator;

  public TablePropertiesHandler(TablePropertiesGenerator generator) {
    this.generator = generator;
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2 && !e.isPopupTrigger())
      generator.displayProperties();
  }
}
