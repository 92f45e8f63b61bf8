// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.graphic;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLabelRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/** The label of a data point: its text (label = value), drawn at computeLabelLocation. */
public class IlvDataLabelAnnotation {

  private final IlvLabelRenderer labelRenderer = new IlvLabelRenderer();
  private static final java.awt.image.BufferedImage SCRATCH =
      new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);

  public IlvLabelRenderer getLabelRenderer() {
    return labelRenderer;
  }

  protected String computeText(IlvDisplayPoint dp) {
    Object label = dp.getDataSet().getDataLabel(dp.getIndex());
    return (label == null ? "" : label + " = ") + dp.getYData();
  }

  protected Point computeLabelLocation(String label, IlvDisplayPoint dp) {
    return new Point((int) dp.getXCoord(), (int) dp.getYCoord());
  }

  /** The text's box, centred on the label location. */
  public Rectangle2D getBounds(IlvDisplayPoint dp, Rectangle2D result) {
    String text = computeText(dp);
    Point p = computeLabelLocation(text, dp);
    Graphics2D g = SCRATCH.createGraphics();
    int w = g.getFontMetrics().stringWidth(text), h = g.getFontMetrics().getHeight();
    g.dispose();
    return new Rectangle2D.Double(p.x - w / 2.0, p.y - h / 2.0, w, h);
  }

  public void draw(Graphics g, IlvDisplayPoint dp) {
    String text = computeText(dp);
    Rectangle2D b = getBounds(dp, null);
    labelRenderer.paintLabel((Graphics2D) g, text, (int) b.getX(), (int) (b.getY() + b.getHeight() - 3), Color.black);
  }
}
