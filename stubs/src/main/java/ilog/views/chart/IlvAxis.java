// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

/** An axis: its data range (set, or taken from the renderers' data) and its visible part. */
public class IlvAxis {

  private final IlvChart chart;
  private final boolean x;
  private Double dataMin = null;
  private Double dataMax = null;
  private IlvDataInterval visible = null;

  IlvAxis(IlvChart chart, boolean x) {
    this.chart = chart;
    this.x = x;
  }

  public boolean isXAxis() {
    return x;
  }

  public double getDataMin() {
    return dataMin != null ? dataMin.doubleValue() : chart.getAutoRange(x).getMin();
  }

  public double getDataMax() {
    return dataMax != null ? dataMax.doubleValue() : chart.getAutoRange(x).getMax();
  }

  public void setDataMin(double min) {
    dataMin = new Double(min);
    visible = null;
    chart.repaint();
  }

  public void setDataMax(double max) {
    dataMax = new Double(max);
    visible = null;
    chart.repaint();
  }

  public IlvDataInterval getVisibleRange() {
    return visible != null ? new IlvDataInterval(visible.min, visible.max)
        : new IlvDataInterval(getDataMin(), getDataMax());
  }

  public void setVisibleRange(IlvDataInterval range) {
    visible = range;
    chart.repaint();
  }
}
