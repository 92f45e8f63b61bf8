/*
 * Menu item that opens the properties of a selected audit record: validateState enables it only
 * for an activation node that accepts code 303 and stores that node, and actionPerformed runs an
 * AuditPropertiesCommand for the stored node with the desktop frame as parent.
 */
package com.caldazo.sm.slm.audit.manager.ui.menu;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.sm.slm.audit.manager.ui.commands.AuditPropertiesCommand;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.menu.GenericMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Display Properties Menu Item
*/
public class PropertiesItem extends GenericMenuItem implements ActionListener
{
  protected UIActivationNode context = null;
  public PropertiesItem()
  {
  	super();
  	super.addActionListener(this);
  	// Starts disabled and stays so until validateState sees a node enabled for code 303.
  	super.setEnabled(false);
  	super.loadResources("sm/slm/audit/manager/ui/application/AuditApplication", "slm.audit.menu.properties");
  }
  public String getApplicationContext()
  {
    return "AUDITUI";
  }
  public void validateState(UIActivationNode context)
  {
    if(context == null) {
      return;
    }
    // 303: audit record node
    super.setEnabled(context.isEnabled(303));
    // The node is kept only while the item is enabled, so a validation that disables the item
    // leaves the previously stored node in place.
    if(super.isEnabled())
      this.context = context;
  }
  public void actionPerformed(ActionEvent ae)
  {
    // display selected audit properties
    AuditPropertiesCommand command = new AuditPropertiesCommand(context);
    CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
    command.setUIParent(toolkit.getDesktopFrame());
    command.execute();
  }
}
