// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.interactor;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDataInterval;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** Pan by dragging with the middle button. */
public class IlvChartPanInteractor extends IlvChartInteractor {

  private boolean xPan = true;
  private boolean yPan = true;
  private int lastX, lastY;

  public void setXPanAllowed(boolean allowed) {
    xPan = allowed;
  }

  public void setYPanAllowed(boolean allowed) {
    yPan = allowed;
  }

  public void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      lastX = e.getX();
      lastY = e.getY();
    }
  }

  public void processMouseMotionEvent(MouseEvent e) {
    if (!SwingUtilities.isMiddleMouseButton(e))
      return;
    IlvChart chart = getChart();
    if (xPan) {
      double d = chart.toDataX(lastX) - chart.toDataX(e.getX());
      IlvDataInterval v = chart.getXAxis().getVisibleRange();
      chart.getXAxis().setVisibleRange(new IlvDataInterval(v.getMin() + d, v.getMax() + d));
    }
    if (yPan) {
      double d = chart.toDataY(lastY) - chart.toDataY(e.getY());
      IlvDataInterval v = chart.getYAxis(0).getVisibleRange();
      chart.getYAxis(0).setVisibleRange(new IlvDataInterval(v.getMin() + d, v.getMax() + d));
    }
    lastX = e.getX();
    lastY = e.getY();
  }
}
