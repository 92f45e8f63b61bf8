package com.caldazo.gui.control.table.entity;

/**
 * A row of an entity table model.
 */
public interface CTTableEntity {

  /**
   * @param column the model column
   * @return the value of the column
   */
  Object getValueAt(int column);
}
