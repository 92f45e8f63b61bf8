/*
 * Popup menu for the audit tree holding a single refresh item, added once the base constructor has
 * run, under the "AUDITUI" context.
 */
package com.caldazo.sm.slm.audit.manager.ui.menu;

import com.caldazo.sm.slm.ui.menu.GenericTreePopupMenu;

/** Tree Popup Menu
*/

public class AuditTreePopupMenu extends GenericTreePopupMenu {
  /** default constructor.
   */
  public AuditTreePopupMenu() {
    super();
    addMenuItems();
  }
  protected void addMenuItems() {
    super.add(new RefreshItem());
  }
  public String getApplicationContext() {
      return "AUDITUI";
  }
}
