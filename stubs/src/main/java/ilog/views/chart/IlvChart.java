// Stand-in for the ILOG JViews Charts class of this name (not served): the members the monitor calls only, drawn plainly with Java2D.
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSource;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A chart: an area with the x and y axes, grid, renderers and decorations, and an optional
 * legend below. Type 3 draws no axes (pies).
 */
public class IlvChart extends JPanel {

  private final int type;
  private final Area area = new Area();
  private final IlvAxis xAxis = new IlvAxis(this, true);
  private final IlvAxis yAxis = new IlvAxis(this, false);
  private final IlvScale xScale = new IlvScale();
  private final IlvScale yScale = new IlvScale();
  private final IlvGrid xGrid = new IlvGrid();
  private final IlvGrid yGrid = new IlvGrid();
  private final List renderers = new ArrayList();
  private final List decorations = new ArrayList();
  private final List interactors = new ArrayList();
  private IlvLegend legend = null;
  private IlvDataSource dataSource = null;
  private boolean antiAliasing = false;
  private boolean antiAliasingText = false;

  public IlvChart() {
    this(1);
  }

  public IlvChart(int type) {
    super(new BorderLayout());
    this.type = type;
    add(area, BorderLayout.CENTER);
    MouseAdapter m = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        dispatch(e, false);
      }

      public void mouseReleased(MouseEvent e) {
        dispatch(e, false);
      }

