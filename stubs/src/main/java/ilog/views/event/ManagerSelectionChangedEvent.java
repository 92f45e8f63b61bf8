// Stand-in for the ILOG JViews Diagrammer class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.event;

import java.util.EventObject;

/** The selection of a diagram changed. */
public class ManagerSelectionChangedEvent extends EventObject {

  public ManagerSelectionChangedEvent(Object source) {
    super(source);
  }
}
