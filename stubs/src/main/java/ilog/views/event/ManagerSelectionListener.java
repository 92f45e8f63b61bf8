// Stand-in for the ILOG JViews Diagrammer class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.event;

import java.util.EventListener;

public interface ManagerSelectionListener extends EventListener {

  void selectionChanged(ManagerSelectionChangedEvent event);
}
