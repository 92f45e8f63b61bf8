// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.interactor;

import ilog.views.chart.IlvChartInteractor;

/** Picking: the stand-in hands it the mouse presses of the chart area (processMouseEvent). */
public class IlvChartPickInteractor extends IlvChartInteractor {

  private int pickingMode = 0;

  public void setPickingMode(int mode) {
    pickingMode = mode;
  }
}
