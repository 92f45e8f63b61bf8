// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

/** Picks the point nearest to (x, y) within distance pixels. */
public class IlvDefaultChartDataPicker {

  final int x;
  final int y;
  final int distance;

  public IlvDefaultChartDataPicker(int x, int y, int distance) {
    this.x = x;
    this.y = y;
    this.distance = distance;
  }
}
