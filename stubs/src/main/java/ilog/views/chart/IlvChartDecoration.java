// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import java.awt.Graphics2D;

/** Something drawn over the data of a chart, in draw order. */
public abstract class IlvChartDecoration {

  int drawOrder = 0;

  public void setDrawOrder(int drawOrder) {
    this.drawOrder = drawOrder;
  }

  public abstract void draw(Graphics2D g, IlvChart chart);
}
