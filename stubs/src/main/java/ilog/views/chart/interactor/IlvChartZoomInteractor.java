// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.interactor;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDataInterval;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Zoom by dragging a rectangle with the left button: in to the rectangle, or out (with shift held,
 * when allowed) so the visible range fits into it.
 */
public class IlvChartZoomInteractor extends IlvChartInteractor {

  private boolean zoomOutAllowed = false;
  private boolean xZoom = true;
  private boolean yZoom = true;
  private Color ghostColor = Color.gray;
  private Rectangle ghost = null;
  private boolean zoomingOut = false;
  private int x0, y0;

  public void setZoomOutAllowed(boolean allowed) {
    zoomOutAllowed = allowed;
  }

  public void setXZoomAllowed(boolean allowed) {
    xZoom = allowed;
  }

  public void setYZoomAllowed(boolean allowed) {
    yZoom = allowed;
  }

  public void setGhostColor(Color color) {
    ghostColor = color;
  }

  public Cursor getZoomInCursor() {
    return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  }

  public Cursor getZoomOutCursor() {
    return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  }

  public boolean isZoomingOut() {
    return zoomingOut;
  }

  public Rectangle getGhostBounds() {
    return ghost;
  }

  protected void drawGhost(Graphics g) {
    g.setColor(ghostColor);
    g.drawRect(ghost.x, ghost.y, ghost.width, ghost.height);
  }

  public void processMouseEvent(MouseEvent e) {
    if (!SwingUtilities.isLeftMouseButton(e))
      return;
    IlvChart chart = getChart();
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      x0 = e.getX();
      y0 = e.getY();
      zoomingOut = zoomOutAllowed && e.isShiftDown();
      Cursor c = zoomingOut ? getZoomOutCursor() : getZoomInCursor();
      if (c != null)
        chart.getChartArea().setCursor(c);
    }
    else if (e.getID() == MouseEvent.MOUSE_RELEASED && ghost != null) {
      Rectangle r = ghost;
      ghost = null;
      chart.getChartArea().setCursor(null);
      if (r.width > 3 && r.height > 3) {
        if (xZoom)
          chart.getXAxis().setVisibleRange(zoom(chart.getXAxis().getVisibleRange(), chart.toDataX(r.x),
              chart.toDataX(r.x + r.width)));
        if (yZoom)
          chart.getYAxis(0).setVisibleRange(zoom(chart.getYAxis(0).getVisibleRange(),
              chart.toDataY(r.y + r.height), chart.toDataY(r.y)));
      }
      chart.getChartArea().repaint();
    }
  }

  private IlvDataInterval zoom(IlvDataInterval visible, double min, double max) {
    if (!zoomingOut)
      return new IlvDataInterval(min, max);
    double f = visible.getLength() / (max - min);
    return new IlvDataInterval(visible.getMin() - (min - visible.getMin()) * f,
        visible.getMax() + (visible.getMax() - max) * f);
  }

  public void processMouseMotionEvent(MouseEvent e) {
    if (!SwingUtilities.isLeftMouseButton(e))
      return;
    ghost = new Rectangle(Math.min(x0, e.getX()), Math.min(y0, e.getY()), Math.abs(e.getX() - x0),
        Math.abs(e.getY() - y0));
    IlvChart chart = getChart();
    chart.getChartArea().paintImmediately(0, 0, chart.getChartArea().getWidth(), chart.getChartArea().getHeight());
    Graphics g = chart.getChartArea().getGraphics();
    if (g != null) {
      drawGhost(g);
      g.dispose();
    }
  }
}
