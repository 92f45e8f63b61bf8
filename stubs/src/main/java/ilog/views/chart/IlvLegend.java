// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Component;

import javax.swing.JPanel;

/** A panel of legend items (one per data set shown), beside any other component added. */
public class IlvLegend extends JPanel {

  private boolean movable = true;
  private boolean interactive = true;

  public IlvLegend() {
    super(new FlowLayout());
  }

  public void addLegendItem(IlvLegendItem item) {
    add(item);
  }

  void clearItems() {
    Component[] c = getComponents();
    for (int i = 0; i < c.length; i++)
      if (c[i] instanceof IlvLegendItem)
        remove(c[i]);
  }

  /**
   * These three setters do nothing in this stub, unlike JViews, which applies them.
   */
  public void setAntiAliasing(boolean on) {
  }

  public void setAntiAliasingText(boolean on) {
  }

  public void setSymbolSize(Dimension size) {
  }

  public void setMovable(boolean movable) {
    this.movable = movable;
  }

  public void setInteractive(boolean interactive) {
    this.interactive = interactive;
  }
}
