// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.List;

/** Each data set as a line through its points; a segment takes the style of its end point. */
public class IlvPolylineChartRenderer extends IlvChartRenderer {

  public void draw(Graphics2D g) {
    List sets = getDataSets();
    for (int s = 0; s < sets.size(); s++) {
      IlvDataSet set = (IlvDataSet) sets.get(s);
      IlvStyle style = getStyle(s);
      double px = Double.NaN, py = Double.NaN;
      for (int i = 0; i < set.getDataCount(); i++) {
        if (Double.isNaN(set.getYData(i))) {
          px = Double.NaN;
          continue;
        }
        double x = chart.toX(set.getXData(i)), y = chart.toY(set.getYData(i));
        IlvStyle st = getStyle(new IlvDisplayPoint(this, set, i, x, y), style);
        if (!Double.isNaN(px) && st.isStrokeOn()) {
          g.setStroke(st.getStroke());
          g.setPaint(st.getStrokePaint());
          g.draw(new Line2D.Double(px, py, x, y));
        }
        px = x;
        py = y;
      }
    }
  }
}
