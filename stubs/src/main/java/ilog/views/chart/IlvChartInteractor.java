// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import java.awt.event.MouseEvent;

/** Mouse handling of a chart's area; the stand-in hands it the area's mouse events. */
public class IlvChartInteractor {

  private IlvChart chart = null;

  void setChart(IlvChart chart) {
    this.chart = chart;
  }

  public IlvChart getChart() {
    return chart;
  }

  public void processMouseEvent(MouseEvent event) {
  }

  public void processMouseMotionEvent(MouseEvent event) {
  }
}
