// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

/** Grid lines at the major (and, halfway, minor) steps of an axis. */
public class IlvGrid {

  private static Color defaultColor = Color.lightGray;
  Stroke majorStroke = new BasicStroke(1f);
  Paint majorPaint = defaultColor;
  boolean majorVisible = true;
  boolean minorVisible = false;
  boolean visible = true;

  public static void setDefaultGridColor(Color color) {
    defaultColor = color;
  }

  public void setMajorStroke(Stroke stroke) {
    majorStroke = stroke;
  }

  public void setMajorPaint(Paint paint) {
    majorPaint = paint;
  }

  public void setMajorLineVisible(boolean visible) {
    majorVisible = visible;
  }

  public void setMinorLineVisible(boolean visible) {
    minorVisible = visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }
}
