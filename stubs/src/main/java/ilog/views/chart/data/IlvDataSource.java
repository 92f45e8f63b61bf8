// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.data;

public interface IlvDataSource {

  int getDataSetCount();

  IlvDataSet getDataSet(int index);
}
