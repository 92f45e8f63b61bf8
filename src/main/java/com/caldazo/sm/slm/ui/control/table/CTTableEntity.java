package com.caldazo.sm.slm.ui.control.table;

import com.caldazo.sm.slm.ui.data.DataAccessor;

/**
 * A table row built on data.
 */
public interface CTTableEntity extends com.caldazo.gui.control.table.entity.CTTableEntity {

  /**
   * The data the row shows. The setter replaces it.
   */
  DataAccessor getDataAccessor();

  void setDataAccessor(DataAccessor accessor);
}
