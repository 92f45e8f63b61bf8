// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

/** The visible x and y data ranges of a chart. */
public class IlvDataWindow {

  public final IlvDataInterval xRange;
  public final IlvDataInterval yRange;

  public IlvDataWindow(IlvDataInterval xRange, IlvDataInterval yRange) {
    this.xRange = xRange;
    this.yRange = yRange;
  }
}
