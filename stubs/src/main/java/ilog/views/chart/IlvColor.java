// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import java.awt.Color;

public class IlvColor {

  public static final Color indianRed = new Color(205, 92, 92);
  public static final Color lightBlue = new Color(173, 216, 230);
  public static final Color orange = new Color(255, 165, 0);
}
