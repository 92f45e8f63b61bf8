/*
 * Holds the object a wizard edits and a dirty flag. Neither is synchronized, and the flag changes
 * only through setDirty.
 */
package com.caldazo.gui.wizard;

import com.caldazo.gui.wizard.spi.CTWizardDataModel;

/**
 * A wizard's data: one user object and a dirty flag.
 */
public class CTDefaultWizardDataModel implements CTWizardDataModel {

  private Object userObject = null;
  private boolean dirty = false;

  public Object getUserObject() {
    return userObject;
  }

  public void setUserObject(Object userObject) {
    this.userObject = userObject;
  }

  public boolean isDirty() {
    return dirty;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }
}
