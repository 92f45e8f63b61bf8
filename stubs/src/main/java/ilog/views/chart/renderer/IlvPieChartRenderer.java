// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A pie per data set; the legend lists the slices by their data labels. */
public class IlvPieChartRenderer extends IlvChartRenderer {

  private final Map pies = new HashMap();

  public IlvSinglePieRenderer getPie(IlvDataSet set) {
    IlvSinglePieRenderer pie = (IlvSinglePieRenderer) pies.get(set);
    if (pie == null) {
      pie = new IlvSinglePieRenderer(this, set);
      pies.put(set, pie);
    }
    return pie;
  }

  IlvStyle hint(IlvDisplayPoint dp, IlvStyle style) {
    return getStyle(dp, style);
  }

  protected void addLegendItems(IlvLegend legend) {
    List sets = getDataSets();
    for (int s = 0; s < sets.size(); s++) {
      IlvDataSet set = (IlvDataSet) sets.get(s);
      for (int i = 0; i < set.getDataCount(); i++)
        legend.addLegendItem(new IlvLegendItem(String.valueOf(set.getDataLabel(i)),
            getPie(set).getSliceStyle(i).getFillColor()));
    }
  }

  public List getDisplayPoints() {
    List l = new ArrayList();
    List sets = getDataSets();
    for (int s = 0; s < sets.size(); s++)
      for (int i = 0; i < ((IlvDataSet) sets.get(s)).getDataCount(); i++)
        l.add(getPie((IlvDataSet) sets.get(s)).getDisplayPoint((IlvDataSet) sets.get(s), i));
    return l;
  }

  public void draw(Graphics2D g) {
    List sets = getDataSets();
    for (int s = 0; s < sets.size(); s++)
      getPie((IlvDataSet) sets.get(s)).draw(g);
  }
}