      public void mouseDragged(MouseEvent e) {
        dispatch(e, true);
      }
    };
    area.addMouseListener(m);
    area.addMouseMotionListener(m);
  }

  /**
   * Only presses, releases and drags reach the interactors, since mouseMoved is not overridden,
   * and pick interactors get presses alone; JViews interactors can also receive plain mouse moves.
   */
  private void dispatch(MouseEvent e, boolean motion) {
    List l = new ArrayList(interactors);
    for (int i = 0; i < l.size(); i++) {
      IlvChartInteractor it = (IlvChartInteractor) l.get(i);
      if (motion)
        it.processMouseMotionEvent(e);
      else if (e.getID() == MouseEvent.MOUSE_PRESSED || !(it instanceof ilog.views.chart.interactor.IlvChartPickInteractor))
        it.processMouseEvent(e);
    }
  }

  public Area getChartArea() {
    return area;
  }

  public IlvAxis getXAxis() {
    return xAxis;
  }

  /**
   * Every index gives the same single y-axis in this stub, and getYScale and getYGrid likewise
   * ignore the index, unlike JViews, where a chart can hold several y-axes, each with its own
   * scale and grid.
   */
  public IlvAxis getYAxis(int index) {
    return yAxis;
  }

  public IlvScale getXScale() {
    return xScale;
  }

  public IlvScale getYScale(int index) {
    return yScale;
  }

  public IlvGrid getXGrid() {
    return xGrid;
  }

  public IlvGrid getYGrid(int index) {
    return yGrid;
  }

  public void setAntiAliasing(boolean on) {
    antiAliasing = on;
  }

  public void setAntiAliasingText(boolean on) {
    antiAliasingText = on;
  }

  /**
   * Only a Color takes effect here, and any other Paint such as a gradient is dropped, whereas
   * JViews accepts any Paint for the chart background.
   */
  public void setBackgroundPaint(Paint paint) {
    if (paint instanceof Color)
      setBackground((Color) paint);
  }

  public void addInteractor(IlvChartInteractor interactor) {
    interactor.setChart(this);
    interactors.add(interactor);
  }

  public void addDecoration(IlvChartDecoration decoration) {
    decorations.add(decoration);
    area.repaint();
  }

  public void removeDecoration(IlvChartDecoration decoration) {
    decorations.remove(decoration);
    area.repaint();
  }

  public List getDecorations() {
    return new ArrayList(decorations);
  }

  /** The data source of the renderers that have none. */
  public void setDataSource(IlvDataSource dataSource) {
    this.dataSource = dataSource;
    for (int i = 0; i < renderers.size(); i++)
      if (((IlvChartRenderer) renderers.get(i)).getDataSource() == null)
        ((IlvChartRenderer) renderers.get(i)).setDataSource(dataSource);
    updateLegend();
  }

  public void addRenderer(IlvChartRenderer renderer) {
    renderer.setChart(this);
    if (renderer.getDataSource() == null && dataSource != null)
      renderer.setDataSource(dataSource);
    renderers.add(renderer);
    updateLegend();
  }

  public void setRenderer(int index, IlvChartRenderer renderer) {
    if (index < renderers.size())
      renderers.remove(index);
    renderer.setChart(this);
    if (renderer.getDataSource() == null && dataSource != null)
      renderer.setDataSource(dataSource);
    renderers.add(Math.min(index, renderers.size()), renderer);
    updateLegend();
  }

  public void removeRenderer(IlvChartRenderer renderer) {
    renderers.remove(renderer);
    updateLegend();
  }

  public IlvChartRenderer getRenderer(int index) {
    return (IlvChartRenderer) renderers.get(index);
  }

  /** The legend goes below the area whatever the position named. */
  public void addLegend(IlvLegend legend, String position) {
    if (this.legend != null)
      remove(this.legend);
    this.legend = legend;
    add(legend, BorderLayout.SOUTH);
    updateLegend();
  }

  public IlvLegend getLegend() {
    return legend;
  }

  void updateLegend() {
    if (legend == null)
      return;
    legend.clearItems();
    for (int i = 0; i < renderers.size(); i++) {
      IlvChartRenderer r = (IlvChartRenderer) renderers.get(i);
      if (r.isVisibleInLegend())
        r.addLegendItems(legend);
    }
    legend.revalidate();
    legend.repaint();
    area.repaint();
  }

  /** The drawn point nearest to the picker's position, within its distance; or null. */
  public IlvDisplayPoint getNearestPoint(IlvDefaultChartDataPicker picker) {
    IlvDisplayPoint best = null;
    double bestDistance = picker.distance;
    for (int i = 0; i < renderers.size(); i++)
      for (Iterator it = ((IlvChartRenderer) renderers.get(i)).getDisplayPoints().iterator(); it.hasNext();) {
        IlvDisplayPoint p = (IlvDisplayPoint) it.next();
        double d = Math.hypot(p.getXCoord() - picker.x, p.getYCoord() - picker.y);
        if (d <= bestDistance) {
          best = p;
          bestDistance = d;
        }
      }
    return best;
  }

  IlvDataInterval getAutoRange(boolean x) {
    IlvDataInterval r = new IlvDataInterval();
    for (int i = 0; i < renderers.size(); i++) {
      IlvDataInterval d = x ? ((IlvChartRenderer) renderers.get(i)).getXRange()
          : ((IlvChartRenderer) renderers.get(i)).getYRange();
      if (!d.isEmpty()) {
        r.add(d.getMin());
        r.add(d.getMax());
      }
    }
    if (r.isEmpty())
      return new IlvDataInterval(0, 1);
    if (r.getLength() == 0)
      return new IlvDataInterval(r.getMin() - 1, r.getMax() + 1);
    return r;
  }

  /** Data x to area pixels. */
  public double toX(double v) {
    Rectangle r = area.getDrawRect();
    IlvDataInterval i = xAxis.getVisibleRange();
    return r.x + (v - i.getMin()) / (i.getLength() == 0 ? 1 : i.getLength()) * r.width;
  }

  /** Data y to area pixels. */
  public double toY(double v) {
    Rectangle r = area.getDrawRect();
    IlvDataInterval i = yAxis.getVisibleRange();
    return r.y + r.height - (v - i.getMin()) / (i.getLength() == 0 ? 1 : i.getLength()) * r.height;
  }

  /** Area pixels to data x. */
  public double toDataX(double px) {
    Rectangle r = area.getDrawRect();
    IlvDataInterval i = xAxis.getVisibleRange();
    return i.getMin() + (px - r.x) / Math.max(1, r.width) * i.getLength();
  }

  /** Area pixels to data y. */
  public double toDataY(double py) {
    Rectangle r = area.getDrawRect();
    IlvDataInterval i = yAxis.getVisibleRange();
    return i.getMin() + (r.y + r.height - py) / Math.max(1, r.height) * i.getLength();
  }

  public IlvDataWindow getDataWindow() {
    return new IlvDataWindow(xAxis.getVisibleRange(), yAxis.getVisibleRange());
  }

  public void dispose() {
    renderers.clear();
    decorations.clear();
    interactors.clear();
  }

  /** The plot area of a chart. */
  public class Area extends JComponent {

    private Paint backgroundPaint = null;

    public Area() {
      setOpaque(true);
      setBackground(Color.white);
    }

    public void setBackgroundPaint(Paint paint) {
      backgroundPaint = paint;
      repaint();
    }

    /** The rectangle the data is drawn in: the area less its border and the axis margins. */
    public Rectangle getDrawRect() {
      java.awt.Insets in = getInsets();
      // The margins are fixed pixel counts (60 left and 40 bottom, or 10 and 10 for type 3)
      // instead of being sized from the axis labels and titles as JViews does, so long labels can
      // be clipped.
      int left = type == 3 ? 10 : 60, bottom = type == 3 ? 10 : 40;
      return new Rectangle(in.left + left, in.top + 10, Math.max(1, getWidth() - in.left - in.right - left - 15),
          Math.max(1, getHeight() - in.top - in.bottom - bottom - 10));
    }

    protected void paintComponent(Graphics g0) {
      Graphics2D g = (Graphics2D) g0.create();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          antiAliasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antiAliasingText
          ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      Rectangle r = getDrawRect();
      if (backgroundPaint != null) {
        g.setPaint(backgroundPaint);
        g.fill(r);
      }
      if (type != 3)
        paintAxes(g, r);
      Graphics2D clip = (Graphics2D) g.create();
      clip.clipRect(r.x, r.y, r.width + 1, r.height + 1);
      for (int i = 0; i < renderers.size(); i++)
        ((IlvChartRenderer) renderers.get(i)).draw(type == 3 ? g : clip);
      List d = new ArrayList(decorations);
      Collections.sort(d, new Comparator() {
        public int compare(Object a, Object b) {
          return ((IlvChartDecoration) a).drawOrder - ((IlvChartDecoration) b).drawOrder;
        }
      });
      for (int i = 0; i < d.size(); i++)
        ((IlvChartDecoration) d.get(i)).draw(clip, IlvChart.this);
      clip.dispose();
      g.dispose();
    }

    private void paintAxes(Graphics2D g, Rectangle r) {
      IlvDataInterval xi = xAxis.getVisibleRange(), yi = yAxis.getVisibleRange();
      if (xScale.steps instanceof IlvTimeStepsDefinition)
        ((IlvTimeStepsDefinition) xScale.steps).range = xi.getLength();
      // Five steps are always drawn, six ticks from min to max, rather than steps chosen by the
      // scale's steps definition as in JViews; minor grid lines are never drawn here, even when
      // minorVisible is set.
      int steps = 5;
      for (int i = 0; i <= steps; i++) {
        double vx = xi.getMin() + xi.getLength() * i / steps, vy = yi.getMin() + yi.getLength() * i / steps;
        int px = (int) toX(vx), py = (int) toY(vy);
        if (xGrid.visible && xGrid.majorVisible) {
          g.setPaint(xGrid.majorPaint);
          g.setStroke(xGrid.majorStroke);
          g.drawLine(px, r.y, px, r.y + r.height);
        }
        if (yGrid.visible && yGrid.majorVisible) {
          g.setPaint(yGrid.majorPaint);
          g.setStroke(yGrid.majorStroke);
          g.drawLine(r.x, py, r.x + r.width, py);
        }
        g.setStroke(new BasicStroke(1f));
        if (xScale.labelVisible && !xScale.category) {
          g.setColor(xScale.foreground);
          g.setFont(xScale.labelFont);
          String s = xScale.steps.computeLabel(vx);
          g.drawString(s, px - g.getFontMetrics().stringWidth(s) / 2, r.y + r.height + 14);
        }
        if (yScale.labelVisible) {
          g.setColor(yScale.foreground);
          g.setFont(yScale.labelFont);
          String s = yScale.steps.computeLabel(vy);
          g.drawString(s, r.x - 4 - g.getFontMetrics().stringWidth(s), py + 4);
        }
      }
      g.setColor(Color.darkGray);
      g.drawLine(r.x, r.y + r.height, r.x + r.width, r.y + r.height);
      g.drawLine(r.x, r.y, r.x, r.y + r.height);
      if (xScale.title != null) {
        g.setFont(xScale.titleFont);
        g.drawString(xScale.title, r.x + (r.width - g.getFontMetrics().stringWidth(xScale.title)) / 2,
            r.y + r.height + 32);
      }
      if (yScale.title != null) {
        g.setFont(yScale.titleFont);
        AffineTransform t = g.getTransform();
        g.rotate(Math.toRadians(yScale.titleRotation), 14, r.y + r.height / 2);
        g.drawString(yScale.title, 14 - g.getFontMetrics().stringWidth(yScale.title) / 2, r.y + r.height / 2);
        g.setTransform(t);
      }
    }
  }
}
