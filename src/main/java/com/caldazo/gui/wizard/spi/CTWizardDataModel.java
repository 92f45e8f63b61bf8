package com.caldazo.gui.wizard.spi;

/**
 * The data a wizard edits, shared by its steps.
 */
public interface CTWizardDataModel {

  Object getUserObject();

  void setUserObject(Object userObject);

  /**
   * @return whether a step changed the data
   */
  boolean isDirty();

  /**
   * CTDefaultWizardDataModel only stores this flag; nothing in the wizard sets it.
   */
  void setDirty(boolean dirty);
}
