/*
 * Builds the audit application's main menu: the constructor loads the menu resources, then adds a
 * refresh item, a separator and a properties item, and the menu reports children under the
 * "AUDITUI" context.
 */
package com.caldazo.sm.slm.audit.manager.ui.menu;

import com.caldazo.sm.slm.ui.menu.GenericMenu;

/** Main Audit Application Menu
* <pre>
* Menu structure:=
*   Refresh
*   -----------
*   Properties
* </pre>
* 
*/

public class AuditMDIMenu extends GenericMenu 
{
		/** default constructor.
		 */

		public AuditMDIMenu()
		{
			super(GenericMenu.APPLICATION_MENU);
			super.loadResources("sm/slm/audit/manager/ui/application/AuditApplication", "slm.audit.application.menu");
			initialise();
		}

      public String getApplicationContext()
      {
          return "AUDITUI";
      }

      public boolean hasChildren()
      {
          return true;
      }

      private void initialise()
      {
        super.add(new RefreshItem());
        super.addSeparator();
        super.add(new PropertiesItem());
      }

}
