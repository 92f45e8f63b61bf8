// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.graphic;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A line at a value of an axis (-1 the x axis: a vertical line; 0 the y axis: a horizontal one),
 * with its text drawn at computeLabelLocation.
 */
public class IlvThresholdIndicator extends IlvChartDecoration {

  private final int axisIndex;
  private final double value;
  private final String text;
  private IlvStyle style = new IlvStyle(Color.black);
  private IlvLabelRenderer labelRenderer = new IlvLabelRenderer();
  private boolean annotationVisible = true;

  public IlvThresholdIndicator(int axisIndex, double value, String text, String[] labels) {
    this.axisIndex = axisIndex;
    this.value = value;
    this.text = text;
  }

  public void setStyle(IlvStyle style) {
    this.style = style;
  }

  public void setAnnotationVisible(boolean visible) {
    annotationVisible = visible;
  }

  public IlvLabelRenderer getLabelRenderer() {
    return labelRenderer;
  }

  public void setLabelRenderer(IlvLabelRenderer labelRenderer) {
    this.labelRenderer = labelRenderer;
  }

  private IlvChart chart = null;

  /** In pixels: just right of the line's start (a vertical line: at its top). */
  protected IlvDoublePoint computeLabelLocation(IlvDataWindow window) {
    return axisIndex < 0 ? new IlvDoublePoint(chart.toX(value) + 3, chart.toY(window.yRange.getMax()) + 12)
        : new IlvDoublePoint(chart.toX(window.xRange.getMin()) + 3, chart.toY(value) - 3);
  }

  public void draw(Graphics2D g, IlvChart chart) {
    java.awt.Rectangle r = chart.getChartArea().getDrawRect();
    g.setStroke(style.getStroke());
    g.setPaint(style.getStrokePaint());
    if (axisIndex < 0)
      g.draw(new Line2D.Double(chart.toX(value), r.y, chart.toX(value), r.y + r.height));
    else
      g.draw(new Line2D.Double(r.x, chart.toY(value), r.x + r.width, chart.toY(value)));
    if (text != null && text.length() > 0) {
      this.chart = chart;
      IlvDoublePoint p = computeLabelLocation(chart.getDataWindow());
      labelRenderer.paintLabel(g, text, (int) p.x, (int) p.y, style.getFillColor());
    }
    if (annotationVisible)
      labelRenderer.paintLabel(g, String.valueOf(value), axisIndex < 0 ? (int) chart.toX(value) + 2 : r.x + 2,
          axisIndex < 0 ? r.y + r.height - 2 : (int) chart.toY(value) + 12, style.getFillColor());
  }
}
