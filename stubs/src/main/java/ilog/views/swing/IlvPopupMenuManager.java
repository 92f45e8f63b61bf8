// Stand-in for the ILOG JViews Diagrammer class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.swing;

import ilog.views.sdm.IlvSDMView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

/** Shows the menu registered under a view's popup menu name on a popup click in the view. */
public final class IlvPopupMenuManager {

  private static final Map menus = new HashMap();

  private IlvPopupMenuManager() {
  }

  public static void registerMenu(String name, IlvSimplePopupMenu menu) {
    menus.put(name, menu);
  }

  public static void registerView(final IlvSDMView view) {
    view.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        show(e);
      }

      public void mouseReleased(MouseEvent e) {
        show(e);
      }

      private void show(MouseEvent e) {
        IlvSimplePopupMenu menu = (IlvSimplePopupMenu) menus.get(view.getManager().getPopupMenuName());
        if (e.isPopupTrigger() && menu != null)
          menu.show(view, e.getX(), e.getY());
      }
    });
  }
}
