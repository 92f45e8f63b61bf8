package com.caldazo.gui.psheet.spi;

/**
 * The data the pages of a property sheet edit.
 */
public interface CTPropertyPageDataModel {

  Object getUserObject();

  void setUserObject(Object userObject);

  boolean isDirty();

  void setDirty(boolean dirty);
}
