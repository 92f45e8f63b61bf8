// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.data;

import ilog.views.chart.IlvDataInterval;

/** Points (x, y) with an optional label each. */
public interface IlvDataSet {

  int getDataCount();

  double getXData(int index);

  double getYData(int index);

  Object getDataLabel(int index);

  String getName();

  IlvDataInterval getXRange();

  IlvDataInterval getYRange(IlvDataInterval xRange);
}
