/*
 * Menu item that refreshes audit data for the current activation node: validateState enables it
 * when the node accepts code 302 or 301 and picks a command from the node's own activation code,
 * which actionPerformed then executes.
 */
package com.caldazo.sm.slm.audit.manager.ui.menu;

import com.caldazo.sm.slm.audit.manager.ui.commands.LoadAuditTypesCommand;
import com.caldazo.sm.slm.audit.manager.ui.commands.RefreshAuditRecordsCommand;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.command.UICommand;
import com.caldazo.sm.slm.ui.menu.GenericMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Refresh Menu Item
*/
public class RefreshItem extends GenericMenuItem implements ActionListener
{
  protected UICommand command = null;

  public RefreshItem()
  {
  	super();
  	super.addActionListener(this);
  	super.setEnabled(false);
  	super.loadResources("sm/slm/audit/manager/ui/application/AuditApplication", "slm.audit.menu.refresh");
  }

  public String getApplicationContext()
  {
      return "AUDITUI";
  }

  public void validateState(UIActivationNode ac)
  {
    if(ac == null)
      return;

		// 302: audit record table, 301: audit types
		super.setEnabled(ac.isEnabled(302) || ac.isEnabled(301));
		if(!super.isEnabled())
			return;
    // The command follows the node's activation code, not which isEnabled check passed; an enabled
    // node whose code is neither 301 nor 302 gets a null command, so clicking the item then does
    // nothing.
    int code = ac.getActivationCode();
		switch(code) {
      case 301:
        command = new LoadAuditTypesCommand();
        break;
      case 302:
        command = new RefreshAuditRecordsCommand(ac);
        break;
      default:
        command = null;
		}

	}
	
  public void actionPerformed(ActionEvent ae) {
      if(command == null) {
          return;
      }
      command.execute();
  }
}
