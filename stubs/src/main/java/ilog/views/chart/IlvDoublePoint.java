// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import java.awt.geom.Point2D;

public class IlvDoublePoint extends Point2D.Double {

  public IlvDoublePoint(double x, double y) {
    super(x, y);
  }
}
