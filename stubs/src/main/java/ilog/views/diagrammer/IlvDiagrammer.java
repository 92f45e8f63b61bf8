// Stand-in for the ILOG JViews Diagrammer class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.diagrammer;

import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.IlvSDMView;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A diagram component: the view of an engine's model, in a scroll pane. */
public class IlvDiagrammer extends JPanel {

  private final IlvSDMEngine engine = new IlvSDMEngine();
  private final IlvSDMView view = new IlvSDMView(engine);

  public IlvDiagrammer() {
    super(new BorderLayout());
    add(new JScrollPane(view), BorderLayout.CENTER);
  }

  public IlvSDMView getView() {
    return view;
  }

  public IlvSDMEngine getEngine() {
    return engine;
  }

  /** Takes the style sheet; this stand-in draws every diagram plainly. */
  public void setStyleSheet(URL styleSheet) throws IlvDiagrammerException {
  }

  public void setModel(IlvSDMModel model) {
    engine.setModel(model);
    refresh();
  }

  public Iterator getSelectedObjects() {
    return view.getSelectedObjects().iterator();
  }

  /** Draws the model again. */
  public void refresh() {
    view.revalidate();
    view.repaint();
  }
}
