package com.caldazo.sm.slm.ui.command;

import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.psheet.AbstractActivatableSheet;
import com.caldazo.sm.slm.ui.psheet.PropertyActivationData;

/**
 * Shows the properties of a node in a property sheet.
 */
public abstract class PropertiesCommand extends GenericUICommand {

  /** The node whose properties are shown. */
  protected UIActivationNode activationNode;

  public PropertiesCommand(UIActivationNode activationNode) {
    this.activationNode = activationNode;
  }

  /**
   * Opens a property sheet on the node.
   *
   * @param label the label of the node, shown in the title
   * @param sheetClass a subclass of {@link AbstractActivatableSheet}
   */
  protected void displayProperties(String label, Class sheetClass) {
    // Without a node there is nothing to show, so no sheet is made.
    if (activationNode == null)
      return;
    try {
      // The sheet class needs an accessible no-argument constructor. If reflection fails, the
      // failure is shown in an error dialog rather than thrown.
      AbstractActivatableSheet sheet = (AbstractActivatableSheet) sheetClass.getDeclaredConstructor().newInstance();
      sheet.activate(new PropertyActivationData(label, activationNode));
    }
    catch (ReflectiveOperationException e) {
      display(false, e);
    }
  }
}
