// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvStyle;

/** How the bars of one data set are drawn: style and width (percent of the x step). */
public class IlvSingleBarRenderer {

  IlvStyle style = null;
  double widthPercent = 80;

  public void setStyle(IlvStyle style) {
    this.style = style;
  }

  public void setWidthPercent(double percent) {
    widthPercent = percent;
  }
}
