// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Bars from 0 to each y, the data sets side by side at each x. */
public class IlvBarChartRenderer extends IlvChartRenderer {

  private final Map bars = new HashMap();

  public IlvSingleBarRenderer getBar(IlvDataSet set) {
    IlvSingleBarRenderer bar = (IlvSingleBarRenderer) bars.get(set);
    if (bar == null) {
      bar = new IlvSingleBarRenderer();
      bars.put(set, bar);
    }
    return bar;
  }

  public IlvStyle getStyle(int index) {
    List sets = getDataSets();
    if (index < sets.size() && getBar((IlvDataSet) sets.get(index)).style != null)
      return getBar((IlvDataSet) sets.get(index)).style;
    return super.getStyle(index);
  }

  public void draw(Graphics2D g) {
    List sets = getDataSets();
    double step = Math.abs(chart.toX(1) - chart.toX(0));
    for (int s = 0; s < sets.size(); s++) {
      IlvDataSet set = (IlvDataSet) sets.get(s);
      IlvStyle style = getStyle(s);
      double w = step * getBar(set).widthPercent / 100;
      for (int i = 0; i < set.getDataCount(); i++) {
        double x = chart.toX(set.getXData(i)) - step / 2 + step * s / Math.max(1, sets.size());
        double y = chart.toY(set.getYData(i)), y0 = chart.toY(0);
        Rectangle2D r = new Rectangle2D.Double(x, Math.min(y, y0), Math.max(1, w), Math.abs(y0 - y));
        g.setPaint(style.getFillColor());
        g.fill(r);
        if (style.isStrokeOn()) {
          g.setStroke(style.getStroke());
          g.setPaint(style.getStrokePaint());
          g.draw(r);
        }
      }
    }
  }

  public void dispose() {
    super.dispose();
    bars.clear();
  }
}
