// Stand-in for the ILOG JViews Diagrammer class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.swing;

import javax.swing.JPopupMenu;

public class IlvSimplePopupMenu extends JPopupMenu {
}
