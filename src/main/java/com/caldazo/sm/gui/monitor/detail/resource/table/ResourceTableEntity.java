/*
 * Holds one attribute/value row for a monitor table: column 0 gives the attribute, and any other
 * column gives the value.
 */
package com.caldazo.sm.gui.monitor.detail.resource.table;

import com.caldazo.sm.gui.monitor.table.TableEntity;

public class ResourceTableEntity implements TableEntity{

  private Object attribute = null;
  private Object value = null;

  public ResourceTableEntity(Object attribute,
                             Object value){
    this.attribute = attribute;
    // A null value stays null; otherwise only its string form is kept, so later changes to the
    // object do not show in the row.
    if (value != null) {
      this.value = value.toString();
    }

  }

  /**
   * @return Object
   * @param columnIndex int
   * @see com.caldazo.sm.gui.monitor.table.TableEntity#getValueAt(int)
   */
  public Object getValueAt(int columnIndex) {
    if(columnIndex == 0){
      return attribute;
    }else{
      return value;
    }
  }

	/**
	 * @see com.caldazo.sm.gui.monitor.table.TableEntity#validate()
	 */
	public void validate() {
	}

}
