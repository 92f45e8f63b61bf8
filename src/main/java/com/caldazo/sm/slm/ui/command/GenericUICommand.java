package com.caldazo.sm.slm.ui.command;

import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.sm.slm.ui.data.DataAccessor;

import java.awt.Component;

/**
 * Base of the commands: keeps the component messages are shown over.
 */
public abstract class GenericUICommand implements UICommand {

  /** The component messages are shown over. */
  protected Component component = null;

  /** The data of the command. */
  protected DataAccessor dataAccessor = null;

  public void setUIParent(Component component) {
    this.component = component;
  }

  public DataAccessor getDataAccessor() {
    return dataAccessor;
  }

  public void setDataAccessor(DataAccessor dataAccessor) {
    this.dataAccessor = dataAccessor;
  }

  /**
   * Keeps the data returned by the service.
   */
  public void response(DataAccessor dataAccessor) {
    // Replaces the command's data, so getDataAccessor then returns what the service sent back.
    this.dataAccessor = dataAccessor;
  }

  /**
   * Shows a failure in a message dialog.
   */
  public void display(boolean success, Exception exception) {
    // Success, or a failure without an exception, shows nothing. The dialog is placed over
    // component, which is null until setUIParent is called.
    if (!success && exception != null)
      CTMessageDialog.createInstance(component, true).showErrorMessage("Operation Failed", exception.getMessage(), exception);
  }
}
