// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only.
package ilog.views.chart.print;

import ilog.views.chart.IlvChart;
import ilog.views.util.print.IlvPrintableDocument;
import ilog.views.util.print.IlvPrintingController;

import java.awt.Component;

/** A chart in a printable document's flow. */
public class IlvChartFlowObject implements IlvPrintingController.Printable2 {

  private final IlvChart chart;

  public IlvChartFlowObject(IlvChart chart, IlvPrintableDocument.Flow flow, int width, int height, float scale) {
    this.chart = chart;
  }

  public Component getComponent() {
    return chart;
  }
}
