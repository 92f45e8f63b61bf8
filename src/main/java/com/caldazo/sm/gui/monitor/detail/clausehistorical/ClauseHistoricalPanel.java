/*
 * Detail panel that shows clause history as a chart above a table, with a status bar holding a
 * timezone label and a checkbox that switches between chart-plus-table and chart-only. The
 * constructor sets up the context before building components, because the components read it.
 * After construction, initialize starts a HistoricalDataGatherer that loads data on background
 * threads. The gatherer then calls initializeEntities or serviceUnavailable on the Swing event
 * thread, and those calls update the chart, the table and the status bar. A
 * ClauseHistoricalListener links the chart and table so they can mirror each other's selection.
 */
package com.caldazo.sm.gui.monitor.detail.clausehistorical;

import com.caldazo.gui.border.CTSmallBevelBorder;
import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTProgressStatusBar;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.control.CTTZStatusLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTSplitPane;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.plaf.basic.CTSplitpaneUI;
import com.caldazo.sm.gui.monitor.desktop.MonitorUIApplication;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.chart.ClauseHistoricalChart;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseHistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.table.ClauseHistoricalTable;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.table.ClauseHistoricalTableModel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalBundle;
import com.caldazo.sm.gui.monitor.util.Trace;

import ilog.views.util.IlvProductUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ClauseHistoricalPanel extends DetailPanel
{
	private Context context = null;
	private ClauseHistoricalTable table = null;
	private ClauseHistoricalChart chart = null;
	/**
	 * Checkbox toggling the table: selected shows the split pane with the chart and table, cleared
	 * shows the chart alone.
	 */
	private CTCheckBox tview = new CTCheckBox();
	private CTSplitPane split = new CTSplitPane();
	private CTProgressStatusBar progressStatus = null;
	/**
	 * The gatherer still loading data; it is set to null once it reports success or failure.
	 */
	private HistoricalDataGatherer worker = null;
	
	private static Icon icon = CTIcon.getIcon("icon.historicalChart");
	
	public ClauseHistoricalPanel(JInternalFrame container, Object identifier, Object context)
	{
		super(container, identifier, 7);
		// Must run before initComponents, since column names, the table, the chart and the title
		// all read this.context.
		this.initializeContext(context);
		this.initComponents();
		
		container.setFrameIcon(icon);
	}
	
	public void cleanup()
	{
		super.cleanup();
		if (Trace.isDebug1On())
		{
			Trace.debug1("Cleaning historical detail table");
		}
		if (table != null)
		{
			table.cleanup();
		}
	}
	
	/**
	 * The context must already hold "parentFrame" (an application frame), "model" and
	 * "resourceNames" when a container is given. The table and the timezone label are both keyed
	 * on the opening application's class.
	 */
	public void initComponents()
	{
		
		super.initComponents();
		tview.addActionListener(this);
		tview.setFocusPainted(false);
		tview.setPreferredSize(new Dimension(18, 18));
		String[] names = getTableColumnNames();
		ClauseHistoricalTableModel model = new ClauseHistoricalTableModel(names);
		// the context holds the window of the application that opened the panel under "parentFrame"
		CTUIApplication uiApplication = ((CTApplicationFrame)context.getContext("parentFrame")).getApplication();
		table = new ClauseHistoricalTable(context, model, uiApplication.getClass());
		
		
		chart = new ClauseHistoricalChart(context);
		
		split.setUI(new CTSplitpaneUI());
		split.setTopComponent(chart);
		EmptyBorder empty = new EmptyBorder(3,0,3,0);
		CTTableScrollPane pane = new CTTableScrollPane(table);
		CompoundBorder cp = new CompoundBorder(empty, new CTSmallBevelBorder(1, 2)); 
		
		pane.setBorder(cp);
		split.setBottomComponent(pane);
		
		// The checkbox starts selected to match the initial chart-and-table layout that
		// addChartAndTable sets up.
		tview.setSelected(true);
		addChartAndTable();
		split.setBorder(null);
		
		CTTZStatusLabel tzStatus = new CTTZStatusLabel(uiApplication.getClass());
		progressStatus = new CTProgressStatusBar(new JComponent[]{tzStatus});
		
		CTPanel tmp = new CTPanel(new BorderLayout());		
		tmp.add(progressStatus, BorderLayout.CENTER);
		tmp.add(tview, BorderLayout.EAST);
		
		mainPanel.add(tmp, BorderLayout.SOUTH);
		
		// The listener is not stored here; it stays reachable through the registrations made in
		// its constructor.
		new ClauseHistoricalListener(chart, table);

		if (container != null)
		{
			// The window title is the model name followed by each resource name; for example,
			// model "SRRMean1_area0" with resources {"customer0"} gives "SRRMean1_area0
			// customer0".
			title = (String)context.getContext("model");

			String[] resources = (String[])context.getContext("resourceNames");
			
			for (int x = 0; x < resources.length; x++)
			{
				title += " " + resources[x];
			}
			
			container.setTitle(title);
		}
	}

	/**
	 * Column labels come from the bundle. Unit strings from the context are appended in
	 * parentheses, so a value label L with unit "ms" becomes "L (ms)".
	 */
	private String[] getTableColumnNames()
	{
		String start = HistoricalBundle.getString("historical.table.start");
		String end = HistoricalBundle.getString("historical.table.end");
		String accuracy = HistoricalBundle.getString("historical.table.accuracy");
		String value = HistoricalBundle.getString("historical.table.value");
		String weight = HistoricalBundle.getString("historical.table.weight");
		String v = HistoricalBundle.getString("historical.table.violation");
		String w = HistoricalBundle.getString("historical.table.warning");
		
		String unit = (String)context.getContext("modelUnitString");
		String wunit = (String)context.getContext("weightUnitString");
		
		if (unit != null) value += " (" + unit + ")";
		if (wunit != null) weight += " (" + wunit + ")";
		
		// Boolean.getBoolean reads the system property DEBUG_DRILLDOWN and is true only if it
		// equals "true", ignoring case. Debug mode gives six columns, including weight, accuracy
		// and a snapshot id.
		boolean debug = Boolean.getBoolean("DEBUG_DRILLDOWN");
		if (debug)
		{
			return new String[] {start, end, value, weight, accuracy, "snapshot id"};
		}
		else
		{
			// Outside debug mode there are five columns, and the violation and warning columns
			// carry the same unit as the value column.
			if (unit != null)
			{
				return new String[] {start, end, value, v + " (" + unit + ")", w + " (" + unit + ")"};
			}
			else
			{
				return new String[] {start, end, value, v, w};
			}
		}
	}
		
	/**
	 * Restores the split layout after chart-only mode by taking the chart off mainPanel and
	 * putting it back as the split's top component. The table gets a fresh scroll pane with the
	 * same border and a hide/show corner each time. The divider is placed 400 pixels from the top.
	 */
	private void addChartAndTable()
	{		
		if (mainPanel.isAncestorOf(chart))
		{
			mainPanel.remove(chart);
		}
		
		split.setTopComponent(chart);
		CTTableScrollPane pane = new CTTableScrollPane(table);
		EmptyBorder empty = new EmptyBorder(3,0,3,0);
		CompoundBorder cp = new CompoundBorder(empty, new CTSmallBevelBorder(1, 2)); 
		pane.setBorder(cp);
		split.setBottomComponent(pane);
		CTTableScrollPane.addHideShowCorner(pane, table);
		mainPanel.add(split, BorderLayout.CENTER);		
		split.setDividerLocation(400);
		repaint();
	}
	
	/**
	 * Switches to chart-only mode. The split is removed and both of its components are cleared, so
	 * the chart can be added straight to mainPanel; addChartAndTable puts them back.
	 */
	private void addChart()
	{
		invalidate();
		if (mainPanel.isAncestorOf(split))
		{
			mainPanel.remove(split);
			split.setTopComponent(null);
			split.setBottomComponent(null);
		}
		
		mainPanel.add(chart);
		repaint();
		revalidate();
		
	}
	
	public void initializeContext(Object context)
	{
		this.context = Context.buildContext((Context)context);
		this.context.setContext("containingpanel", this);
	}
	
	/**
	 * A gatherer that is still running is cancelled first, so a late merge from it is not
	 * delivered. The table is cleared and the progress indicator started before the new gatherer
	 * begins loading with this panel's context.
	 */
	public void initialize()
	{
		if (worker != null)
		{
			worker.cancel();
			if (Trace.isDebug1On()) Trace.debug1("Historical worker cancelled");
		}
		table.reset();
		progressStatus.startProgress();
		String tmp = HistoricalBundle.getString("status.loading"); 
		progressStatus.setText(tmp);
		worker = new HistoricalDataGatherer(this);
		worker.setKQIContext(context);
		worker.initialise();
	}
	
	/**
	 * Called by the gatherer on the event thread with the merged entities; the chart and the table
	 * receive the same array.
	 */
	protected void initializeEntities(ClauseHistoricalEntity[] entities, Object period)
	{
		
		if (Trace.isDebug1On())
		{
			Trace.debug1("adding " + entities.length + " historical values...");
		}
		
		if (context != null)
		{
			chart.initialize(entities, period);
			table.initialize(entities);
		}
		
		worker = null;
		
		if (entities != null)
		{
			String tmp = HistoricalBundle.getString("status.ready");
			Object[] arg = new Object[1];
			// The entity count is passed as argument 0 to the bundle's ready message, so 42
			// entities fill its {0} placeholder with 42.
			arg[0] = new Integer(entities.length);
			String text = MessageFormat.format(tmp, arg);		
			progressStatus.setText(text);
		}
		else
		{
			progressStatus.setText(" ");
		}
		
		progressStatus.stopProgress();
	}
	
	/**
	 * Called on the event thread when either service cannot be reached or returns no data; it
	 * shows the error text and clears the worker so a later initialize starts afresh.
	 */
	protected void serviceUnavailable()
	{
		String tmp = HistoricalBundle.getString("status.error.historical"); 
		progressStatus.setStatus(tmp, 0);
		progressStatus.stopProgress();
		worker = null;
	}
	
	/**
	 * Toggling the checkbox rebuilds the layout; other events go only to the superclass.
	 */
	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);
		if (event.getSource() == tview)
		{
			if (tview.isSelected())
			{
				addChartAndTable();				
			}
			else
			{				
				addChart();
			}		
		}
	}
	
	public Icon getIcon()
	{
		return icon;
	}
	
	/**
	 * Standalone harness: it registers the application with the charting library, builds a
	 * monitoring desktop and a context for one model, resource and clause, and opens the panel in
	 * an internal frame.
	 */
	public static void main(String[] args)
	{
		
		IlvProductUtil.registerApplication("IBM Tivoli");
		
		JFrame x = new JFrame("CHP");
		x.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		 JInternalFrame frame = new JInternalFrame("CHIP");
		 x.getContentPane().add(frame, BorderLayout.CENTER);
		
		
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		
		Date start = null, end = null;
		
		try
		{
			start = df.parse("2007/05/27 18:00:00");
			end = df.parse("2007/05/27 21:30:00");
			
		}
		catch (ParseException pex)
		{
			throw new RuntimeException(pex);
		} 
		// the panel's window in the SLA Monitor of the desktop (its role check applies)
		CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
		toolkit.initDesktopToolkit(new String[] {"resources/gui/monitor/desktop/Monitoring"});
		Context ctx = Context.buildContext(toolkit.getDesktopFrame().buildApplicationFrame(
				toolkit.getApplicationManager().lookupApplication(MonitorUIApplication.class)));
		
		// The window start and end are stored as epoch milliseconds and cover three and a half
		// hours.
		ctx.setContext("HistoricalStart", new Long(start.getTime()));
		ctx.setContext("HistoricalEnd", new Long(end.getTime()));
		ctx.setContext("model", "SRRMean1_area0");
		ctx.setContext("resourceNames", new String[] {"customer0"});
		ctx.setContext("resourceType", "CUSTOMER");
		ctx.setContext("resourceLevels", null);
		ctx.setContext("clauseId", new Long(682899799750L));
		ctx.setContext("clauseElementId", new Long(682899799769L));
		
		ClauseHistoricalPanel hp = new ClauseHistoricalPanel(frame, null, ctx);
		hp.initialize();
		
		frame.getContentPane().add(hp, BorderLayout.CENTER);
		frame.setSize(700, 400);
		x.setSize(700, 400);
		hp.setVisible(true);
		frame.pack();
		frame.setVisible(true);
		x.pack();
		x.setVisible(true);
	}
}
