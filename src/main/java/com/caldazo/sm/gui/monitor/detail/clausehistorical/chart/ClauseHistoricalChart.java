package com.caldazo.sm.gui.monitor.detail.clausehistorical.chart;

import com.caldazo.gui.control.CTMenu;
import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.sm.gui.cache.monitor.util.UnitRenderer;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.ClauseHistoricalEntitySelectable;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.ClauseHistoricalListener;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseHistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalBundle;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.util.ChartUtil;
import com.caldazo.sm.gui.monitor.util.Trace;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvColor;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvGrid;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvMultipleTimeUnit;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.IlvTimeStepsDefinition;
import ilog.views.chart.IlvTimeUnit;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.graphic.IlvThresholdIndicator;
import ilog.views.chart.interactor.IlvChartPanInteractor;
import ilog.views.chart.interactor.IlvChartPickInteractor;
import ilog.views.chart.interactor.IlvChartZoomInteractor;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class ClauseHistoricalChart extends IlvChart implements
        ClauseHistoricalEntitySelectable {

    /**
     * Percentage of the visible range kept by one menu zoom-in step; getZoomRange trims half of
     * the remaining 50% from each end, so a range 100 wide loses 25 at each side.
     */
    private static final int ZOOM_PERCENT = 50;

    /**
     * Created on the first initialize call with the warning set at index 0 and the violation set
     * at index 1; later calls replace those data sets in place so the existing renderer keeps
     * drawing them.
     */
    private IlvDefaultDataSource levelsDataSource = null;

    /**
     * Holds the KQI data set at index 0; while it is null no renderers have been added yet, which
     * is how initialize tells a first call from a later one.
     */
    private IlvDefaultDataSource kqiValuesDataSource = null;

    /**
     * Violation threshold series, rebuilt on every initialize call and released again by dispose.
     */
    ClauseHistoricalChart.HistoricalChartDataSet violationDataSet;

    ClauseHistoricalChart.HistoricalChartDataSet warningDataSet;

    /**
     * KQI series including the computed crossing points; selectEntity and
     * getClauseHistoricalEntity look entities up through it, so both need initialize to have run
     * first.
     */
    ClauseHistoricalChart.ClauseHistoricalChartDataSet dataSet;

    /**
     * Listeners told about a selected entity by selectEntity; addClauseHistoricalListener skips
     * any listener already present by equals.
     */
    protected java.util.List clauseHistoricalListenerList = null;

    private Context context = null;

    private JPopupMenu popupMenu;

    /**
     * Cross-hair decorations from the last showCrossHairs call; both are removed and recreated
     * together on every call.
     */
    private IlvThresholdIndicator xHair;

    private IlvThresholdIndicator yHair;

    /**
     * Created in displayLegend and placed inside the legend; ColourChangeHint reads its state to
     * decide whether segments without thresholds are drawn gray or hidden.
     */
    private JCheckBox kqiSwitch;

    /**
     * Replaced by each ClauseHistoricalChartDataSet construction; keys are KQI data-set indices of
     * added crossing points and values are the colours those points are stroked with.
     */
    private java.util.Map intersectionPointsMap;

    /**
     * Filtered entities from the last initialize call, indexed by the entity positions stored in
     * pMap.
     */
    private ClauseHistoricalEntity[] entities = null;

    /**
     * Maps a KQI data-set index to the entity index it came from; crossing points get no entry, so
     * a lookup for them yields null. With e0, one crossing, then e1, the map is {0:0, 2:1}.
     */
    Map pMap = new HashMap();

    /**
     * Dashed one-pixel stroke, two pixels on and two off, used for the cross-hairs.
     */
    private static final Stroke crossHairStroke = new BasicStroke(1,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10, new float[] { 2,
                    2 }, 0);

    /**
     * Same dash pattern, applied to the major grid lines.
     */
    private static final Stroke axisStroke = new BasicStroke(1,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10, new float[] { 2,
                    2 }, 0);

    private static final IlvStyle crossHairStyle = new IlvStyle(
            crossHairStroke, Color.blue);

    /**
     * Vertical gradient from white at y=0 to orange at y=1000 pixels of the chart area background.
     */
    private static final Paint chartPlotBgPaint = new GradientPaint(0, 0,
            Color.white, 0, 1000, Color.orange);

    /**
     * Used both as the interactor's ghost colour and directly in the overridden drawGhost.
     */
    private static final Color zoomGhostColour = Color.darkGray;

    private static final Font scaleTitleFont = new Font("SansSerif", Font.BOLD,
            12);

    private static final Font scaleLabelFont = new Font("SansSerif",
            Font.PLAIN, 10);

    private static final Font thresholdLabelFont = new Font("SansSerif",
            Font.PLAIN, 10);

    /**
     * Lower bound read from the context key "minKqiValue" in initialize; its text appears in the
     * bound line's label.
     */
    private Number minBounds;

    /**
     * Upper bound read from the context key "maxKqiValue" in initialize; its text appears in the
     * bound line's label.
     */
    private Number maxBounds;

    private static final Color graphPlotColor = new Color(0x80, 0xFF, 0x00);

    /**
     * Empty border added at the top and right of the chart area; getScreenBounds adds the same
     * width to the captured size so the capture covers that margin.
     */
    private static final int CHART_AREA_BORDER_WIDTH = 30;

    /**
     * Screen capture taken on each mouse press; saveAs does nothing while it is null.
     */
    private BufferedImage bufferedImage = null;

    // Constructors ---

    public ClauseHistoricalChart() {
        // Without a context, the titles fall back to "." and a plain value title, and initialize
        // cannot be used because it reads the context.
        initComponent();
    }

    public ClauseHistoricalChart(Context context) {
        // Must be set before initComponent, which reads it for the axis titles.
        this.context = context;
        initComponent();
    }

    // Public methods ---
    public void dispose() {
        // Releases the chart first, then drops the entity arrays held by the three data sets; the
        // data sets are null until initialize runs.
        super.dispose();

        this.dataSet.dispose();
        this.violationDataSet.dispose();
        this.warningDataSet.dispose();
    }

    // Private methods ---

    private void initComponent() {
        // CompoundBorder takes the outside border first, so this 4-pixel top and 2-pixel bottom
        // gap lies outside the etched line despite the variable names.
        Border inner = BorderFactory.createEmptyBorder(4, 0, 2, 0);
        Border outer = BorderFactory.createEtchedBorder();
        CompoundBorder cp = new CompoundBorder(inner, outer);

        // Created before anything else so listeners can be added as soon as the chart exists.
        this.clauseHistoricalListenerList = new java.util.ArrayList();

        this.setBorder(cp);

        // Scales and grid are configured before the titles and fonts below are applied to them.
        setColours();
        setupXScale();
        setupYScale();
        setupGrid();

        // The pick interactor forwards every mouse event to chartMouseClicked after capturing the
        // chart image on press.
        addInteractor(createPickInteractor(1));
        // Adds rubber-band zooming on both axes, with the ghost drawing overridden in
        // createZoomInteractor.
        addInteractor(createZoomInteractor());

        // The period title comes from the context key "HistoricalPeriod"; initialize later
        // replaces it with the period passed in when data is present.
        getXScale().setTitle(getPeriodText(context));
        getYScale(0).setTitle(getValueTitle(context));
        // A 270-degree rotation makes the y title read from bottom to top.
        getYScale(0).setTitleRotation(270);
        getYScale(0).setTitleFont(scaleTitleFont);

        getYScale(0).setLabelFont(scaleLabelFont);

        getXScale().setTitleFont(scaleTitleFont);
        getXScale().setLabelFont(scaleLabelFont);

        getChartArea().setOpaque(true);
        // Leaves room at the top and right of the plot, matching the extra size used in
        // getScreenBounds.
        getChartArea().setBorder(
                BorderFactory.createEmptyBorder(CHART_AREA_BORDER_WIDTH, 0, 0,
                        CHART_AREA_BORDER_WIDTH));

        setAntiAliasing(true);
        setAntiAliasingText(true);
        // Also creates kqiSwitch, which ColourChangeHint dereferences while painting, so this has
        // to happen during construction.
        displayLegend(true);

    }

    /**
     * Converts the chart area's top-left corner to screen coordinates and sizes the rectangle from
     * the drawing rectangle plus the border width; a 400x300 drawing rectangle gives a 430x330
     * capture.
     */
    private Rectangle getScreenBounds() {
        IlvChart.Area chartArea = this.getChartArea();
        Point pt = new Point(chartArea.getLocation());
        SwingUtilities.convertPointToScreen(pt, this);
        Rectangle rect = chartArea.getDrawRect();

        return new Rectangle(pt.x, pt.y, rect.width + CHART_AREA_BORDER_WIDTH,
                rect.height + CHART_AREA_BORDER_WIDTH);
    }

    /**
     * The subclass captures the chart before the event is handled, so the saved image shows the
     * chart as it looked when the mouse was pressed.
     */
    public IlvChartInteractor createPickInteractor(int pickingMode) {
        IlvChartPickInteractor interactor = new IlvChartPickInteractor() {
            public void processMouseEvent(MouseEvent event) {
                if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                    try {
                        // Cleared first so that a failed capture leaves no stale image behind;
                        // saveAs then does nothing.
                        bufferedImage = null;
                        bufferedImage = ChartUtil
                                .captureChartImage(getScreenBounds());
                    } catch (AWTException e) {
                        Trace.error(e);
                    }
                }

                // Every event type goes through; chartMouseClicked itself acts only on single
                // clicks.
                chartMouseClicked(event);
            }
        };
        interactor.setPickingMode(pickingMode);
        return interactor;
    }

    /**
     * Null cursors leave the cursor unchanged while zooming; zoom-out ghosts are filled and
     * zoom-in ghosts are outlined, both in zoomGhostColour.
     */
    public IlvChartInteractor createZoomInteractor() {
        IlvChartZoomInteractor zoomInteractor = new IlvChartZoomInteractor() {
            public Cursor getZoomOutCursor() {
                return null;
            }

            public Cursor getZoomInCursor() {
                return null;
            }

            protected void drawGhost(Graphics g) {
                boolean out = isZoomingOut();
                Rectangle r = getGhostBounds();

                g.setColor(zoomGhostColour);

                if (out)
                    g.fillRect(r.x, r.y, r.width, r.height);
                else
                    g.drawRect(r.x, r.y, r.width, r.height);
            }
        };

        zoomInteractor.setZoomOutAllowed(true);
        zoomInteractor.setXZoomAllowed(true);
        zoomInteractor.setYZoomAllowed(true);
        zoomInteractor.setGhostColor(zoomGhostColour);

        return zoomInteractor;
    }

    /**
     * Builds a pan interactor that allows movement along both axes; initComponent does not add it,
     * so a caller has to add it with addInteractor.
     */
    public IlvChartInteractor createPanInteractor() {
        IlvChartPanInteractor panInteractor = new IlvChartPanInteractor();
        panInteractor.setXPanAllowed(true);
        panInteractor.setYPanAllowed(true);

        return panInteractor;
    }

    /**
     * Built lazily by getMenu. Each of the zoom-in, zoom-out and auto-range submenus has a
     * both-axes item, a separator, then horizontal and vertical items; all labels come from
     * HistoricalBundle.
     */
    public void createPopupMenu() {
        popupMenu = new JPopupMenu();
        CTMenu zoomInMenu = new CTMenu(
                HistoricalBundle.getString("chart.menu.zoom_in"));
        CTMenuItem zoomInBoth = new CTMenuItem(
                HistoricalBundle.getString("chart.menu.both_axes"));
        CTMenuItem zoomInHorz = new CTMenuItem(
                HistoricalBundle.getString("chart.menu.horizontal_axes"));

        CTMenuItem zoomInVert = new CTMenuItem(
                HistoricalBundle.getString("chart.menu.vertical_axes"));
        CTMenu zoomOutMenu = new CTMenu(
                HistoricalBundle.getString("chart.menu.zoom_out"));
        CTMenuItem zoomOutBoth = new CTMenuItem(
                HistoricalBundle.getString("chart.menu.both_axes"));
        CTMenuItem zoomOutHorz = new CTMenuItem(
                HistoricalBundle.getString("chart.menu.horizontal_axes"));

        CTMenuItem zoomOutVert = new CTMenuItem(
                HistoricalBundle.getString("chart.menu.vertical_axes"));

        CTMenu autoRangeMenu = new CTMenu(
                HistoricalBundle.getString("chart.menu.auto_range"));
        CTMenuItem autoRangeBoth = new CTMenuItem(
                HistoricalBundle.getString("chart.menu.both_axes"));
        CTMenuItem autoRangeHorz = new CTMenuItem(
                HistoricalBundle.getString("chart.menu.horizontal_axes"));

        CTMenuItem autoRangeVert = new CTMenuItem(
                HistoricalBundle.getString("chart.menu.vertical_axes"));

        CTMenuItem printMenu = new CTMenuItem(
                HistoricalBundle.getString("chart.menu.print"));
        CTMenuItem saveAsMenu = new CTMenuItem(
                HistoricalBundle.getString("chart.menu.save_as"));
        // Menu order is save, print, the two zoom submenus, then auto-range, with separators
        // between the groups.
        popupMenu.add(saveAsMenu);
        popupMenu.add(new JSeparator());
        popupMenu.add(printMenu);
        popupMenu.add(new JSeparator());
        popupMenu.add(zoomInMenu);
        popupMenu.add(zoomOutMenu);
        popupMenu.add(new JSeparator());

        popupMenu.add(autoRangeMenu);
        zoomInMenu.add(zoomInBoth);
        zoomInMenu.add(new JSeparator());
        zoomInMenu.add(zoomInHorz);
        zoomInMenu.add(zoomInVert);
        zoomOutMenu.add(zoomOutBoth);
        zoomOutMenu.add(new JSeparator());
        zoomOutMenu.add(zoomOutHorz);
        zoomOutMenu.add(zoomOutVert);

        autoRangeMenu.add(autoRangeBoth);
        autoRangeMenu.add(new JSeparator());
        autoRangeMenu.add(autoRangeHorz);
        autoRangeMenu.add(autoRangeVert);

        printMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Prints using the context's "contextIdentifier" value as the title.
                print();
            }
        });

        saveAsMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Saves the image captured on the last mouse press, if there is one.
                saveAs();
            }
        });

        zoomInBoth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Zooms both axes in by the same proportion.
                doZoom(true);
            }

        });

        zoomInHorz.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Horizontal items act on the x axis only.
                doZoom(getXAxis(), true);

            }
        });

        zoomInVert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Vertical items act on the first y axis only.
                doZoom(getYAxis(0), true);

            }
        });

        zoomOutBoth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doZoom(false);
            }

        });

        zoomOutHorz.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doZoom(getXAxis(), false);

            }
        });

        zoomOutVert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doZoom(getYAxis(0), false);

            }
        });

        autoRangeBoth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Resets both axes to their full data ranges.
                doAutoRange();
            }
        });

        autoRangeHorz.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doAutoRange(getXAxis());
            }
        });

        autoRangeVert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doAutoRange(getYAxis(0));
            }
        });

    }

    /**
     * Applies the same step to the x axis and then to the first y axis, each independently of the
     * other.
     */
    private void doZoom(boolean in) {
        IlvAxis xAxis = getXAxis();
        doZoom(xAxis, in);
        IlvAxis yAxis = getYAxis(0);
        doZoom(yAxis, in);
    }

    private void doZoom(IlvAxis axis, boolean in) {
        IlvDataInterval interval = getZoomRange(axis, in);
        // An empty interval leaves the axis where it was.
        if (!interval.isEmpty()) {
            axis.setVisibleRange(interval);
        }
    }

    /**
     * Resets the x axis and then the first y axis.
     */
    private void doAutoRange() {
        IlvAxis xAxis = getXAxis();
        doAutoRange(xAxis);
        IlvAxis yAxis = getYAxis(0);
        doAutoRange(yAxis);

    }

    /**
     * Restores the axis to the data minimum and maximum, which initialize sets with 5% margins
     * beyond the plotted values.
     */
    private void doAutoRange(IlvAxis axis) {
        if (axis.isXAxis())
            axis.setVisibleRange(new IlvDataInterval(getXAxis().getDataMin(),
                    getXAxis().getDataMax()));
        else
            axis.setVisibleRange(new IlvDataInterval(getYAxis(0).getDataMin(),
                    getYAxis(0).getDataMax()));

    }

    /**
     * Shrinks or widens the visible range symmetrically. For 1000..2000, the adjustment is
     * 1000/100*50/2 = 250, so zooming in gives 1250..1750 and zooming out gives 750..2250. A
     * zoom-in followed by a zoom-out does not return to the start: 1250..1750 becomes 1125..1875.
     */
    private IlvDataInterval getZoomRange(IlvAxis axis, boolean in) {
        IlvDataInterval range = axis.getVisibleRange();

        double adjustRange = (range.getLength() / 100 * (100 - ZOOM_PERCENT)) / 2;

        if (!in)
            adjustRange = -adjustRange;

        range.setMin(range.getMin() + adjustRange);
        range.setMax(range.getMax() - adjustRange);

        return range;
    }

    private void setColours() {

        // The chart area is made opaque in initComponent so this gradient is painted.
        getChartArea().setBackgroundPaint(chartPlotBgPaint);
    }

    private void setupGrid() {
        // The setter is static, so this default grid colour is shared rather than set for this
        // chart only.
        IlvGrid.setDefaultGridColor(Color.lightGray);
        getXGrid().setMajorStroke(axisStroke);
        getYGrid(0).setMajorStroke(axisStroke);
    }

    private void setupYScale() {
        // Y labels use at most three decimals with no trailing zeros: 3.14159 shows as "3.142" and
        // 2.0 shows as "2". hasSubStep false removes minor ticks.
        IlvDefaultStepsDefinition stepsDefinition = new IlvDefaultStepsDefinition() {
            public boolean hasSubStep() {
                return false;
            }

            public String computeLabel(double value) {
                NumberFormat formatter = new DecimalFormat("0.###");
                return formatter.format(value);
            }
        };
        getYScale(0).setStepsDefinition(stepsDefinition);
        getYScale(0).setMajorTickSize(2);
    }

    private void setupXScale() {
        // X steps switch between the listed time units automatically as the visible span changes;
        // sub-steps are turned off.
        IlvTimeStepsDefinition timeStepsDefinition = new IlvTimeStepsDefinition() {
            public boolean hasSubStep() {
                return false;
            }

            public int getSubStepCount() {
                int subStepCount = super.getSubStepCount();

                return subStepCount;
            }
        };

        IlvTimeUnit secondUnit = IlvTimeUnit.SECOND;
        IlvTimeUnit minuteUnit = IlvTimeUnit.MINUTE;
        IlvTimeUnit hourUnit = IlvTimeUnit.HOUR;

        // Day and week steps are labelled day-month; month and year steps are labelled month-year;
        // second, minute and hour keep the library's own formats.
        IlvTimeUnit dayUnit = new IlvMultipleTimeUnit(IlvTimeUnit.DAY, 1) {
            public String getFormatString() {
                return "dd-MMM";
            }
        };

        IlvTimeUnit weekUnit = new IlvMultipleTimeUnit(IlvTimeUnit.WEEK, 1) {
            public String getFormatString() {
                return "dd-MMM";
            }
        };

        IlvTimeUnit monthUnit = new IlvMultipleTimeUnit(IlvTimeUnit.MONTH, 1) {
            public String getFormatString() {
                return "MMM-yyyy";
            }
        };

        IlvTimeUnit yearUnit = new IlvMultipleTimeUnit(IlvTimeUnit.YEAR, 1) {
            public String getFormatString() {
                return "MMM-yyyy";
            }
        };

        IlvTimeUnit[] autoUnits = { secondUnit, minuteUnit, hourUnit, dayUnit,
                weekUnit, monthUnit, yearUnit };

        timeStepsDefinition.setAutoUnits(autoUnits);
        getXScale().setStepsDefinition(timeStepsDefinition);
        // Skipping lets the scale drop labels that would overlap.
        getXScale().setSkippingLabel(true);
        getXScale().setMajorTickSize(2);
    }

    public void chartMouseClicked(MouseEvent e) {

        // Only events with a click count of 1 open the handler, so the second event of a double
        // click is ignored. The handler is queued on the event thread with the event, this chart
        // and the context.
        if (e.getClickCount() == 1) {
            SwingUtilities.invokeLater(new ClauseHistoricalChartPopupMenuHandler(
                    e, this, this.context));
        }
    }

    /**
     * Removes the previous pair before adding a new one. xHair is the only one tested because both
     * are always assigned together.
     */
    void showCrossHairs(double x, double y) {
        if (xHair != null) {
            this.removeDecoration(xHair);
            this.removeDecoration(yHair);
        }

        // axis index -1 is the x axis, 0 the first y axis
        xHair = new IlvThresholdIndicator(-1, x, "", new String[] { "" });
        xHair.setStyle(crossHairStyle);
        xHair.setAnnotationVisible(false);

        // The horizontal hair sits at value y on the first y axis.
        yHair = new IlvThresholdIndicator(0, y, "", new String[] { "" });
        yHair.setStyle(crossHairStyle);
        yHair.setAnnotationVisible(false);

        this.addDecoration(xHair);
        this.addDecoration(yHair);

    }

    /**
     * Removes the decoration only if an equal one is in the chart's list; a decoration that was
     * never added is silently ignored, and only the first match is removed.
     */
    public void removeDecoration(IlvChartDecoration decoration) {
        Iterator iter = this.getDecorations().iterator();
        while (iter.hasNext()) {

            IlvChartDecoration dec = (IlvChartDecoration) iter.next();
            if (dec.equals(decoration)) {
                super.removeDecoration(decoration);
                return;
            }
        }
    }

    /**
     * Builds fresh data sets from the filtered entities. Renderers are created only the first
     * time. Later calls attach the new data sets to the existing data sources.
     */
    public void initialize(ClauseHistoricalEntity[] entities, Object period) {

        // The data sets below unbox every value and need rising times, which this filter
        // guarantees.
        entities = this.filterEntities(entities);

        // Kept for ColourChangeHint and the find methods, which index it through pMap.
        this.entities = entities;

        // getValue is called from the base constructor, so these overrides run before the
        // anonymous subclass is fully constructed and must not depend on state of their own.
        // Building this set also replaces intersectionPointsMap.
        dataSet = new ClauseHistoricalChartDataSet("KQI Values", entities) {
            Double getValue(ClauseHistoricalEntity e) {
                return e.getValue();
            }
        };

        // A null threshold becomes NaN in the data set.
        violationDataSet = new HistoricalChartDataSet("Violation Threshold",
                entities) {
            Double getValue(ClauseHistoricalEntity e) {
                return e.getViolationThreshold();
            }
        };

        warningDataSet = new HistoricalChartDataSet("Warning Threshold",
                entities) {
            Double getValue(ClauseHistoricalEntity e) {
                return e.getWarningThreshold();
            }
        };

        IlvPolylineChartRenderer kqiRenderer;
        IlvPolylineChartRenderer levelsRenderer;

        // The first call creates the source and renderer; later calls only swap in the new data
        // set, so styles and the hint stay attached.
        if (kqiValuesDataSource == null) {

            kqiValuesDataSource = new IlvDefaultDataSource();
            kqiValuesDataSource.addDataSet(0, dataSet);

            kqiRenderer = new IlvPolylineChartRenderer();
            kqiRenderer.setDataSource(kqiValuesDataSource);
            this.addRenderer(kqiRenderer);

            // A thin green line by default; ColourChangeHint overrides the colour point by point.
            kqiRenderer
                    .setStyles(new IlvStyle[] { new IlvStyle(0.5f,
                            graphPlotColor), });
            kqiRenderer.setRenderingHint(new ColourChangeHint());
            // The KQI line stays out of the legend, while the threshold lines appear in it.
            kqiRenderer.setVisibleInLegend(false);
        } else {
            kqiValuesDataSource.setDataSet(0, dataSet);
        }

        if (levelsDataSource == null) {

            levelsDataSource = new IlvDefaultDataSource();
            levelsDataSource.addDataSet(0, warningDataSet);
            levelsDataSource.addDataSet(1, violationDataSet);

            levelsRenderer = new IlvPolylineChartRenderer();
            levelsRenderer.setDataSource(levelsDataSource);
            this.addRenderer(levelsRenderer);

            // Warning is drawn in orange and violation in red, matching the data set order in
            // levelsDataSource.
            levelsRenderer.setStyles(new IlvStyle[] {
                    new IlvStyle(Color.orange, IlvColor.orange),
                    new IlvStyle(Color.red, IlvColor.indianRed) });
            levelsRenderer.setVisibleInLegend(true);
        } else {
            levelsDataSource.setDataSet(0, warningDataSet);
            levelsDataSource.setDataSet(1, violationDataSet);
        }

        // Turns on both major and minor vertical grid lines.
        IlvGrid grid = this.getXGrid();
        grid.setMajorLineVisible(true);
        grid.setMinorLineVisible(true);

        // determine extremes within range
        Number maxSLO = null;
        double maxValue = 0;
        double minValue = 0;

        // Combines the min and max of all three series so the y axis covers every line drawn.
        IlvDataInterval maxAndMin = new IlvDataInterval();
        maxAndMin.add(this.dataSet.getMinYValue());
        maxAndMin.add(this.dataSet.getMaxYValue());
        maxAndMin.add(this.violationDataSet.getMinYValue());
        maxAndMin.add(this.violationDataSet.getMaxYValue());
        maxAndMin.add(this.warningDataSet.getMinYValue());
        maxAndMin.add(this.warningDataSet.getMaxYValue());

        maxValue = maxAndMin.getMax();
        minValue = maxAndMin.getMin();
        // maxSLO starts at the data maximum and may be replaced by a bound from the context below.
        maxSLO = new Double(maxValue);

        // A bound from the context draws a labelled line and becomes the y reference used for the
        // top of the axis.
        maxBounds = (Number) context.getContext("maxKqiValue");
        if (maxBounds != null) {
            setMaxBounds(maxBounds.doubleValue());
            maxSLO = maxBounds;
        }

        minBounds = (Number) context.getContext("minKqiValue");
        if (minBounds != null) {
            setMinBounds(minBounds.doubleValue());
            // The lower bound becomes the reference when there is no upper bound or it exceeds the
            // upper bound. With max 50 and min 80, maxSLO becomes 80.
            if (maxBounds == null
                    || minBounds.doubleValue() > maxBounds.doubleValue())
                maxSLO = minBounds;
        }

        // The data counts as absent only when both extremes equal 0, in which case the axes and
        // the x title are left untouched.
        boolean dataPresent = minValue != 0 || maxValue != 0;
        boolean thresholdPresent = maxSLO != null;

        if (dataPresent) {

            if (thresholdPresent) {
                double maxSLOValue = maxSLO.doubleValue();
                // The top of the y axis covers whichever is higher: the reference bound or the
                // highest plotted value.
                double maxYVisible = Math.max(maxSLOValue, maxValue);

                // make sure '0' is always within the visible range
                double minYVisible = Math.min(0, minValue);
                Number type = null;
                if (context != null) {
                    type = (Number) context.getContext("modelUnit");
                }

                // Adds a 5% margin at both ends. For values from 0 to 200 the margin is 10, giving
                // an axis from -10 to 210.
                double marginY = (maxYVisible - minYVisible) * 0.05;
                getYAxis(0).setDataMax(maxYVisible + marginY);
                getYAxis(0).setDataMin(minYVisible - marginY);
            }

            // The x span comes from the KQI set, which also holds any crossing points. A span of
            // 1,000,000 time units gets 50,000 added on each side.
            double maxXVisible = this.dataSet.getXRange().getMax();
            double minXVisible = this.dataSet.getXRange().getMin();
            double marginX = this.dataSet.getXRange().getLength() * 0.05;

            getXAxis().setDataMax(maxXVisible + marginX);
            getXAxis().setDataMin(minXVisible - marginX);

            // Use the period string that is passed in
            getXScale().setTitle((String) period);
            // period is cast to String here, so it must be a String or null.
            getXScale().setTitleFont(scaleTitleFont);
            getXScale().setLabelFont(scaleLabelFont);
        }
    }

    /**
     * Keeps an entity only if it is non-null, has a non-null value and has a time strictly greater
     * than the last kept one. Times 5, 5, 3, 8 keep only 5 and 8. Because last starts at 0, times
     * of 0 or less are dropped.
     */
    private ClauseHistoricalEntity[] filterEntities(
            ClauseHistoricalEntity[] input) {

        List tmp = new ArrayList();

        if (Trace.isDebug2On())
            Trace.debug2("Historical filter(input)=" + input.length);

        // filter out repeated or decreasing date-time values
        long last = 0;
        for (int i = 0; i < input.length; i++) {
            ClauseHistoricalEntity ent = input[i];

            if (ent != null) {
                long current = ent.getTime();
                // make sure x-values are increasing and not NULL value
                if (current > last && (ent.getValue() != null)) {
                    last = current;
                    tmp.add(ent);
                    if (Trace.isDebug3On())
                        Trace.debug3("Adding:" + ent.toStringDebug());
                } else if (Trace.isDebug3On())
                    Trace.debug3("discard hist. entity:" + current + " "
                            + ent.getValue());
            }
        }

        // Copies the kept entities into an array in their original order.
        ClauseHistoricalEntity[] result = new ClauseHistoricalEntity[tmp.size()];

        for (int j = 0; j < tmp.size(); j++) {
            result[j] = (ClauseHistoricalEntity) tmp.get(j);
            ClauseHistoricalEntity prev = j > 0 ? result[j - 1] : null;
        }

        if (Trace.isDebug2On())
            Trace.debug2("Historical filter(post)=" + tmp.size());

        return result;
    }

    /**
     * Compares with equals, so a listener already in the list is not added a second time.
     */
    public void addClauseHistoricalListener(ClauseHistoricalListener listener) {
        Iterator iter = this.clauseHistoricalListenerList.iterator();
        while (iter.hasNext()) {
            if (((ClauseHistoricalListener) iter.next()).equals(listener))
                return;
        }
        clauseHistoricalListenerList.add(listener);
    }

    /**
     * The menu is built once on first request and reused afterwards.
     */
    public JPopupMenu getMenu() {
        if (popupMenu == null)
            createPopupMenu();
        return popupMenu;
    }

    /**
     * Appends the unit from the context key "modelUnitString" in brackets; a unit of "%" gives
     * "<value title> (%)".
     */
    private static String getValueTitle(Context ctx) {

        String value = HistoricalBundle.getString("historical.table.value");

        if (ctx != null) {
            String unit = (String) ctx.getContext("modelUnitString");
            if (unit != null)
                value += " (" + unit + ")";
        }

        return value;
    }

    /**
     * Gives "." without a context and null when the context has no "HistoricalPeriod" entry.
     */
    private static String getPeriodText(Context ctx) {
        String value = ".";
        if (ctx != null) {
            value = (String) ctx.getContext("HistoricalPeriod");

        }
        return value;

    }

    /**
     * Null is ignored. The y value is unboxed from the entity's value, so the entity must carry a
     * non-null value. Cross-hairs are drawn before listeners are told, so the table is updated
     * after the chart.
     */
    public void selectEntity(ClauseHistoricalEntity entity) {
        if (entity != null) {
            double x = this.dataSet.getXValue(entity);
            double y = this.dataSet.getYValue(entity);
            showCrossHairs(x, y);

            Iterator iter = this.clauseHistoricalListenerList.iterator();
            while (iter.hasNext()) {
                ClauseHistoricalListener listener = (ClauseHistoricalListener) iter
                        .next();
                listener.selectTableEntity(entity);

            }
        }
    }

    /**
     * The label shows the stored bound, while setBounds may convert the value that positions the
     * line.
     */
    private void setMinBounds(double value) {

        setBounds(value, new String("Min Bounds: " + minBounds),
                IlvColor.lightBlue);
    }

    private void setMaxBounds(double value) {

        setBounds(value, new String("Max Bounds: " + maxBounds),
                IlvColor.lightBlue);
    }

    /**
     * When the context has a "modelUnit" number, the value is converted through UnitRenderer
     * before the indicator is placed on the first y axis. Draw order 1 and the label font are set
     * before the line is added.
     */
    private void setBounds(double value, String thresholdText, Color color) {
        Number type = null;
        if (context != null) {
            type = (Number) context.getContext("modelUnit");
            if (type != null) {
                value = UnitRenderer.getInstance().getUnitValue(value,
                        type.intValue());
            }
        }

        IlvThresholdIndicator threshholdIndicator = new IlvThresholdIndicator(
                0, value, thresholdText, new String[] { "" });
        threshholdIndicator.setStyle(new IlvStyle(1, color));
        IlvLabelRenderer labelRenderer = new IlvLabelRenderer();
        labelRenderer.setFont(thresholdLabelFont);

        threshholdIndicator.setLabelRenderer(labelRenderer);
        threshholdIndicator.setAnnotationVisible(false);
        threshholdIndicator.setDrawOrder(1);
        this.addDecoration(threshholdIndicator);
    }

    /**
     * Builds "pre + value", with the context unit appended after a space when one is set; "Max: ",
     * 5.0 and "ms" give "Max: 5.0 ms".
     */
    private String getThresholdText(String pre, double value) {

        if (context != null) {
            String tmp = (String) context.getContext("modelUnitString");
            if (tmp != null) {
                return pre + value + " " + tmp;
            }
        }
        return pre + value;
    }

    /**
     * Matches by exact x equality, so a crossing point returns null unless its x happens to equal
     * an entity's time.
     */
    public ClauseHistoricalEntity getClauseHistoricalEntity(IlvDisplayPoint point) {

        return this.dataSet.getHistoricalEntity(point);
    }

    private void print() {
        // Needs a context with a "contextIdentifier" entry.
        String title = context.getContext("contextIdentifier").toString();
        ChartUtil.print(title, this);
    }

    private void saveAs() {
        // Nothing happens until a mouse press has produced an image.
        if (bufferedImage != null) {
            ChartUtil.saveAs(this, bufferedImage);
        }
    }

    /**
     * Holds one y value per entity, read through getValue, with null turned into NaN so that
     * entity leaves a gap. The min and max are fixed at construction time.
     */
    private abstract class HistoricalChartDataSet extends IlvDefaultDataSet {

        private ClauseHistoricalEntity[] entities;

        private double yMin;

        private double yMax;

        abstract Double getValue(ClauseHistoricalEntity historicalEntity);

        public HistoricalChartDataSet(String name,
                ClauseHistoricalEntity[] entities) {
            // The name is set later with setName, after the values are known.
            super("");
            this.entities = entities;

            double[] xValues = new double[entities.length];
            double[] yValues = new double[entities.length];

            for (int i = 0; i < entities.length; i++) {
                // Calls the subclass override while this object is still being constructed.
                Double yValue = getValue(entities[i]);
                xValues[i] = entities[i].getTime();
                yValues[i] = yValue != null ? yValue.doubleValue()
                        : Double.NaN;
            }

            setName(name);
            setData(xValues, yValues, xValues.length);

            // Captured once here; the min and max getters return these saved values, not live
            // ones.
            IlvDataInterval range = getYRange();
            yMin = range.getMin();
            yMax = range.getMax();

        }

        /**
         * A linear scan comparing the entity's time with the point's x data exactly; returns null
         * when nothing matches.
         */
        public ClauseHistoricalEntity getHistoricalEntity(IlvDisplayPoint point) {

            for (int i = 0; i < entities.length; i++) {

                if (getXValue(entities[i]) == point.getXData())
                    return entities[i];
            }

            return null;
        }

        public double getXValue(ClauseHistoricalEntity historicalEntity) {
            return historicalEntity.getTime();
        }

        public Double getYValue(ClauseHistoricalEntity historicalEntity) {
            return getValue(historicalEntity);
        }

        public double getMinYValue() {
            return yMin;
        }

        public double getMaxYValue() {
            return yMax;
        }

        /**
         * After this call, the lookup methods above fail on the null array.
         */
        public void dispose() {
            this.entities = null;
        }
    }

    /**
     * Holds the KQI line plus computed crossing points. As side effects, construction replaces the
     * outer intersectionPointsMap and writes pMap entries for every original point.
     */
    private abstract class ClauseHistoricalChartDataSet extends
            IlvDefaultDataSet {

        private ClauseHistoricalEntity[] entities;

        private double yMin;

        private double yMax;

        private List xValuesList;

        private List yValuesList;

        /**
         * Always equals the number of points already in xValuesList, so it serves as the data
         * index of the next point added.
         */
        private int cnt = 0;

        abstract Double getValue(ClauseHistoricalEntity historicalEntity);

        public ClauseHistoricalChartDataSet(String name,
                ClauseHistoricalEntity[] entities) {
            super("");

            this.entities = entities;

            // A fresh map drops crossing colours from the previous build; pMap is not cleared
            // here, and its keys are overwritten as the new points are numbered.
            intersectionPointsMap = new java.util.LinkedHashMap();

            xValuesList = new java.util.ArrayList();

            yValuesList = new java.util.ArrayList();

            for (int i = 0; i < entities.length; i++) {

                // calculation and storage of intersection points
                int oldLevel, newLevel;

                try {
                    // For every entity after the first, the old level is replaced with the
                    // previous entity's new level, so a change is measured between consecutive
                    // samples. A null level makes unboxing throw, and both levels then become -1,
                    // which records no change.
                    oldLevel = entities[i].getOldClauseLevel();
                    newLevel = entities[i].getNewClauseLevel();

                    if (i > 0) {
                        oldLevel = entities[i - 1].getNewClauseLevel();
                    }
                } catch (NullPointerException e) {
                    oldLevel = -1;
                    newLevel = -1;
                }

                int level = newLevel;

                // Crossings are only computed where the level changes, and never for the first
                // entity, because it has no predecessor.
                if (level != oldLevel && i > 0) {

                    Double violationThresholdObject = entities[i]
                            .getViolationThreshold();

                    Double warningThresholdObject = entities[i]
                            .getWarningThreshold();
                    Double previousViolationThresholdObject = entities[i - 1]
                            .getViolationThreshold();
                    Double previousWarningThresholdObject = entities[i - 1]
                            .getWarningThreshold();

                    double warningThreshold;
                    double violationThreshold;
                    double warningSlope;
                    double violationSlope;

                    Color green = Color.green.darker();
                    Color red = Color.red;
                    Color orange = Color.orange;

                    // Both thresholds are known for this entity and the previous one. Transitions
                    // pick the crossings: 10 to 20 gives red on violation, 0 to 20 gives orange on
                    // warning then red on violation, 20 to 10 gives orange on violation, 0 to 10
                    // gives orange on warning, 20 to 0 gives orange then green, and any other
                    // change gives green on warning.
                    if (violationThresholdObject != null
                            && warningThresholdObject != null
                            && previousViolationThresholdObject != null
                            && previousWarningThresholdObject != null) {

                        warningThreshold = ((Double) warningThresholdObject)
                                .doubleValue();
                        violationThreshold = ((Double) violationThresholdObject)
                                .doubleValue();

                        // Slope of the KQI line between the previous entity and this one; the
                        // Double values are unboxed into the double parameters.
                        double kqiSlope = getLineSlope(
                                (Double) getValue(entities[i]),
                                (Double) getValue(entities[i - 1]),
                                entities[i].getTime(),
                                entities[i - 1].getTime());

                        warningSlope = getLineSlope(
                                entities[i].getWarningThreshold(),
                                entities[i - 1].getWarningThreshold(),
                                entities[i].getTime(),
                                entities[i - 1].getTime());

                        violationSlope = getLineSlope(
                                entities[i].getViolationThreshold(),
                                entities[i - 1].getViolationThreshold(),
                                entities[i].getTime(),
                                entities[i - 1].getTime());

                        // In the case of a positive violation i.e. start at 10, move to 20

                        if (newLevel == 20 && oldLevel == 10) {

                            addintersectionPoint(i, kqiSlope,
                                    violationThreshold, violationSlope, red);

                        }
                        // Again in the case of a positive violation i.e. start at 0, move to 20
                        else if (newLevel == 20 && oldLevel == 0) {

                            addintersectionPoint(i, kqiSlope,
                                    warningThreshold, warningSlope, orange);

                            addintersectionPoint(i, kqiSlope,
                                    violationThreshold, violationSlope, red);

                        }
                        // negative violation, start at 20, move to 10
                        else if (newLevel == 10 && oldLevel == 20) {

                            addintersectionPoint(i, kqiSlope,
                                    violationThreshold, violationSlope, orange);
                        }

                        // start at 0, move to 10
                        else if (newLevel == 10 && oldLevel == 0) {

                            addintersectionPoint(i, kqiSlope,
                                    warningThreshold, warningSlope, orange);
                        }

                        // start at 20, move to 0
                        else if (newLevel == 0 && oldLevel == 20) {

                            addintersectionPoint(i, kqiSlope,
                                    violationThreshold, violationSlope, orange);

                            addintersectionPoint(i, kqiSlope,
                                    warningThreshold, warningSlope, green);

                        }

                        else {

                            addintersectionPoint(i, kqiSlope,
                                    warningThreshold, warningSlope, green);
                        }

                    }

                    // Only the violation threshold is known here; this block and the other two
                    // require different null patterns, so at most one of them runs per entity.
                    if (violationThresholdObject != null
                            && previousViolationThresholdObject != null
                            && warningThresholdObject == null) {
                        violationThreshold = ((Double) violationThresholdObject)
                                .doubleValue();

                        double kqiSlope = getLineSlope(
                                (Double) getValue(entities[i]),
                                (Double) getValue(entities[i - 1]),
                                entities[i].getTime(),
                                entities[i - 1].getTime());

                        violationSlope = getLineSlope(
                                entities[i].getViolationThreshold(),
                                entities[i - 1].getViolationThreshold(),
                                entities[i].getTime(),
                                entities[i - 1].getTime());

                        // A move to level 20 marks the crossing red; any other new level marks it
                        // green.
                        if (newLevel == 20) {

                            addintersectionPoint(i, kqiSlope,
                                    violationThreshold, violationSlope, red);
                        }

                        else {

                            addintersectionPoint(i, kqiSlope,
                                    violationThreshold, violationSlope, green);

                        }

                    }

                    // Only the warning threshold is known here.
                    if (violationThresholdObject == null
                            && warningThresholdObject != null
                            && previousWarningThresholdObject != null) {
                        warningThreshold = ((Double) warningThresholdObject)
                                .doubleValue();
                        double kqiSlope = getLineSlope(
                                (Double) getValue(entities[i]),
                                (Double) getValue(entities[i - 1]),
                                entities[i].getTime(),
                                entities[i - 1].getTime());
                        warningSlope = getLineSlope(
                                entities[i].getWarningThreshold(),
                                entities[i - 1].getWarningThreshold(),
                                entities[i].getTime(),
                                entities[i - 1].getTime());
                        // A move to level 10 marks the crossing orange; any other new level marks
                        // it green.
                        if (newLevel == 10) {

                            addintersectionPoint(i, kqiSlope,
                                    warningThreshold, warningSlope, orange);
                        }

                        else {

                            addintersectionPoint(i, kqiSlope,
                                    warningThreshold, warningSlope, green);
                        }

                    }

                }

                // The entity's own point comes after its crossing points, and pMap records the
                // data index of that point.
                xValuesList.add(new Double(entities[i].getTime()));
                pMap.put(new Integer(cnt), new Integer(i));
                cnt++;

                Double yValue = getValue(entities[i]);
                yValuesList.add(yValue);

            }

            // Unboxing the y values relies on filterEntities having removed null values.
            double[] xValues = new double[xValuesList.size()];
            double[] yValues = new double[yValuesList.size()];

            for (int j = 0; j < xValuesList.size(); j++) {
                Double x = (Double) xValuesList.get(j);
                xValues[j] = x.doubleValue();

                Double y = (Double) yValuesList.get(j);
                yValues[j] = y.doubleValue();

            }

            setName(name);
            setData(xValues, yValues, xValues.length);

            IlvDataInterval range = getYRange();
            yMin = range.getMin();
            yMax = range.getMax();

        }

        /**
         * Intersects two lines through entity i: the KQI line and the threshold line. Take times 0
         * and 10, KQI rising from 5 to 15 (slope 1) and a flat threshold of 10. The KQI constant
         * is 15-10=5 and the threshold constant is 10, so x=(10-5)/(1-0)=5 and y=1*5+5=10.
         */
        public void addintersectionPoint(int i, double kqiSlope,
                double relevantLevelThreshold, double intersectionLineSlope,
                Color intersectionColor) {

            double kqiConstant = ((Double) getValue(entities[i])).doubleValue()
                    - (kqiSlope * entities[i].getTime());

            double intersectionLineConstant = relevantLevelThreshold
                    - (intersectionLineSlope * entities[i].getTime());

            // Equal slopes divide by zero, which gives an infinite or NaN x.
            double xCoordinate = (intersectionLineConstant - kqiConstant)
                    / (kqiSlope - intersectionLineSlope);

            double yCoordinate = (kqiSlope * xCoordinate) + kqiConstant;

            // Infinite and NaN crossings are rejected here. A kept crossing is appended after the
            // points already in the lists, which means the x values are no longer sorted by time.
            if (!((Double.isInfinite(xCoordinate) || Double.isNaN(xCoordinate)) || (Double.isInfinite(yCoordinate) || Double.isNaN(yCoordinate)))) {

                xValuesList.add(new Double(xCoordinate));

                yValuesList.add(new Double(yCoordinate));

                // The crossing's index in the lists is the key ColourChangeHint checks when it
                // paints this point.
                int idx = xValuesList.size() - 1;
                intersectionPointsMap.put(new Integer(idx), intersectionColor);
                // Keeps cnt in step with the list size, so the next entity's pMap key is its real
                // index.
                cnt++;

            }
        }

        /**
         * The same exact-time lookup as in HistoricalChartDataSet.
         */
        public ClauseHistoricalEntity getHistoricalEntity(IlvDisplayPoint point) {

            for (int i = 0; i < entities.length; i++) {

                if (getXValue(entities[i]) == point.getXData())
                    return entities[i];
            }

            return null;
        }

        public double getXValue(ClauseHistoricalEntity historicalEntity) {
            return historicalEntity.getTime();
        }

        public Double getYValue(ClauseHistoricalEntity historicalEntity) {
            return getValue(historicalEntity);
        }

        public double getMinYValue() {
            return yMin;
        }

        public double getMaxYValue() {
            return yMax;
        }

        public void dispose() {
            this.entities = null;
        }
    }

    /**
     * Selections of a plain HistoricalEntity have no effect on this chart.
     */
    public void selectEntity(HistoricalEntity entity) {
    }

    /**
     * Set to true by findViolationPoint when an entity index falls outside the entities array.
     */
    boolean zoomed = false;

    /**
     * Style computed by the last ColourChangeHint call and returned as its result; every non-null
     * path sets it before returning.
     */
    IlvStyle currentStyle = null;

    /**
     * Called by the KQI renderer for each display point to choose its stroke. Crossing points use
     * their stored colour. Other points are coloured by comparing their y value with the
     * thresholds of the entity found through pMap, or by its clause level when only one threshold
     * exists or both are equal.
     */
    class ColourChangeHint implements IlvDataRenderingHint {
        private int intersectionPoints = 0;

        public IlvStyle getStyle(IlvDisplayPoint dp, IlvStyle defaultStyle) {
            Integer index;
            double point;

            if (dp == null) {
                return defaultStyle;
            } else {
                point = dp.getYData();
                // Null for crossing points and for any index with no pMap entry.
                index = (Integer) pMap.get(new Integer(dp.getIndex()));
            }

            // step1 - if point is interSection point then colour accordingly
            if (intersectionPointsMap.containsKey(new Integer(dp.getIndex()))) {
                defaultStyle = defaultStyle
                        .setStrokePaint((Paint) intersectionPointsMap
                                .get(new Integer(dp.getIndex())));
                defaultStyle = defaultStyle.setStrokeOn(true);

                currentStyle = defaultStyle;
                // Counts how many crossing points have been styled by this hint.
                intersectionPoints++;

            } else {

                // Points with no entity behind them keep the renderer's default style.
                if (index == null) {
                    return defaultStyle;
                }

                // step two - if no thresholds recorded set line to grey if gui
                // control selected , else do not display the line
                else if (findViolationPoint(index.intValue()) == null
                        && findWarningPoint(index.intValue()) == null) {
                    if (kqiSwitch.isSelected()) {
                        defaultStyle = defaultStyle.setStrokePaint(Color.gray);
                        defaultStyle = defaultStyle.setStrokeOn(true);
                    } else
                        defaultStyle = defaultStyle.setStrokeOn(false);

                    currentStyle = defaultStyle;
                }

                else {
                    Double vThreshold = findViolationPoint(index.intValue());
                    Double wThreshold = findWarningPoint(index.intValue());

                    if (vThreshold == null && wThreshold == null) {
                        if (kqiSwitch.isSelected()) {
                            defaultStyle = defaultStyle
                                    .setStrokePaint(Color.gray);

                            defaultStyle = defaultStyle.setStrokeOn(true);
                        } else {
                            defaultStyle = defaultStyle.setStrokeOn(false);
                        }
                    }
                    // cases where both thresholds are recorded now on
                    else if (!(vThreshold == null || wThreshold == null)) {

                        // simple case first warning violation 10, eventual
                        // violation of 20
                        if (vThreshold.doubleValue() > wThreshold
                                .doubleValue()) {
                            if (point < wThreshold.doubleValue()) {
                                defaultStyle = defaultStyle
                                        .setStrokePaint(Color.green.darker());
                                defaultStyle = defaultStyle.setStrokeOn(true);
                            }
                            if (point >= wThreshold.doubleValue()
                                    && point < vThreshold.doubleValue()) {
                                defaultStyle = defaultStyle
                                        .setStrokePaint(Color.orange);
                                defaultStyle = defaultStyle.setStrokeOn(true);
                            }
                            if (point >= vThreshold.doubleValue()) {
                                defaultStyle = defaultStyle
                                        .setStrokePaint(Color.red);
                                defaultStyle = defaultStyle.setStrokeOn(true);
                            }

                        }

                        else if (vThreshold.doubleValue() < wThreshold
                                .doubleValue()) {
                            if (point < vThreshold.doubleValue()) {
                                defaultStyle = defaultStyle
                                        .setStrokePaint(Color.red);
                                defaultStyle = defaultStyle.setStrokeOn(true);
                            }
                            if (point >= vThreshold.doubleValue()
                                    && point < wThreshold.doubleValue()) {
                                defaultStyle = defaultStyle
                                        .setStrokePaint(Color.orange);
                                defaultStyle = defaultStyle.setStrokeOn(true);
                            }
                            if (point >= wThreshold.doubleValue()) {
                                defaultStyle = defaultStyle
                                        .setStrokePaint(Color.green.darker());
                                defaultStyle = defaultStyle.setStrokeOn(true);
                            }
                        }

                        // both thresholds equal, therefore set line to
                        // colour depending on the clause level
                        else {
                            // When both thresholds are equal the value cannot pick a band, so any
                            // new clause level above 0 gives red and any other gives green.
                            if (entities[index.intValue()]
                                    .getNewClauseLevel().intValue() > 0) {
                                defaultStyle = defaultStyle
                                        .setStrokePaint(Color.RED);
                                defaultStyle = defaultStyle.setStrokeOn(true);
                            }
                            // default green (thresholds in-tact)
                            else {
                                defaultStyle = defaultStyle
                                        .setStrokePaint(Color.GREEN);
                                defaultStyle = defaultStyle.setStrokeOn(true);
                            }

                        }

                    }

                    // With only a warning threshold, level 10 gives orange and any other level
                    // gives dark green.
                    if (vThreshold == null && wThreshold != null) {
                        if (entities[index.intValue()].getNewClauseLevel()
                                .intValue() == 10) {
                            defaultStyle = defaultStyle
                                    .setStrokePaint(Color.orange);
                            defaultStyle = defaultStyle.setStrokeOn(true);
                        } else {
                            defaultStyle = defaultStyle
                                    .setStrokePaint(Color.green.darker());
                            defaultStyle = defaultStyle.setStrokeOn(true);
                        }
                    }

                    // With only a violation threshold, level 20 gives red and any other level
                    // gives dark green.
                    if (wThreshold == null && vThreshold != null) {
                        if (entities[index.intValue()].getNewClauseLevel()
                                .intValue() == 20) {
                            defaultStyle = defaultStyle
                                    .setStrokePaint(Color.red);
                            defaultStyle = defaultStyle.setStrokeOn(true);
                        } else {
                            defaultStyle = defaultStyle
                                    .setStrokePaint(Color.green.darker());
                            defaultStyle = defaultStyle.setStrokeOn(true);
                        }
                    }

                    currentStyle = defaultStyle;
                }

            }
            return currentStyle;
        }
    }

    /**
     * An index outside the entities array gives null, which the hint treats as no threshold.
     */
    private Double findViolationPoint(int i) {
        Double violationThresholdObject;

        try {
            violationThresholdObject = entities[i].getViolationThreshold();
            return violationThresholdObject;
        }

        catch (ArrayIndexOutOfBoundsException e) {
            zoomed = true;
            return null;
        }

    }

    /**
     * Same as findViolationPoint for the warning threshold, but without setting zoomed.
     */
    private Double findWarningPoint(int i) {
        Double warningThresholdObject;

        try {
            warningThresholdObject = entities[i].getWarningThreshold();
            return warningThresholdObject;
        }

        catch (ArrayIndexOutOfBoundsException e) {

            return null;
        }
    }

    /**
     * Rise over run between two samples; 5 to 15 over times 0 to 10 gives 1. filterEntities keeps
     * times strictly rising, so consecutive entities never have equal x values.
     */
    private double getLineSlope(double y2, double y1, double x2, double x1) {
        return (y2 - y1) / (x2 - x1);
    }

    /**
     * Adds the legend at "South_Bottom" with a white background, sets its visibility from b, and
     * places the KQI check box inside it.
     */
    private IlvLegend displayLegend(boolean b) {

        IlvLegend legend = new IlvLegend();

        legend.setBackground(Color.white);
        legend.getColorModel();

        this.addLegend(legend, "South_Bottom");

        if (b) {
            legend.setVisible(true);

        } else {
            legend.setVisible(false);

        }
        // Unticked by default, so segments without thresholds start out hidden.
        kqiSwitch = new JCheckBox("Display all KQI values");
        kqiSwitch.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // A repaint makes ColourChangeHint read the new check box state.
                repaint();

            }
        });

        legend.add(kqiSwitch);

        return legend;

    }

}
