/*
 * Holds one attribute/value pair as a two-column table row: column 0 yields the attribute, any
 * other column yields the value, and validate leaves the entity unchanged.
 */
package com.caldazo.sm.gui.monitor.detail.stat;

import com.caldazo.sm.gui.monitor.table.TableEntity;

/**
 *
 * DetailTableEntity.java
 */
public class DetailTableEntity
  implements TableEntity {

  private Object attribute = null;
  private Object value = null;

  public DetailTableEntity(final Object attribute, final Object value) {
    this.attribute = attribute;
    this.value = value;
  }

  /**
   * @see com.caldazo.sm.gui.monitor.table.TableEntity#getValueAt(int)
   */
  public Object getValueAt(int column) {

    // Any index other than 0, including negative or out-of-range ones, returns the value; for
    // example, columns 1 and 5 both give value.
    if (column == 0) {
      return attribute;
    } else {
      return value;
    }

  }

  /**
   * @see com.caldazo.sm.gui.monitor.table.TableEntity#validate()
   */
  public void validate() {
    // ignore change

  }

}
