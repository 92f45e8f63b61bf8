// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.graphic.IlvDataRenderingHint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/** Draws the data sets of its data source in the chart's plot area. */
public abstract class IlvChartRenderer {

  private static final Color[] COLORS = {Color.blue, Color.red, Color.green.darker(), Color.orange,
      Color.magenta, Color.cyan.darker(), Color.pink, Color.gray};

  protected IlvChart chart = null;
  private IlvDataSource dataSource = null;
  private IlvStyle[] styles = null;
  private boolean visibleInLegend = true;
  private IlvDataRenderingHint hint = null;

  void setChart(IlvChart chart) {
    this.chart = chart;
  }

  public void setDataSource(IlvDataSource dataSource) {
    this.dataSource = dataSource;
    if (chart != null)
      chart.updateLegend();
  }

  public IlvDataSource getDataSource() {
    return dataSource;
  }

  protected List getDataSets() {
    List l = new ArrayList();
    for (int i = 0; dataSource != null && i < dataSource.getDataSetCount(); i++)
      if (dataSource.getDataSet(i) != null)
        l.add(dataSource.getDataSet(i));
    return l;
  }

  public void setStyles(IlvStyle[] styles) {
    this.styles = styles;
    if (chart != null)
      chart.updateLegend();
  }

  /** The style of the data set at that position of the data source. */
  public IlvStyle getStyle(int index) {
    if (styles != null && index < styles.length)
      return styles[index];
    return new IlvStyle(COLORS[index % COLORS.length]);
  }

  public void setVisibleInLegend(boolean visible) {
    visibleInLegend = visible;
    if (chart != null)
      chart.updateLegend();
  }

  public boolean isVisibleInLegend() {
    return visibleInLegend;
  }

  public void setRenderingHint(IlvDataRenderingHint hint) {
    this.hint = hint;
  }

  /** The style of one point: the hint's, else the data set's. */
  protected IlvStyle getStyle(IlvDisplayPoint dp, IlvStyle style) {
    return hint != null ? hint.getStyle(dp, style) : style;
  }

  public Rectangle2D getPlotRect() {
    return chart.getChartArea().getDrawRect();
  }

  /** Adds a legend item per data set. */
  protected void addLegendItems(IlvLegend legend) {
    List sets = getDataSets();
    for (int i = 0; i < sets.size(); i++)
      legend.addLegendItem(new IlvLegendItem(((IlvDataSet) sets.get(i)).getName(), getStyle(i).getFillColor()));
  }

  public IlvDataInterval getXRange() {
    IlvDataInterval r = new IlvDataInterval();
    List sets = getDataSets();
    for (int i = 0; i < sets.size(); i++) {
      IlvDataInterval d = ((IlvDataSet) sets.get(i)).getXRange();
      if (!d.isEmpty()) {
        r.add(d.getMin());
        r.add(d.getMax());
      }
    }
    return r;
  }

  public IlvDataInterval getYRange() {
    IlvDataInterval r = new IlvDataInterval();
    List sets = getDataSets();
    for (int i = 0; i < sets.size(); i++) {
      IlvDataInterval d = ((IlvDataSet) sets.get(i)).getYRange(null);
      if (!d.isEmpty()) {
        r.add(d.getMin());
        r.add(d.getMax());
      }
    }
    return r;
  }

  /** The points as drawn now. */
  public List getDisplayPoints() {
    List l = new ArrayList();
    List sets = getDataSets();
    for (int i = 0; i < sets.size(); i++) {
      IlvDataSet set = (IlvDataSet) sets.get(i);
      for (int j = 0; j < set.getDataCount(); j++)
        if (!Double.isNaN(set.getYData(j)))
          l.add(new IlvDisplayPoint(this, set, j, chart.toX(set.getXData(j)), chart.toY(set.getYData(j))));
    }
    return l;
  }

  public abstract void draw(Graphics2D g);

  public void dispose() {
    dataSource = null;
  }
}
