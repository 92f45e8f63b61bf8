// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.data;

import ilog.views.chart.IlvDataInterval;

public class IlvDefaultDataSet implements IlvDataSet {

  private String name;
  private double[] x = new double[0];
  private double[] y = new double[0];
  private int count = 0;
  private String[] labels = null;

  public IlvDefaultDataSet(String name) {
    this.name = name;
  }

  /**
   * One data set per row of y values; x is the index (xSeries -1); each named from names.
   */
  public static IlvDataSet[] create(double[][] ySeries, int xSeries, String[] names, String[] labels) {
    IlvDataSet[] sets = new IlvDataSet[ySeries.length];
    for (int i = 0; i < ySeries.length; i++) {
      IlvDefaultDataSet set = new IlvDefaultDataSet(names == null ? null : names[i]);
      double[] xs = new double[ySeries[i].length];
      for (int j = 0; j < xs.length; j++)
        xs[j] = xSeries < 0 ? j : ySeries[xSeries][j];
      set.setData(xs, ySeries[i], xs.length);
      set.labels = labels;
      sets[i] = set;
    }
    return sets;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setData(double[] x, double[] y, int count) {
    this.x = x;
    this.y = y;
    this.count = count;
  }

  public int getDataCount() {
    return count;
  }

  public double getXData(int index) {
    return x[index];
  }

  public double getYData(int index) {
    return y[index];
  }

  public Object getDataLabel(int index) {
    return labels != null && index >= 0 && index < labels.length ? labels[index] : null;
  }

  public IlvDataInterval getXRange() {
    IlvDataInterval r = new IlvDataInterval();
    for (int i = 0; i < count; i++)
      r.add(x[i]);
    return r;
  }

  public IlvDataInterval getYRange() {
    return getYRange(null);
  }

  public IlvDataInterval getYRange(IlvDataInterval xRange) {
    IlvDataInterval r = new IlvDataInterval();
    for (int i = 0; i < count; i++)
      if (!Double.isNaN(y[i]) && (xRange == null || (x[i] >= xRange.min && x[i] <= xRange.max)))
        r.add(y[i]);
    return r;
  }

  public void dispose() {
    count = 0;
  }
}
