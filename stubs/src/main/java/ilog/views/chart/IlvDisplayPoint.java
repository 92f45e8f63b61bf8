// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

/** A data point as drawn: its renderer, data set, index and screen coordinates. */
public class IlvDisplayPoint {

  private final IlvChartRenderer renderer;
  private final IlvDataSet dataSet;
  private final int index;
  private final double xCoord;
  private final double yCoord;

  public IlvDisplayPoint(IlvChartRenderer renderer, IlvDataSet dataSet, int index, double xCoord, double yCoord) {
    this.renderer = renderer;
    this.dataSet = dataSet;
    this.index = index;
    this.xCoord = xCoord;
    this.yCoord = yCoord;
  }

  public IlvChartRenderer getRenderer() {
    return renderer;
  }

  public IlvDataSet getDataSet() {
    return dataSet;
  }

  public int getIndex() {
    return index;
  }

  public double getXData() {
    return dataSet.getXData(index);
  }

  public double getYData() {
    return dataSet.getYData(index);
  }

  public double getXCoord() {
    return xCoord;
  }

  public double getYCoord() {
    return yCoord;
  }
}
