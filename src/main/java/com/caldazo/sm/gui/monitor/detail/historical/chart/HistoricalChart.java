/*
 * Builds an interactive time-series chart of historical entities, with warning and violation
 * threshold lines, cross hairs on the selected point and a right-click menu for zoom, auto range,
 * print and save. The constructors style the axes, grid and interactors once; initialize then
 * loads a filtered entity array into an inner dataset and renderer, sets the threshold decorations
 * and pads the axis data bounds. A mouse press in the plot captures a screen image of the plot for
 * a later save. Selecting an entity moves the cross hairs and forwards the entity to every
 * registered listener.
 */
package com.caldazo.sm.gui.monitor.detail.historical.chart;

import com.caldazo.gui.control.CTMenu;
import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.sm.gui.cache.monitor.util.UnitRenderer;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalBundle;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalEntitySelectable;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalListener;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.util.ChartUtil;
import com.caldazo.sm.gui.monitor.util.Trace;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvDoublePoint;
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
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class HistoricalChart extends IlvChart implements
		HistoricalEntitySelectable {

	/**
	 * Percentage of the visible length that one zoom step takes away or adds, split evenly between
	 * the two ends of the range.
	 */
	private static final int ZOOM_PERCENT = 50;
	/**
	 * Vertical label shifts for threshold labels, passed to CustomThresholdIndicator and chosen in
	 * initialize so that the warning and violation labels sit on opposite sides.
	 */
	private static final int OFFSET_Y_ABOVE = -5;
	private static final int OFFSET_Y_BELOW = 5;
	private IlvDefaultDataSource dataSource = null;
	private IlvPolylineChartRenderer renderer = null;
	/**
	 * Created anew by each initialize call and read by selection, hit lookup and dispose.
	 */
	HistoricalChartDataSet dataSet;
	protected List historicalListenerList = null;
	private Context context = null;
	private JPopupMenu popupMenu;
	/**
	 * Current cross-hair decorations; both are replaced together by showCrossHairs.
	 */
	private IlvThresholdIndicator xHair;
	private IlvThresholdIndicator yHair;
	private static final Stroke crossHairStroke = new BasicStroke(1.0f,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0f, new float[] {
					2, 2 }, 0.0f);
	private static final Stroke axisStroke = new BasicStroke(1.0f,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0f, new float[] {
					2, 2 }, 0.0f);
	private static final IlvStyle crossHairStyle = new IlvStyle(crossHairStroke, Color.blue);
	/**
	 * Vertical gradient from white at y=0 to orange at y=1000, used as the plot background.
	 */
	private static final Paint chartPlotBgPaint = new GradientPaint(0f, 0f,
			Color.white, 0f, 1000f, Color.orange);
	private static final Color zoomGhostColour = Color.DARK_GRAY;
	private static final Font scaleTitleFont = new Font("SansSerif", Font.PLAIN, 13);
	private static final Font scaleLabelFont = new Font("SansSerif", Font.PLAIN, 10);
	private static final Font thresholdLabelFont = new Font("SansSerif", Font.PLAIN, 10);
	private static final Color graphPlotColor = new Color(128, 255, 0);
	/**
	 * Empty border on the top and right of the plot area; getScreenBounds adds the same width
	 * back, so both places must use this constant.
	 */
	private static final int CHART_AREA_BORDER_WIDTH = 30;
	// image resulted from last capture
	private BufferedImage bufferedImage = null;

	/**
	 * Constructor.
	 */
	public HistoricalChart() 
	{
		initComponent();
	}
	
	/**
	 * Constructor.
	 * @param context passed in
	 */
	public HistoricalChart(Context context) 
	{
		// The context must be stored before initComponent, because the axis titles are read from
		// it there.
		this.context = context;
		initComponent();	
	}

    public void dispose() {
        super.dispose();
        dataSet.dispose();
        
    }
	private void initComponent() 
	{
		// create a compound border to surround the chart
		Border inner = BorderFactory.createEmptyBorder(4,0,2,0);
		Border outer = BorderFactory.createEtchedBorder();
		// The first argument of CompoundBorder is the outside border, so the empty padding lies
		// outside the etched line.
		CompoundBorder cp = new CompoundBorder(inner, outer);

		historicalListenerList = new ArrayList();
		setBorder(cp);
		setColours();

		setupXScale();
		setupYScale();
		setupGrid();
		createPopupMenu();
		addInteractor(createPickInteractor(1));
		addInteractor(createZoomInteractor());

		// With no context the x title is "." and the y title carries no unit.
		getXScale().setTitle(getPeriodText(context));
		getYScale(0).setTitle(getValueTitle(context));
		getYScale(0).setTitleRotation(270);

		getYScale(0).setTitleFont(scaleTitleFont);
		getYScale(0).setLabelFont(scaleLabelFont);
		getXScale().setTitleFont(scaleTitleFont);
		getXScale().setLabelFont(scaleLabelFont);
		// add a border around the plot area of chart
		getChartArea().setOpaque(true);
		getChartArea().setBorder(
				BorderFactory.createEmptyBorder(CHART_AREA_BORDER_WIDTH,0,0,CHART_AREA_BORDER_WIDTH));

		setAntiAliasing(true);
		setAntiAliasingText(true);
	}

	/**
	 * Screen rectangle of the plot area, for capturing an image of it. The area's location is
	 * converted to screen coordinates, and the border width is added to the draw rectangle's size
	 * to cover the padding on the top and right.
	 */
	private Rectangle getScreenBounds() {
		Area chartArea = getChartArea();
		Point pt = new Point(chartArea.getLocation());
		SwingUtilities.convertPointToScreen(pt, this);
		Rectangle rect = chartArea.getDrawRect();
		return new Rectangle(pt.x, pt.y, rect.width + CHART_AREA_BORDER_WIDTH,
				rect.height + CHART_AREA_BORDER_WIDTH);
	}

	/**
	 * Creates and returns this Chart pick interactor with the specified picking
	 * mode.
	 * 
	 * @param pickingMode
	 *            the pick interactor picking mode.
	 * @return the created {@link IlvChartInteractor}.
	 */
	public IlvChartInteractor createPickInteractor(int pickingMode) {
		// The overridden handler captures the image on a press before the popup is queued, so the
		// snapshot holds the chart without the menu over it.
		IlvChartPickInteractor interactor = new IlvChartPickInteractor() {
			public void processMouseEvent(MouseEvent event) {
				if (event.getID() == MouseEvent.MOUSE_PRESSED) {
					try {
						// Cleared first so that a failed capture leaves no older image for saveAs
						// to write.
						bufferedImage = null;
						bufferedImage = ChartUtil
								.captureChartImage(getScreenBounds());
					} catch (AWTException e) {
						Trace.error(e);
					}
				}
				// Every event this interactor receives is forwarded, not only presses;
				// chartMouseClicked filters on the click count.
				chartMouseClicked(event);
			}
		};
		interactor.setPickingMode(pickingMode);
		return interactor;
	}

	/**
	 * Creates and returns this Chart zoom interactor.
	 * 
	 * @return the created {@link IlvChartInteractor}.
	 */
	public IlvChartInteractor createZoomInteractor() {
		IlvChartZoomInteractor zoomInteractor = new IlvChartZoomInteractor() {
			public Cursor getZoomOutCursor() {
				 return null;
			}
			public Cursor getZoomInCursor() {
				  return null;
			}
			
			// A zoom-out gesture is drawn as a filled rectangle and a zoom-in gesture as an
			// outline, both in the ghost colour.
			protected void drawGhost(Graphics g)
		    {
		    	  boolean out = isZoomingOut();
		    	  Rectangle r = getGhostBounds();
				  g.setColor (zoomGhostColour);
		    	  
		    	  if (out) {
		    		  g.fillRect (r.x, r.y, r.width, r.height);
		    	  }
		    	  else {
		    		  g.drawRect (r.x, r.y, r.width, r.height);
		    	  }
		    }
		};
		zoomInteractor.setZoomOutAllowed(true);
		zoomInteractor.setXZoomAllowed(true);
		zoomInteractor.setYZoomAllowed(true);
		zoomInteractor.setGhostColor(zoomGhostColour);
		return zoomInteractor;
	}

	/**
	 * Creates and returns this Chart pan interactor.
	 * 
	 * @return the created {@link IlvChartInteractor}
	 */
	public IlvChartInteractor createPanInteractor() {
		IlvChartPanInteractor panInteractor = new IlvChartPanInteractor();
		panInteractor.setXPanAllowed(true);
		panInteractor.setYPanAllowed(true);
		return panInteractor;
	}

	/**
	 * Builds the menu with save, print, zoom in, zoom out and auto range entries. Each submenu
	 * acts on both axes, on the x axis only or on the first y axis only. The menu is stored for
	 * getMenu.
	 */
	public void createPopupMenu() {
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
		
		// print
		printMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				print();
			}
		});

		// save As
		saveAsMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				saveAs();
			}
		});

		// Zoom In Both axes
		zoomInBoth.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				HistoricalChart.this.doZoom(true);					
			}
		});

		// Zoom In Horizontal axes
		zoomInHorz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				HistoricalChart.this.doZoom(getXAxis(), true);					
			}
		});
		
		// Zoom In Vertical axes
		zoomInVert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				HistoricalChart.this.doZoom(getYAxis(0), true);					
			}
		});

		// Zoom Out Both axes
		zoomOutBoth.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				HistoricalChart.this.doZoom(false);					
			}
		});

		// Zoom Out Horizontal axes
		zoomOutHorz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				HistoricalChart.this.doZoom(getXAxis(), false);					
			}
		});

		// Zoom Out Vertical axes
		zoomOutVert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				HistoricalChart.this.doZoom(getYAxis(0), false);					
			}
		});

		// Range Both axes
		autoRangeBoth.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				HistoricalChart.this.doAutoRange();					
			}
		});

		// Range Horizontal axes
		autoRangeHorz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				HistoricalChart.this.doAutoRange(getXAxis());					
			}
		});

		// Range Vertical axes
		autoRangeVert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				HistoricalChart.this.doAutoRange(getYAxis(0));					
			}
		});
	}
	
	/**
	 * Applies the same zoom step to the x axis and then to the first y axis.
	 */
	private void doZoom(boolean in) {
		IlvAxis xAxis = getXAxis();
		doZoom(xAxis, in);

		IlvAxis yAxis = getYAxis(0);
		doZoom(yAxis, in);
	}

	/**
	 * The computed interval is applied only when it is not empty.
	 */
	private void doZoom(IlvAxis axis, boolean in) {
		IlvDataInterval interval = getZoomRange(axis, in);
		if (! interval.isEmpty()) {
			axis.setVisibleRange(interval);
		}
	}

	private void doAutoRange() {
		IlvAxis xAxis = getXAxis();
		doAutoRange(xAxis);

		IlvAxis yAxis = getYAxis(0);
		doAutoRange(yAxis);
	}

	/**
	 * Resets the axis's visible range to its data bounds, which initialize widened with a 5%
	 * margin. Any axis that is not the x axis gets the first y axis's bounds.
	 */
	private void doAutoRange(IlvAxis axis) {
		if (axis.isXAxis()) {
			// horizontal
			axis.setVisibleRange(new IlvDataInterval(getXAxis().getDataMin(),
					getXAxis().getDataMax()));
		} else {
			// vertical
			axis.setVisibleRange(new IlvDataInterval(getYAxis(0).getDataMin(),
					getYAxis(0).getDataMax()));
		}

	}
	
	/**
	 * Shrinks or widens the visible range by ZOOM_PERCENT/2 percent at each end. For a visible
	 * range 0..200, adjustRange = 200/100*50/2 = 50, so zooming in gives 50..150 and zooming out
	 * gives -50..250.
	 */
	private IlvDataInterval getZoomRange(IlvAxis axis, boolean in) {
		IlvDataInterval range = axis.getVisibleRange();
		double adjustRange = (range.getLength() / 100) * ZOOM_PERCENT / 2;
		if (!in) {
			adjustRange = -adjustRange;
		}
		range.setMin(range.getMin() + adjustRange);
		range.setMax(range.getMax() - adjustRange);
		return range;
	}

	private void setColours() 
	{
		getChartArea().setBackgroundPaint(chartPlotBgPaint);
	}

	private void setupGrid() 
	{
		// A static setter on IlvGrid, so it sets the default grid colour for the class, not only
		// for this chart.
		IlvGrid.setDefaultGridColor(Color.lightGray);
		getXGrid().setMajorStroke(axisStroke);
		getYGrid(0).setMajorStroke(axisStroke);
	}

	private void setupYScale() 
	{
		// Major steps only; labels show at most three decimals, so 3.14159 becomes "3.142" and 7.0
		// becomes "7".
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

	private void setupXScale() 
	{
	    // The x axis holds times, and the steps definition picks one of the auto units below,
	    // listed from finest to coarsest. Day and week steps are labelled day-month, month and
	    // year steps month-year.
	    IlvTimeStepsDefinition timeStepsDefinition = new IlvTimeStepsDefinition() {
			public boolean hasSubStep() {
				return false;
			}

			public int getSubStepCount() {
				int subStepCount = super.getSubStepCount();
				return subStepCount;
			}
		};
  		IlvTimeUnit seconds = IlvTimeUnit.SECOND;
		IlvTimeUnit minutes = IlvTimeUnit.MINUTE;
		IlvTimeUnit hours = IlvTimeUnit.HOUR;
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
	    IlvTimeUnit[] autoUnits = new IlvTimeUnit[]
	               { seconds, minutes, hours, dayUnit, weekUnit, monthUnit, yearUnit };
		timeStepsDefinition.setAutoUnits(autoUnits);
		getXScale().setStepsDefinition(timeStepsDefinition);
		// Labels that would overlap are skipped instead of being drawn on top of each other.
		getXScale().setSkippingLabel(true);
		getXScale().setMajorTickSize(2);
	}

	/**
	 * Invoke menu on single click
	 */
	public void chartMouseClicked(MouseEvent event) 
	{
		// don't react on double-click events
		if (event.getClickCount() == 1) {
			// The popup handler runs later on the event thread, after the current event has been
			// fully processed.
			SwingUtilities.invokeLater(
					new ChartPopupMenuHandler(event, this, context));
		}
	}

	/**
	 * Replaces any previous cross hairs with a vertical line at x (axis index -1) and a horizontal
	 * line at y (axis index 0), both unlabelled. xHair and yHair are always set together, so
	 * checking one covers both.
	 */
	void showCrossHairs(double x, double y) {
		if (xHair != null) {
			removeDecoration(xHair);
			removeDecoration(yHair);
		}
		xHair = new IlvThresholdIndicator(-1, x, "", new String[] { "" });
		xHair.setStyle(crossHairStyle);
		xHair.setAnnotationVisible(false);
		yHair = new IlvThresholdIndicator(0, y, "", new String[] { "" });
		yHair.setStyle(crossHairStyle);
		yHair.setAnnotationVisible(false);
		addDecoration(xHair);
		addDecoration(yHair);
	}

	/**
	 * Removes the decoration only if it is currently attached to the chart; otherwise nothing
	 * happens.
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
	 * Loads a new series. The entities are filtered first, and the first surviving one is kept for
	 * the cross hairs. The order matters: the dataset and source come before the renderer, and
	 * thresholds come before the axis bounds, because maxSLO feeds the y range.
	 */
	public void initialize(HistoricalEntity[] entities, Object period) {
		entities = filterEntities(entities);
		HistoricalEntity e0 = null;
		if (entities != null && entities.length > 0) {
			e0 = entities[0];
		}
		dataSet = new HistoricalChartDataSet(entities);
		dataSource = new IlvDefaultDataSource(
				new HistoricalChartDataSet[] { dataSet });
		setDataSource(dataSource);
		// the renderer of the previous data goes, else its series stays drawn beside the new one
		if (renderer != null)
			removeRenderer(renderer);
		IlvPolylineChartRenderer r = new IlvPolylineChartRenderer();
		renderer = r;
		r.setDataSource(dataSource);
		addRenderer(r);
		r.setVisibleInLegend(true);
		r.setStyles(new IlvStyle[] { new IlvStyle(0.5f, graphPlotColor) });
		IlvGrid grid = getXGrid();
		grid.setMajorLineVisible(true);
		grid.setMinorLineVisible(true);

		// get the max threshold
		Number maxSLO = null;
		// Without a context there are no thresholds to read.
		Number violation = (context != null) ? (Number) context.getContext("violation") : null;
		Number warning = (context != null) ? (Number) context.getContext("warning") : null;

		if (violation != null) {
			double offset = 0;
			if (warning != null) {
				// Each threshold label moves up when its value is the higher one. For violation 90
				// and warning 70, the violation label moves -5 and the warning label +5. When the
				// two are equal, both use -5.
				offset = (violation.doubleValue() >= warning.doubleValue()) ? OFFSET_Y_ABOVE : OFFSET_Y_BELOW;
			}
			setViolationThreshold(violation.doubleValue(), offset);
			// maxSLO ends up as the larger of the two thresholds, or whichever one exists.
			maxSLO = violation;
		}
		if (warning != null) {
			double offset = 0;
			if (violation != null) {
				offset = (warning.doubleValue() >= violation.doubleValue()) ? OFFSET_Y_ABOVE : OFFSET_Y_BELOW;
			}
			setWarningThreshold(warning.doubleValue(), offset);
			if (violation == null || warning.doubleValue() > violation.doubleValue()) {
				maxSLO = warning;
			}
		}

		double minValue = dataSet.getMinYValue();
		double maxValue = dataSet.getMaxYValue();

		// No data means an empty dataset, or a min and max that are both exactly 0; in that case
		// the axes keep their previous bounds.
		boolean dataPresent = !((minValue== 0 && maxValue==0) || dataSet.getDataCount()==0);
		boolean thresholdPresent = (maxSLO != null) ? true : false;

		if (dataPresent) {
			if (thresholdPresent) {
				double maxSLOValue = maxSLO.doubleValue();
				if (context != null) {
					Number type = (Number) context.getContext("modelUnit");
					if (type != null) {
						// The threshold is converted to the display unit, as setThreshold does, so
						// that it compares with data on the same scale.
						maxSLOValue = UnitRenderer.getInstance().getUnitValue(maxSLO.doubleValue(), type.intValue());
					}
				} 
				double maxYVisible = Math.max(maxSLOValue, maxValue);
				double minYVisible = Math.min(0, minValue);
				// The y range always includes 0 and the highest threshold, with 5% padding. For
				// data 10..80 and threshold 100 this gives a max of 100, a min of 0, a margin of 5
				// and bounds -5..105.
				double marginY = (maxYVisible - minYVisible) * 0.05;
				getYAxis(0).setDataMax(maxYVisible + marginY);
				getYAxis(0).setDataMin(minYVisible - marginY);
			}
			double maxXVisible = dataSet.getXRange().getMax();
			double minXVisible = dataSet.getXRange().getMin();
			// For x 1000..2000 the margin is 50, giving 950..2050.
			double marginX = dataSet.getXRange().getLength() * 0.05;
			
			// A single timestamp gives a zero-length range, so the margin falls back to 0.05% of
			// the time value; for x = 1,000,000 it is 500.
			if (marginX  == 0){marginX = maxXVisible * 0.0005;}
		
			getXAxis().setDataMax(maxXVisible + marginX);
			getXAxis().setDataMin(minXVisible - marginX);
		}

		getXScale().setTitle((String) period);
		getXScale().setTitleFont(scaleTitleFont);
		getXScale().setLabelFont(scaleLabelFont);

		// With exactly one point, the cross hairs mark it, since a lone point draws no visible
		// line.
		if (entities != null && entities.length == 1) {
			showCrossHairs(e0.getTime(), e0.getValue());
		}
	}

	/**
	 * Keeps non-null entities with a non-null value whose times strictly increase past the last
	 * kept one. For times 5, 3, 5, 7 it keeps 5 and 7. Because last starts at 0, times at or below
	 * 0 are dropped. The order of the input is preserved.
	 */
	private HistoricalEntity[] filterEntities(HistoricalEntity[] input) {
		List tmp = new ArrayList();
		if (Trace.isDebug2On()) Trace.debug2("Historical filter(input)="+ input.length);

		long last = 0;
		for (int i = 0; i < input.length; i++) {
			HistoricalEntity ent = input[i];
			if (ent == null)
				continue;

			long current = ent.getTime();
			if (current > last && ent.getValue() != null) {
				last = current;
				tmp.add(ent);
				if (Trace.isDebug3On())	Trace.debug3("Adding:" + ent.toStringDebug());
			} else {
				// filter
				if (Trace.isDebug3On()) Trace.debug3("discard hist. entity:" + current + " " + ent.getValue());
			}
		}

		HistoricalEntity[] result = new HistoricalEntity[tmp.size()];
		for (int j = 0; j < tmp.size(); j++) {
			result[j] = (HistoricalEntity) tmp.get(j);
		}

		if (Trace.isDebug2On())	Trace.debug2("Historical filter(post)="+ tmp.size());
		return result;
	}

	// Public methods

	public void addHistoricalListener(HistoricalListener listener) 
	{
		// Duplicates are detected with equals, so a listener is registered only once.
		Iterator iter = historicalListenerList.iterator();
		while (iter.hasNext()) {
			if (((HistoricalListener) iter.next()).equals(listener)) {
				return;
			}
		}
		historicalListenerList.add(listener);
	}
	
    public JPopupMenu getMenu() {
        return popupMenu;
    }

	/* Private methods */

	private static String getValueTitle(Context ctx) 
	{
		String value = HistoricalBundle.getString("historical.table.value");
		if (ctx != null) {
			String unit = (String) ctx.getContext("modelUnitString");
			if (unit != null) {
				value += " (" + unit + ")";
			}
		}
		return value;
	}

	private static String getPeriodText(Context ctx) 
	{
		// When a context exists, the title is whatever it holds under "HistoricalPeriod", which
		// may be null.
		String value = ".";
		if (ctx != null) {
			value = (String) ctx.getContext("HistoricalPeriod");
		}
		return value;
	}

	public void selectEntity(HistoricalEntity entity) 
	{
		// A null entity does nothing. Otherwise the cross hairs move to the entity's point and
		// each registered listener receives the entity through selectTableEntity.
		if (entity != null) {
			double x = dataSet.getXValue(entity);
			double y = dataSet.getYValue(entity);

			// draw the cross hairs on chart
			showCrossHairs(x, y);
			
			// notify listeners of selection
			Iterator iter = historicalListenerList.iterator();
			while (iter.hasNext()) {
				HistoricalListener listener = (HistoricalListener) iter.next();
				listener.selectTableEntity(entity);
			}
		}
	}

	/**
	 * Set particular threshold
	 */
	private void setWarningThreshold(double value, double offsetY) {
		setThreshold(value, HistoricalBundle.getString("chart.marker.warning"),Color.YELLOW, offsetY);
	}

	/**
	 * Set particular threshold
	 */
	private void setViolationThreshold(double value, double offsetY) {
		setThreshold(value, HistoricalBundle.getString("chart.marker.violation"), Color.RED, offsetY);
	}

	/**
	 * Set particular threshold
	 */
	private void setThreshold(double value, String thresholdText, Color color, double offsetY) {
		// The value is converted to the display unit when the context holds "modelUnit". The line
		// and its label both use the converted value, on y axis 0 with draw order 1.
		if (context != null) {
			Number type = (Number) context.getContext("modelUnit");
			if (type != null) {
				value = UnitRenderer.getInstance().getUnitValue(value, type.intValue());
			}
		}
		CustomThresholdIndicator threshholdIndicator = new CustomThresholdIndicator(
				offsetY, 0, value, getThresholdText(thresholdText, value), new String[] { "" });
		threshholdIndicator.setStyle(new IlvStyle(1.0f, color));
		threshholdIndicator.setAnnotationVisible(false);
		threshholdIndicator.setDrawOrder(1);
		IlvLabelRenderer labelRenderer = threshholdIndicator.getLabelRenderer();
		labelRenderer.setFont(thresholdLabelFont);
		addDecoration(threshholdIndicator);
	}

	/**
	 * The prefix is followed directly by the value, plus a space and the unit string when the
	 * context holds one; 75.0 is written as "75.0".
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

	/** @see HistoricalEntitySelectable#getHistoricalEntity(IlvDisplayPoint) */
	public HistoricalEntity getHistoricalEntity(IlvDisplayPoint point) {
		return dataSet.getHistoricalEntity(point);
	}

	// Action methods

	private void print() {
		String title = context.getContext("contextIdentifier").toString();
		ChartUtil.print(title, this);
	}

	private void saveAs() {
		// Writes only the image captured by the last mouse press; when there is none, nothing
		// happens.
		if (bufferedImage != null)
			ChartUtil.saveAs(this, bufferedImage);
	}

	// Inner classes

	private class HistoricalChartDataSet extends IlvDefaultDataSet 
	{
		/**
		 * Entities kept after filtering; their times become x values and their values become y
		 * values.
		 */
		private HistoricalEntity[] entities;
		private double yMin;
		private double yMax;

		public HistoricalChartDataSet(HistoricalEntity[] entities) 
		{
			super("");

			this.entities = entities;

			// create arrays of x and y values
			double[] xValues = new double[entities.length];
			double[] yValues = new double[entities.length];
			// Values unbox here; filterEntities has already dropped entities whose value is null.
			for (int i = 0; i < entities.length; i++) {
				xValues[i] = entities[i].getTime();
				yValues[i] = entities[i].getValue();
			}
			setName("Data Set " + toString());
			setData(xValues, yValues, entities.length);
			
			// The y extent is computed once after setData and cached, so getMinYValue and
			// getMaxYValue reflect only the data passed to the constructor.
			IlvDataInterval range =  getYRange();
			yMin = range.getMin();
			yMax = range.getMax();
						
		}
		
		/**
		 * Linear search for an entity whose time and value exactly equal the point's data
		 * coordinates. The first match is returned, or null when none matches.
		 */
		public HistoricalEntity getHistoricalEntity(IlvDisplayPoint point) {
			for (int i = 0; i < entities.length; i++) {
				if (getXValue(entities[i]) == point.getXData() &&
					getYValue(entities[i]) == point.getYData()) {
					return entities[i];
				}
			}
			return null;
		}
		
		public double getXValue(HistoricalEntity entity) {
			return entity.getTime();
		}

		public double getYValue(HistoricalEntity entity) {
			return entity.getValue();
		}
		
		public double getMinYValue()  {
			return yMin;
		}
					
		public double getMaxYValue()  {
			return yMax;
		}

		public void dispose() {
			entities = null;
		}
	}

	// CustomThresholdIndicator
	private class CustomThresholdIndicator extends IlvThresholdIndicator 
	{
		/**
		 * Added to the y coordinate of the label location; negative values come from
		 * OFFSET_Y_ABOVE and positive ones from OFFSET_Y_BELOW.
		 */
		private double offsetY;

		public CustomThresholdIndicator(double offsetY, int axisIndex,
				double value, String text, String[] labels) 
		{
			super(axisIndex, value, text, labels);
			this.offsetY = offsetY;
		}

		/** Overriding to shift the label vertically by the offset */
		protected IlvDoublePoint computeLabelLocation(IlvDataWindow dataWindow) 
		{
			IlvDoublePoint point = super.computeLabelLocation(dataWindow);
			point.setLocation(point.x, point.y + offsetY);
			return point;
		}

	}

}
