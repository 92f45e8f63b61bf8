// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

/** How a shape is drawn: stroke, stroke paint, fill paint. Setters return a changed copy. */
public class IlvStyle {

  Stroke stroke = new BasicStroke(1f);
  Paint strokePaint = Color.black;
  Paint fillPaint = Color.gray;
  boolean strokeOn = true;

  public IlvStyle() {
  }

  public IlvStyle(Color fill) {
    strokePaint = fill;
    fillPaint = fill;
  }

  public IlvStyle(float width, Color color) {
    this(new BasicStroke(width), color);
  }

  public IlvStyle(Stroke stroke, Color color) {
    this.stroke = stroke;
    strokePaint = color;
    fillPaint = color;
  }

  public IlvStyle(Color stroke, Color fill) {
    strokePaint = stroke;
    fillPaint = fill;
  }

  public IlvStyle(Stroke stroke, Color strokePaint, Color fill) {
    this.stroke = stroke;
    this.strokePaint = strokePaint;
    fillPaint = fill;
  }

  private IlvStyle copy() {
    IlvStyle s = new IlvStyle(stroke, (Color) null, null);
    s.strokePaint = strokePaint;
    s.fillPaint = fillPaint;
    s.strokeOn = strokeOn;
    return s;
  }

  public IlvStyle setStrokeOn(boolean on) {
    IlvStyle s = copy();
    s.strokeOn = on;
    return s;
  }

  public IlvStyle setStrokePaint(Paint paint) {
    IlvStyle s = copy();
    s.strokePaint = paint;
    return s;
  }

  public Color getFillColor() {
    return fillPaint instanceof Color ? (Color) fillPaint : Color.gray;
  }

  public Stroke getStroke() {
    return stroke;
  }

  public Paint getStrokePaint() {
    return strokePaint;
  }

  public boolean isStrokeOn() {
    return strokeOn;
  }
}
