// Stand-in for the ILOG JViews Diagrammer class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.interactor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

/** Selection by clicking; also hands the clicks to the mouse listeners added. */
public class IlvSelectInteractor {

  private final List listeners = new ArrayList();

  public void addMouseListener(MouseListener listener) {
    listeners.add(listener);
  }

  public void fireMouseClicked(MouseEvent e) {
    for (int i = 0; i < listeners.size(); i++)
      ((MouseListener) listeners.get(i)).mouseClicked(e);
  }
}
