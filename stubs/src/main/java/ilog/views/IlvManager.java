// Stand-in for the ILOG JViews Diagrammer class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views;

import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

import java.util.ArrayList;
import java.util.List;

/** Holds the selection listeners of a diagram and the name of its popup menu. */
public class IlvManager {

  private final List listeners = new ArrayList();
  private String popupMenuName = null;

  public void addManagerSelectionListener(ManagerSelectionListener listener) {
    listeners.add(listener);
  }

  public void fireSelectionChanged(Object source) {
    ManagerSelectionChangedEvent e = new ManagerSelectionChangedEvent(source);
    for (int i = 0; i < listeners.size(); i++)
      ((ManagerSelectionListener) listeners.get(i)).selectionChanged(e);
  }

  public void setPopupMenuName(String name) {
    popupMenuName = name;
  }

  public String getPopupMenuName() {
    return popupMenuName;
  }
}
