/*
 * Popup menu for the audit record table holding a single properties item, added once the base
 * constructor has run, under the "AUDITUI" context.
 */
package com.caldazo.sm.slm.audit.manager.ui.menu;

import com.caldazo.sm.slm.ui.menu.GenericTablePopupMenu;

/** Table Popup Menu
*/
public class AuditTablePopupMenu extends GenericTablePopupMenu
{

  	/** default constructor.
  	 */

	public AuditTablePopupMenu()
  {
    super();
    addMenuItems();
  }

  public String getApplicationContext()
  {
      return "AUDITUI";
  }

	protected void addMenuItems()
  {
    super.add(new PropertiesItem());
  }

}
