/*
 * Plots a series of historical entities as a time-based polyline, with horizontal warning and
 * violation threshold lines, cross-hairs marking a selected entity, and a popup menu for zoom,
 * auto-range, print and save. The constructor sets up the scales, grid, menu and mouse
 * interactors. initialize(...) then filters the entities, builds the inner data set, renderer and
 * thresholds, and sizes the axes. selectEntity and getHistoricalEntity read the data set built by
 * initialize, so they must be called after it. The Context supplies thresholds, units and titles,
 * and a screen capture taken on each mouse press is what saveAs writes.
 */
package com.caldazo.sm.gui.monitor.detail.historical.chart;

import com.caldazo.gui.control.CTMenu;
import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.cache.monitor.util.UnitRenderer;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalBundle;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalEntitySelectable;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalListener;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.util.ChartUtil;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvGrid;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvMultipleTimeUnit;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.IlvTimeStepsDefinition;
import ilog.views.chart.IlvTimeUnit;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * The object which is used to visually represent (actually display) the graph
 * of historical data.
 */
public class HistoricalChart extends IlvChart implements HistoricalEntitySelectable {

    /**
     * Share of the visible range removed (zoom in) or added (zoom out) per menu step, with half
     * taken at each end; ZOOM_PERCENT / 2 is integer division, which is exact only while the value
     * is even.
     */
    private static final int ZOOM_PERCENT = 50;
    /**
     * Wraps the single data set; created in initialize and shared by the chart and its renderer.
     */
    private IlvDefaultDataSource dataSource = null;
    /**
     * Null until initialize runs; every method that reads it therefore needs initialize first.
     */
    HistoricalChartDataSet dataSet;
    /**
     * Listeners told about each selectEntity call; addHistoricalListener keeps it free of equal
     * duplicates.
     */
    protected List historicalListenerList = null;
    /**
     * Key/value source read for "violation", "warning", "model", "modelUnit", "modelUnitString",
     * "HistoricalPeriod" and "contextIdentifier"; stays null with the no-argument constructor.
     */
    private Context context = null;
    private JPopupMenu popupMenu;
    /**
     * The current cross-hair pair; showCrossHairs always replaces both together, so a non-null
     * xHair implies a non-null yHair.
     */
    private IlvThresholdIndicator xHair;
    private IlvThresholdIndicator yHair;
    private static final Stroke crossHairStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
            10.0f);
    /**
     * Dashed stroke, 2 pixels drawn and 2 skipped, used for the major grid lines.
     */
    private static final Stroke axisStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f,
            new float[] { 2.0f, 2.0f }, 0.0f);
    private static final IlvStyle crossHairStyle = new IlvStyle(crossHairStroke, Color.blue);
    /**
     * Fades from white at the top to orange 1000 pixels down; the paint is not cyclic, so taller
     * areas stay orange below that point.
     */
    private static final Paint chartPlotBgPaint = new GradientPaint(0.0f, 0.0f, Color.white, 0.0f, 1000.0f,
            Color.orange);
    private static final Color zoomGhostColour = Color.DARK_GRAY;
    private static final Font scaleTitleFont = new Font("SansSerif", Font.PLAIN, 13);
    private static final Font scaleLabelFont = new Font("SansSerif", Font.PLAIN, 10);
    private static final Font thresholdLabelFont = new Font("SansSerif", Font.PLAIN, 10);
    private static final Color graphPlotColor = new Color(128, 255, 0);
    /**
     * Width of the empty border on the top and right of the chart area; the capture rectangle and
     * the threshold label offset are both widened by this same amount.
     */
    private static final int CHART_AREA_BORDER_WIDTH = 30;
    /**
     * Screen capture taken on each mouse press; it stays null if no press has happened yet or the
     * last capture threw, and saveAs writes it only when it is present.
     */
    private BufferedImage bufferedImage = null;

    /**
     * Constructor.
     */
    public HistoricalChart() {
        // Leaves context null, so the value title has no unit and the period title falls back to
        // ".".
        initComponent();
    }

    public HistoricalChart(Context context2) {
        context = context2;
        initComponent();
    }

    /**
     * Releases the chart first, then drops the data set's entity array; dataSet is only set by
     * initialize.
     */
    public void dispose() {
        super.dispose();
        dataSet.dispose();
    }

    /**
     * Initialize the visual aspects of this component.
     */
    private void initComponent() {
        // CompoundBorder takes the outside border first, so this empty 4/2-pixel spacing sits
        // outside the etched line despite the variable names.
        Border inner = BorderFactory.createEmptyBorder(4, 0, 2, 0);
        Border outer = BorderFactory.createEtchedBorder();
        CompoundBorder cp = new CompoundBorder(inner, outer);

        // Created here so that listeners can be added before initialize is called.
        historicalListenerList = new ArrayList();

        setBorder(cp);

        setColours();
        setupXScale();
        setupYScale();
        setupGrid();
        createPopupMenu();
        // The pick interactor captures the screen and routes clicks to the popup; the zoom
        // interactor handles drag zooming.
        addInteractor(createPickInteractor(1));
        addInteractor(createZoomInteractor());
        getXScale().setTitle(getPeriodText(context));

        getYScale(0).setTitle(getValueTitle(context));
        // A rotation of 270 degrees makes the Y title read from bottom to top.
        getYScale(0).setTitleRotation(270.0);
        getYScale(0).setTitleFont(scaleTitleFont);
        getYScale(0).setLabelFont(scaleLabelFont);
        getXScale().setTitleFont(scaleTitleFont);
        getXScale().setLabelFont(scaleLabelFont);

        getChartArea().setOpaque(true);
        getChartArea().setBorder(
                BorderFactory.createEmptyBorder(CHART_AREA_BORDER_WIDTH, 0, 0, CHART_AREA_BORDER_WIDTH));

        setAntiAliasing(true);
        setAntiAliasingText(true);
    }

    /**
     * Converts the chart area's origin to screen coordinates and grows its draw rectangle by the
     * border width in both directions; e.g. a 400x300 draw rectangle gives a 430x330 capture
     * starting at the area's on-screen origin.
     */
    private Rectangle getScreenBounds() {
        IlvChart.Area chartArea = getChartArea();
        Point pt = new Point(chartArea.getLocation());
        SwingUtilities.convertPointToScreen(pt, this);
        Rectangle rect = chartArea.getDrawRect();
        return new Rectangle(pt.x, pt.y, rect.width + CHART_AREA_BORDER_WIDTH, rect.height + CHART_AREA_BORDER_WIDTH);
    }

    /**
     * Create a mouse interactor.
     */
    public IlvChartInteractor createPickInteractor(int pickingMode) {
        // The override does not call the superclass, so the library's own picking is replaced by a
        // screen capture on press plus forwarding to chartMouseClicked.
        IlvChartPickInteractor interactor = new IlvChartPickInteractor() {

            public void processMouseEvent(MouseEvent event) {
                if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                    try {
                        // Cleared first so that a failed capture leaves no stale image for saveAs
                        // to write.
                        bufferedImage = null;
                        bufferedImage = ChartUtil.captureChartImage(getScreenBounds());
                    } catch (AWTException e) {
                        Trace.error(e);
                    }
                }
                // Every event this interactor receives is forwarded; chartMouseClicked does the
                // filtering on click count.
                chartMouseClicked(event);
            }
        };
        interactor.setPickingMode(pickingMode);
        return interactor;
    }

    /**
     * Create a mouse interactor for zooming in/out
     */
    public IlvChartInteractor createZoomInteractor() {
        // Returning null cursors keeps the component's normal cursor; the ghost rectangle is
        // filled while zooming out and only outlined while zooming in.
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
     * Create a mouse interactor for panning the chart.
     */
    public IlvChartInteractor createPanInteractor() {
        IlvChartPanInteractor panInteractor = new IlvChartPanInteractor();
        panInteractor.setXPanAllowed(true);
        panInteractor.setYPanAllowed(true);

        return panInteractor;
    }

    /**
     * Create the popup menu shown when the user clicks on the chart.
     */
    public void createPopupMenu() {
        // Builds Save As, Print, and Zoom In, Zoom Out and Auto Range submenus, each with
        // both/horizontal/vertical items. Horizontal maps to the X axis and vertical to Y axis 0.
        // Calling it again replaces popupMenu.
        popupMenu = new JPopupMenu();

        CTMenu zoomInMenu = new CTMenu(HistoricalBundle.getString("chart.menu.zoom_in"));
        CTMenuItem zoomInBoth = new CTMenuItem(HistoricalBundle.getString("chart.menu.both_axes"));
        CTMenuItem zoomInHorz = new CTMenuItem(HistoricalBundle.getString("chart.menu.horizontal_axes"));
        CTMenuItem zoomInVert = new CTMenuItem(HistoricalBundle.getString("chart.menu.vertical_axes"));

        CTMenu zoomOutMenu = new CTMenu(HistoricalBundle.getString("chart.menu.zoom_out"));
        CTMenuItem zoomOutBoth = new CTMenuItem(HistoricalBundle.getString("chart.menu.both_axes"));
        CTMenuItem zoomOutHorz = new CTMenuItem(HistoricalBundle.getString("chart.menu.horizontal_axes"));
        CTMenuItem zoomOutVert = new CTMenuItem(HistoricalBundle.getString("chart.menu.vertical_axes"));

        CTMenu autoRangeMenu = new CTMenu(HistoricalBundle.getString("chart.menu.auto_range"));
        CTMenuItem autoRangeBoth = new CTMenuItem(HistoricalBundle.getString("chart.menu.both_axes"));
        CTMenuItem autoRangeHorz = new CTMenuItem(HistoricalBundle.getString("chart.menu.horizontal_axes"));
        CTMenuItem autoRangeVert = new CTMenuItem(HistoricalBundle.getString("chart.menu.vertical_axes"));

        CTMenuItem printMenu = new CTMenuItem(HistoricalBundle.getString("chart.menu.print"));
        CTMenuItem saveAsMenu = new CTMenuItem(HistoricalBundle.getString("chart.menu.save_as"));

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
                print();
            }
        });

        saveAsMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                saveAs();
            }
        });

        zoomInBoth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doZoom(true);
            }
        });
        zoomInHorz.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doZoom(getXAxis(), true);
            }
        });
        zoomInVert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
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
     * Applies the same zoom step to the X axis and then to Y axis 0, each checked separately for
     * an empty result.
     */
    private void doZoom(boolean in) {
        IlvAxis xAxis = getXAxis();
        doZoom(xAxis, in);
        IlvAxis yAxis = getYAxis(0);
        doZoom(yAxis, in);
    }

    /**
     * Leaves the axis unchanged when the computed interval is empty.
     */
    private void doZoom(IlvAxis axis, boolean in) {
        IlvDataInterval interval = getZoomRange(axis, in);
        if (!interval.isEmpty())
            axis.setVisibleRange(interval);
    }

    /**
     * Restores each axis to its full data range, skipping any axis whose current visible range is
     * empty.
     */
    private void doAutoRange() {
        IlvAxis xAxis = getXAxis();
        IlvDataInterval intervalxAxis = xAxis.getVisibleRange();
        if (!intervalxAxis.isEmpty())
            doAutoRange(xAxis);

        IlvAxis yAxis = getYAxis(0);
        IlvDataInterval intervalyAxis = yAxis.getVisibleRange();
        if (!intervalyAxis.isEmpty())
            doAutoRange(yAxis);
    }

    /**
     * Uses the axis's data limits, which for the axes sized by initialize include the 5% margins.
     */
    private void doAutoRange(IlvAxis axis) {
        if (axis.isXAxis())
            axis.setVisibleRange(new IlvDataInterval(getXAxis().getDataMin(), getXAxis().getDataMax()));
        else
            axis.setVisibleRange(new IlvDataInterval(getYAxis(0).getDataMin(), getYAxis(0).getDataMax()));
    }

    /**
     * Example: a visible range of 0..200 has length 200, so adjust = 2 * 25 = 50. Zooming in gives
     * 50..150; zooming out negates it and gives -50..250.
     */
    private IlvDataInterval getZoomRange(IlvAxis axis, boolean in) {
        IlvDataInterval range = axis.getVisibleRange();
        double adjustRange = (range.getLength() / 100.0) * (ZOOM_PERCENT / 2);
        if (!in)
            adjustRange = -adjustRange;
        range.setMin(range.getMin() + adjustRange);
        range.setMax(range.getMax() - adjustRange);
        return range;
    }

    private void setColours() {
        getChartArea().setBackgroundPaint(chartPlotBgPaint);
    }

    private void setupGrid() {
        // setDefaultGridColor is a static, library-wide default rather than a setting on this
        // chart's grids.
        IlvGrid.setDefaultGridColor(Color.lightGray);
        getXGrid().setMajorStroke(axisStroke);
        getYGrid(0).setMajorStroke(axisStroke);
    }

    private void setupYScale() {
        // No minor steps on Y; labels are the Double string form of the value, e.g. 3 becomes
        // "3.0" and 2.5 becomes "2.5".
        IlvDefaultStepsDefinition stepsDefinition = new IlvDefaultStepsDefinition() {
            public boolean hasSubStep() {
                return false;
            }

            public String computeLabel(double value) {
                return "" + new Double(value);
            }
        };
        getYScale(0).setStepsDefinition(stepsDefinition);
        getYScale(0).setMajorTickSize(2);
    }

    private void setupXScale() {
        // No sub-steps on X; the getSubStepCount override only returns the superclass value
        // unchanged.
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

        // The library picks among these units from seconds to years; day and week labels use
        // "dd-MMM", and month and year labels use "MMM-yyyy".
        IlvTimeUnit[] autoUnits = { secondUnit, minuteUnit, hourUnit, dayUnit, weekUnit, monthUnit, yearUnit };

        timeStepsDefinition.setAutoUnits(autoUnits);

        getXScale().setStepsDefinition(timeStepsDefinition);
        // Lets the scale skip labels rather than draw them overlapping.
        getXScale().setSkippingLabel(true);

        getXScale().setMajorTickSize(2);
    }

    /**
     * Handle a mouse click on the chart component.
     * 
     * @param event
     */
    public void chartMouseClicked(MouseEvent event) {
        // Only single clicks reach here. The handler runs later on the event thread, after the
        // press-time capture in the pick interactor has already finished.
        if (event.getClickCount() == 1) {
            // Show the mouse menu
            SwingUtilities.invokeLater(new ChartPopupMenuHandler(event, this, context));
        }
    }

    /**
     * Ensure that there can be only one set of cross-hairs shown at a time.
     * 
     * @param x
     * @param y
     */
    void showCrossHairs(double x, double y) {
        // Set the previous cross hair-ing off
        if (xHair != null) {
            // The checked null on xHair covers yHair too, because the two are always assigned
            // together below.
            removeDecoration(xHair);
            removeDecoration(yHair);
        }
        // axis index -1 is the x axis, 0 the first y axis
        xHair = new IlvThresholdIndicator(-1, x, "", new String[] { "" });
        // Cross-hairs are thin blue lines with no annotation, drawn with the same draw order (1)
        // as the threshold lines.
        xHair.setStyle(crossHairStyle);
        xHair.setAnnotationVisible(false);
        xHair.setDrawOrder(1);
        // Index 0 is the first Y axis; the X hair above used -1.
        yHair = new IlvThresholdIndicator(0, y, "", new String[] { "" });
        yHair.setStyle(crossHairStyle);
        yHair.setAnnotationVisible(false);
        yHair.setDrawOrder(1);
        addDecoration(xHair);
        addDecoration(yHair);
    }

    /**
     * Remove a decoration, checking first to ensure this component owns it
     * rather than delegating the responsibility to a super class.
     * 
     * @param decoration
     */
    public void removeDecoration(IlvChartDecoration decoration) {
        // Passes the decoration to the superclass only if getDecorations holds an equal one;
        // otherwise the call does nothing.
        Iterator iter = getDecorations().iterator();
        IlvChartDecoration dec;
        while (iter.hasNext()) {
            dec = (IlvChartDecoration) iter.next();
            if (dec.equals(decoration)) {
                super.removeDecoration(decoration);
                return;
            }
        }
    }

    /**
     * Initialize the chart with the data in an array of HistoricalEntity
     * objects.
     * 
     * @param entities
     *            the HistoricalEntity objects which contain the data to be
     *            plotted.
     * @param period
     *            the period of the data that is to be plotted.
     */
    public void initialize(HistoricalEntity[] entities, Object period) {

        // Filtering happens before the data set is built, so the plotted points, the cached Y
        // range and the entity lookups all see only the kept entities.
        entities = filterEntities(entities);
        dataSet = new HistoricalChartDataSet(entities);

        // The renderer is bound to the same single-set source as the chart, and it is drawn as a
        // 0.5-wide green line.
        dataSource = new IlvDefaultDataSource(new HistoricalChartDataSet[] { dataSet });
        setDataSource(dataSource);

        IlvPolylineChartRenderer renderer = new IlvPolylineChartRenderer();
        renderer.setDataSource(dataSource);
        addRenderer(renderer);

        renderer.setVisibleInLegend(true);
        renderer.setStyles(new IlvStyle[] { new IlvStyle(0.5f, graphPlotColor) });

        IlvGrid grid = getXGrid();
        grid.setMajorLineVisible(true);
        grid.setMinorLineVisible(true);
        // Ends up as the larger of the violation and warning thresholds, still in raw units; it
        // stays null when neither is present.
        Number maxSLO = null;

        // Reads context without a null check, so initialize needs the Context constructor.
        Number violation = (Number) context.getContext("violation");
        String modelName = (String) context.getContext("model");
        CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(modelName);
        info.getUnitType();
        // A violation threshold draws a red line and becomes the first candidate for maxSLO.
        if (violation != null) {
            double violationValue;
            violationValue = violation.doubleValue();
            setViolationThreshold(violationValue);
            maxSLO = violation;
        }
        Number warning = (Number) context.getContext("warning");
        if (warning != null) {
            double warningValue;
            warningValue = warning.doubleValue();
            setWarningThreshold(warningValue);
            // calculate the maximum scale
            if (violation == null || warning.doubleValue() > violation.doubleValue()) {
                maxSLO = warning;
            }

        }

        {

            // calculating safe visible range in y
            double minValue = dataSet.getMinYValue();
            // yMin and yMax were cached by the data set's constructor; only the pair 0.0/0.0
            // counts as no data.
            double maxValue = dataSet.getMaxYValue();

            boolean dataPresent = (minValue != 0.0) || (maxValue != 0.0);

            boolean thresholdPresent = maxSLO != null;

            if (dataPresent) {
                if (thresholdPresent) {
                    // Converted with the same UnitRenderer call as the threshold lines, so it is
                    // compared on the scale those lines were drawn at.
                    double maxSLOValue = maxSLO.doubleValue();
                    if (context != null) {
                        Number type = (Number) context.getContext("modelUnit");
                        if (type != null)
                            maxSLOValue = UnitRenderer.getInstance().getUnitValue(maxSLO.doubleValue(),
                                    type.intValue());
                    }

                    // Example: maxSLO 90 and data 10..70 give max 90 and min 0, because zero is
                    // always included. The margin is 4.5, so the Y range becomes -4.5..94.5. The Y
                    // range is set only when a threshold exists.
                    double maxYVisible = Math.max(maxSLOValue, maxValue);
                    double minYVisible = Math.min(0.0, minValue);
                    double marginY = (maxYVisible - minYVisible) * 0.05;
                    getYAxis(0).setDataMax(maxYVisible + marginY);
                    getYAxis(0).setDataMin(minYVisible - marginY);

                }
                // calculating safe visible range in x

                double maxXVisible = dataSet.getXRange().getMax();
                // Example: an X range of 1000..2000 has length 1000, so the margin is 50 and the
                // axis spans 950..2050.
                double minXVisible = dataSet.getXRange().getMin();
                double marginX = dataSet.getXRange().getLength() * 0.05;
                getXAxis().setDataMax(maxXVisible + marginX);
                getXAxis().setDataMin(minXVisible - marginX);
            }
        }

    }

    /**
     * Keeps non-null entities whose value is non-zero and whose time is strictly after the last
     * kept time, which starts at 0. Example: times 5, 3, 7, 7 with non-zero values keep 5 and 7. A
     * rejected entity does not advance last.
     */
    private HistoricalEntity[] filterEntities(HistoricalEntity[] input) {
        // we filter out the historical data that is invalid
        List tmp = new ArrayList();
        if (Trace.isDebug2On()) {
            Trace.debug2("Historical filter(input)=" + input.length);
        }
        long last = 0;
        for (int i = 0; i < input.length; i++) {
            HistoricalEntity ent = (HistoricalEntity) input[i];
            if (ent != null) {
                long current = ent.getTime();
                if ((current > last) && ent.getValue() != 0.0) {
                    last = current;
                    tmp.add(ent);
                    if (Trace.isDebug3On()) {
                        Trace.debug3("Adding:" + ent.toStringDebug());
                    }

                } else {
                    if (Trace.isDebug3On()) {
                        Trace.debug3("discard hist. entity:" + current + " " + ent.getValue());
                    }
                }
            }
        }
        // Copies the kept entities in their input order.
        HistoricalEntity[] result = new HistoricalEntity[tmp.size()];
        for (int j = 0; j < tmp.size(); j++) {
            result[j] = (HistoricalEntity) tmp.get(j);
        }
        if (Trace.isDebug2On()) {
            Trace.debug2("Historical filter(post)=" + tmp.size());
        }
        return result;

    }

    /**
     * Ignores a listener that equals one already registered, so each listener is notified at most
     * once per selection.
     */
    public void addHistoricalListener(HistoricalListener listener) {
        Iterator iter = historicalListenerList.iterator();
        while (iter.hasNext()) {
            HistoricalListener hl = (HistoricalListener) iter.next();
            if (hl.equals(listener))
                return;
        }

        historicalListenerList.add(listener);
    }

    public JPopupMenu getMenu() {
        return popupMenu;
    }

    /**
     * Appends the unit in parentheses when "modelUnitString" is set; e.g. label "V" with unit "ms"
     * gives "V (ms)".
     */
    private static String getValueTitle(Context ctx) {
        String value = HistoricalBundle.getString("historical.table.value");

        if (ctx != null) {
            String unit = (String) ctx.getContext("modelUnitString");
            if (unit != null) {
                value = value + " (" + unit + ")";
            }
        }
        return value;
    }

    /**
     * Returns "." without a context; with one, returns whatever "HistoricalPeriod" holds, which
     * may be null.
     */
    private static String getPeriodText(Context ctx) {
        String value = ".";

        if (ctx != null) {
            value = (String) ctx.getContext("HistoricalPeriod");
        }
        return value;
    }

    /**
     * Uses the same time and chart-value mapping as the plotted points, so the cross-hairs meet on
     * the entity's point. Listeners are then told in the order they were added.
     */
    public void selectEntity(HistoricalEntity entity) {
        double x = dataSet.getXValue(entity);
        double y = dataSet.getYValue(entity);
        showCrossHairs(x, y);

        // Notify all the listeners that a different HistoricalEntity has been
        // selected
        Iterator iter = historicalListenerList.iterator();
        while (iter.hasNext()) {
            HistoricalListener listener = (HistoricalListener) iter.next();
            listener.selectTableEntity(entity);
        }
    }

    /**
     * The converted value both positions the line and appears in its label; without "modelUnit"
     * the raw value is used. Drawn in yellow.
     */
    private void setWarningThreshold(double value) {
        double unitValue = value;

        if (context != null) {
            Number type = (Number) context.getContext("modelUnit");
            if (type != null)
                unitValue = UnitRenderer.getInstance().getUnitValue(value, type.intValue());
        }

        setThreshold(unitValue, getThresholdText(HistoricalBundle.getString("chart.marker.warning"), unitValue),
                Color.YELLOW);
    }

    /**
     * Same conversion as the warning threshold, but labelled as a violation and drawn in red.
     */
    private void setViolationThreshold(double value) {
        double unitValue = value;

        if (context != null) {
            Number type = (Number) context.getContext("modelUnit");
            if (type != null)
                unitValue = UnitRenderer.getInstance().getUnitValue(value, type.intValue());
        }

        setThreshold(unitValue, getThresholdText(HistoricalBundle.getString("chart.marker.violation"), unitValue),
                Color.RED);
    }

    /**
     * A horizontal line on Y axis 0; the label renderer shifts each label right by the border
     * width before delegating to the library's own painting.
     */
    private void setThreshold(double value, String thresholdText, Color color) {
        IlvThresholdIndicator threshholdIndicator = new IlvThresholdIndicator(0, value, thresholdText,
                new String[] { "" });
        threshholdIndicator.setStyle(new IlvStyle(1.0f, color));
        IlvLabelRenderer labelRenderer = new IlvLabelRenderer() {
            public void paintLabel(JComponent component, Graphics graphics, String text, int x, int y) {
                paintLabel(component, null, graphics, text, x + CHART_AREA_BORDER_WIDTH, y);
            }
        };

        labelRenderer.setFont(thresholdLabelFont);
        threshholdIndicator.setLabelRenderer(labelRenderer);
        threshholdIndicator.setAnnotationVisible(false);
        threshholdIndicator.setDrawOrder(1);
        addDecoration(threshholdIndicator);
    }

    /**
     * Prefix and value are joined with no separator, and the unit follows after a space; e.g. "W:
     * ", 90.0 and "ms" give "W: 90.0 ms".
     */
    private String getThresholdText(String pre, double value) {
        if (context != null) {
            String tmp = (String) context.getContext("modelUnitString");
            if (tmp != null)
                return pre + value + " " + tmp;
        }
        return pre + value;
    }

    /**
     * Returns null when no entity has exactly the point's data coordinates.
     */
    public HistoricalEntity getHistoricalEntity(IlvDisplayPoint point) {
        return dataSet.getHistoricalEntity(point);
    }

    private void print() {
        // Reads context without a null check; the "contextIdentifier" string becomes the print
        // title.
        String title = context.getContext("contextIdentifier").toString();
        ChartUtil.print(title, this);
    }

    private void saveAs() {
        // Writes the image captured at the last mouse press, which was taken before the popup
        // handler was scheduled.
        if (bufferedImage != null)
            ChartUtil.saveAs(this, bufferedImage);
    }

    /**
     * Holds parallel arrays of time (X) and chart value (Y), one pair per entity in array order,
     * and caches the Y range once at construction.
     */
    private class HistoricalChartDataSet extends IlvDefaultDataSet {

        private HistoricalEntity[] entities;
        private double yMin;
        private double yMax;

        public HistoricalChartDataSet(HistoricalEntity[] entities) {
            super("");
            this.entities = entities;
            double[] xValues = new double[entities.length];
            double[] yValues = new double[entities.length];

            for (int i = 0; i < entities.length; i++) {
                xValues[i] = entities[i].getTime();
                yValues[i] = entities[i].getChartValue();
            }
            setName("Data Set " + this.toString());
            setData(xValues, yValues, entities.length);
            // Cached once, since nothing in this class changes the data after construction.
            IlvDataInterval range = getYRange();
            yMin = range.getMin();
            yMax = range.getMax();
        }

        public HistoricalEntity getHistoricalEntity(IlvDisplayPoint point) {
            // PERFORMANCE - acceptable?
            for (int i = 0; i < entities.length; i++) {
                // Linear scan with exact double equality against the display point's data,
                // returning the first match; lookup time grows with the number of entities.
                if ((getXValue(entities[i]) == point.getXData()) && (getYValue(entities[i]) == point.getYData())) {
                    return entities[i];
                }
            }
            return null;
        }

        /**
         * Must match the X values used in the constructor, or lookups and cross-hairs would miss
         * the plotted points.
         */
        public double getXValue(HistoricalEntity entity) {
            return entity.getTime();
        }

        public double getYValue(HistoricalEntity entity) {
            return entity.getChartValue();
        }

        public double getMinYValue() {
            return yMin;
        }

        public double getMaxYValue() {
            return yMax;
        }

        public void dispose() {
            // Drops the entity array only; the values already passed to setData are left in place.
            entities = null;
        }
    }
}
