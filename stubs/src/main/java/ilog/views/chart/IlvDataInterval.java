// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

public class IlvDataInterval {

  public double min = Double.POSITIVE_INFINITY;
  public double max = Double.NEGATIVE_INFINITY;

  public IlvDataInterval() {
  }

  public IlvDataInterval(double min, double max) {
    this.min = min;
    this.max = max;
  }

  public double getMin() {
    return min;
  }

  public double getMax() {
    return max;
  }

  public void setMin(double min) {
    this.min = min;
  }

  public void setMax(double max) {
    this.max = max;
  }

  public double getLength() {
    return max - min;
  }

  public boolean isEmpty() {
    return !(max >= min);
  }

  public void add(double v) {
    min = Math.min(min, v);
    max = Math.max(max, v);
  }
}
