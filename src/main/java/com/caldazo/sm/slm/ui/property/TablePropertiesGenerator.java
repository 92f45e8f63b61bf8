package com.caldazo.sm.slm.ui.property;

/**
 * A table that shows the properties of its selected row.
 */
public interface TablePropertiesGenerator {

  void displayProperties();

  void makeRowVisible(int row);
}
