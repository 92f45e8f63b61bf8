// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * The pie of one data set: a slice per value, clockwise from the top; a slice's display point is
 * where it ends on the circle.
 */
public class IlvSinglePieRenderer extends IlvChartRenderer {

  private final IlvPieChartRenderer parent;
  private final IlvDataSet set;
  private final Map sliceStyles = new HashMap();
  private boolean strokeOn = true;
  private IlvDataLabelAnnotation annotation = null;

  IlvSinglePieRenderer(IlvPieChartRenderer parent, IlvDataSet set) {
    this.parent = parent;
    this.set = set;
  }

  public void setSliceStyle(int index, IlvStyle style) {
    sliceStyles.put(new Integer(index), style);
  }

  public IlvStyle getSliceStyle(int index) {
    IlvStyle s = (IlvStyle) sliceStyles.get(new Integer(index));
    return s != null ? s : parent.getStyle(index);
  }

  public void setStrokeOn(boolean on) {
    strokeOn = on;
  }

  public void setAnnotation(IlvDataLabelAnnotation annotation) {
    this.annotation = annotation;
  }

  public Rectangle2D getPlotRect() {
    Rectangle2D r = parent.getPlotRect();
    double d = Math.min(r.getWidth(), r.getHeight()) * 0.6;
    return new Rectangle2D.Double(r.getCenterX() - d / 2, r.getCenterY() - d / 2, d, d);
  }

  private double total() {
    double t = 0;
    for (int i = 0; i < set.getDataCount(); i++)
      t += Math.max(0, set.getYData(i));
    return t;
  }

  /** Start angle of a slice, in degrees counter-clockwise from 3 o'clock. */
  private double angle(int index) {
    double t = total(), a = 0;
    for (int i = 0; i < index && i < set.getDataCount(); i++)
      a += t == 0 ? 0 : Math.max(0, set.getYData(i)) / t * 360;
    return 90 - a;
  }

  public IlvDisplayPoint getDisplayPoint(IlvDataSet dataSet, int index) {
    Rectangle2D r = getPlotRect();
    double a = Math.toRadians(angle(index + 1));
    return new IlvDisplayPoint(this, dataSet, index, r.getCenterX() + Math.cos(a) * r.getWidth() / 2,
        r.getCenterY() - Math.sin(a) * r.getHeight() / 2);
  }

  public void draw(Graphics2D g) {
    Rectangle2D r = getPlotRect();
    for (int i = 0; i < set.getDataCount(); i++) {
      double start = angle(i), extent = angle(i + 1) - start;
      Arc2D arc = new Arc2D.Double(r, start, extent, Arc2D.PIE);
      IlvDisplayPoint dp = getDisplayPoint(set, i);
      IlvStyle style = parent.hint(dp, getSliceStyle(i));
      g.setPaint(style.getFillColor());
      g.fill(arc);
      if (strokeOn && style.isStrokeOn()) {
        g.setStroke(style.getStroke());
        g.setPaint(style.getStrokePaint());
        g.draw(arc);
      }
    }
    for (int i = 0; annotation != null && i < set.getDataCount(); i++)
      if (set.getYData(i) > 0)
        annotation.draw(g, getDisplayPoint(set, i));
  }
}
