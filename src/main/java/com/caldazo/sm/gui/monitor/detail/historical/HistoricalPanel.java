/*
 * Shows a context's history as a chart above a scrolled table in a split pane, with a checkbox
 * that switches to a chart-only view and a status bar that reports loading. initialize() cancels
 * any running HistoricalWorker, resets the table, starts the progress bar and starts a new worker
 * thread. The worker calls back on the event thread with either initializeEntities or
 * serviceUnavailable; both stop the progress bar and drop the worker reference. A key listener
 * across the whole application is added when the frame opens and removed in cleanup, and it
 * forwards Escape presses to keyPressed.
 */
package com.caldazo.sm.gui.monitor.detail.historical;

import com.caldazo.gui.border.CTSmallBevelBorder;
import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTProgressStatusBar;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.control.CTTZStatusLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTSplitPane;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.plaf.basic.CTSplitpaneUI;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.chart.HistoricalChart;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.historical.table.HistoricalTable;
import com.caldazo.sm.gui.monitor.detail.historical.table.HistoricalTableModel;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class HistoricalPanel extends DetailPanel implements AWTEventListener {

	/** Context */
	private Context context = null;
	/** Historical Table */
	private HistoricalTable table = null;

	/** Historical Chart */
	private HistoricalChart chart = null;

	/**
	 * JCheckBox used to switch from 2 view (table and chart) to a single view
	 * (chart)
	 */
	private CTCheckBox tview = new CTCheckBox();

	/**
	 * Shows the chart on top and the scrolled table below while the table view is selected; in
	 * chart-only view both halves are cleared.
	 */
	private CTSplitPane split = new CTSplitPane();

	/**
	 * Created in initComponents, so initialize and the worker callbacks must not run before it.
	 */
	private CTProgressStatusBar progressStatus = null;

	/**
	 * Single instance to manage snapshot threaded task (connection with engine)
	 */
	private HistoricalWorker worker = null;

	// Set the historical chart icon as default icon for all historical table detail.
	private static Icon icon = CTIcon.getIcon("icon.historicalChart");

	public HistoricalPanel(JInternalFrame container, Object identifier,
			Object context) {
		super(container, identifier, 7);

		// The context has to be set up before initComponents, which reads "parentFrame" and the
		// unit strings from it.
		initializeContext(context);

		initComponents();

		container.setFrameIcon(icon);
	}

	/**
	 * closes the panel
	 */

	public void cleanup() {
		super.cleanup();
		// Removing the listener here undoes the registration made when the frame opened; without
		// it the toolkit keeps delivering key events to a closed panel.
		if (Trace.isDebug1On())
			Trace.debug1("Cleaning historical detail table");
		if (table != null)
			table.cleanup();
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
	}

	/**
	 * initializes the components
	 */

	public void initComponents() {
		super.initComponents();

		// Table view toggle
		tview.addActionListener(this);
		tview.setFocusPainted(false);
		tview.setPreferredSize(new Dimension(18, 18));

		String[] names = getTableColumnNames();
		HistoricalTableModel model = new HistoricalTableModel(names);
		// The context must hold a CTApplicationFrame under "parentFrame"; a missing or different
		// value fails here with a cast or null error.
		CTUIApplication uiApplication = ((CTApplicationFrame) context.getContext("parentFrame")).getApplication();
		table = new HistoricalTable(context, model, uiApplication.getClass());

		chart = new HistoricalChart(context);

		split.setUI(new CTSplitpaneUI());

		split.setTopComponent(chart);
		EmptyBorder empty = new EmptyBorder(3, 0, 3, 0);
		CTTableScrollPane pane = new CTTableScrollPane(table);
		CompoundBorder cp = new CompoundBorder(
				empty,
				new CTSmallBevelBorder(1, 2));
		pane.setBorder(cp);
		split.setBottomComponent(pane);
		// setSelected fires no ActionEvent, so the matching layout is built by the direct call
		// below rather than through actionPerformed.
		tview.setSelected(true);
		// Replaces the split's bottom with a new scroll pane that also has the hide/show corner,
		// then docks the split in the centre.
		addChartAndTable();
		split.setBorder(null);

		CTTZStatusLabel tzStatus = new CTTZStatusLabel(uiApplication.getClass()); 
		progressStatus = new CTProgressStatusBar(new JComponent[] { tzStatus });

		CTPanel tmp = new CTPanel(new BorderLayout());
		tmp.add(progressStatus, BorderLayout.CENTER);
		tmp.add(tview, BorderLayout.EAST);
		this.mainPanel.add(tmp, BorderLayout.SOUTH);

		new HistoricalListener(chart, table);
		if (container != null) {
			generateTitle();
			// The key listener is only added once the frame opens, so Escape is forwarded from
			// that point on; each activation hands focus to the chart.
			container.addInternalFrameListener(new InternalFrameAdapter() {
				public void internalFrameActivated(InternalFrameEvent e) {
					chart.requestFocus();
				}

				public void internalFrameOpened(InternalFrameEvent e) {
					// Adding the listener			
					Toolkit.getDefaultToolkit().addAWTEventListener(HistoricalPanel.this, AWTEvent.KEY_EVENT_MASK);
				}
			});
		}
	}

	/**
	 * generates the title
	 */

	public void generateTitle() {
		setTitle(super.generateTitle(context, "Historical Graph", false));
	}

	/**
	 * Sets title of the main panel
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
		// container must be non-null; initComponents only calls generateTitle when it is.
		container.setTitle(title);
	}

	/**
	 * Builds the headers in the order start, end, value, weight, accuracy. A unit suffix is added
	 * when the context holds one: if the bundle gives "Value" and modelUnitString is "%", the
	 * header becomes "Value (%)".
	 */
	private String[] getTableColumnNames() {

		String start = HistoricalBundle.getString("historical.table.start");
		String end = HistoricalBundle.getString("historical.table.end");
		String accuracy = HistoricalBundle
				.getString("historical.table.accuracy");

		// Value
		String value = HistoricalBundle.getString("historical.table.value");

		// Weight
		String weight = HistoricalBundle.getString("historical.table.weight");

		// Model unit
		String unit = (String) context.getContext("modelUnitString");

		String wunit = (String) context.getContext("weightUnitString");
		if (unit != null) {
			value = value + " (" + unit + ")";
		}
		if (wunit != null) {
			weight = weight + " (" + wunit + ")";
		}

		// Boolean.getBoolean is true only when the system property DEBUG_DRILLDOWN is "true", and
		// then a sixth "snapshot id" column is added.
		boolean debug = Boolean.getBoolean("DEBUG_DRILLDOWN");
		if (debug) {
			return new String[] { start, end, value, weight, accuracy,
					"snapshot id" };
		} else {
			return new String[] { start, end, value, weight, accuracy };
		}
	}

	private void addChartAndTable() {
		// In chart-only view the chart sits directly in mainPanel, so it is taken out before it
		// goes back into the split.
		if (mainPanel.isAncestorOf(chart)) {
			mainPanel.remove(chart);
		}
		split.setTopComponent(chart);
		// Each call wraps the table in a new scroll pane, so switching views back and forth gives
		// a new bordered pane each time.
		CTTableScrollPane pane = new CTTableScrollPane(table);
		EmptyBorder empty = new EmptyBorder(3, 0, 3, 0);
		CompoundBorder cp = new CompoundBorder(
				empty,
				new CTSmallBevelBorder(1, 2));
		pane.setBorder(cp);
		split.setBottomComponent(pane);
		CTTableScrollPane.addHideShowCorner(pane, table);
		this.mainPanel.add(split, BorderLayout.CENTER);
		// Puts the divider 250 pixels from the top, which gives the chart that height when the
		// view opens or is restored.
		split.setDividerLocation(250);

		repaint();
	}

	private void addChart() {
		invalidate();
		if (mainPanel.isAncestorOf(split)) {
			mainPanel.remove(split);
			// Clearing both halves takes the chart and the table pane out of the split, so the
			// chart can be added straight to mainPanel.
			split.setTopComponent(null);
			split.setBottomComponent(null);
		}
		// Added with no constraint, which a BorderLayout places in the centre.
		this.mainPanel.add(chart);

		repaint();
		revalidate();
	}

	/**
	 * Initialize the context properties
	 * 
	 * @param context
	 *            Current context properties
	 */
	public void initializeContext(Object context) {
		this.context = Context.buildContext((Context) context);
		// Puts this panel in the context under "containingpanel" so code that holds the context
		// can reach it.
		this.context.setContext("containingpanel", this);
	}

	/**
	 * Initialization of current task (test, refresh, setperiod), it cancels
	 * current task, and initializes with new context properties
	 * 
	 */
	public void initialize() {
		if (worker != null) {
			// cancel only sets a flag; the old thread finishes its fetch, and its result is
			// dropped on the event thread.
			worker.cancel();
			if (Trace.isDebug1On())
				Trace.debug1("Historical worker cancelled");
		}

		// Needs initComponents to have run first, since table and progressStatus are created
		// there.
		table.reset();

		progressStatus.startProgress();

		String tmp = HistoricalBundle.getString("status.loading");
		progressStatus.setText(tmp);

		worker = new HistoricalWorker(this);
		worker.setPriority(Thread.NORM_PRIORITY);
		worker.setKQIContext(context);

		worker.start();
	}

	/**
	 * Add historical values into chart and table
	 * 
	 * @param entities
	 *            Historical entities
	 * @param period
	 *            Historical period
	 */

	protected void initializeEntities(HistoricalEntity[] entities, Object period) {
		if (Trace.isDebug1On())
			Trace.debug1("adding " + entities.length + " historical values...");

		if (context != null) {
			chart.initialize(entities, period);
			table.initialize(entities);
		}
		// Clearing the reference means the next initialize has no finished worker to cancel.
		worker = null;
		if (entities != null) {
			String tmp = HistoricalBundle.getString("status.ready");
			Object[] arg = { new Integer(entities.length) };
			// Puts the entity count into the "status.ready" pattern; for 42 entities its {0}
			// placeholder becomes 42.
			String text = MessageFormat.format(tmp, arg);

			progressStatus.setText(text);
		} else {
			progressStatus.setText(" ");
		}
		progressStatus.stopProgress();
	}

	protected void serviceUnavailable() {
		String tmp = HistoricalBundle
				.getString("status.error.historical");
		// Also runs on the event thread, called by the worker when the service or its result is
		// null.
		progressStatus.setStatus(tmp, 0);
		progressStatus.stopProgress();
		// caller thread discard the current worker
		worker = null;
	}

	/**
	 * Defines actions listened to the main panel
	 * 
	 * @param event
	 */
	public void actionPerformed(ActionEvent event) {
		// The parent class handles its own actions first; only the tview checkbox switches between
		// the two layouts.
		super.actionPerformed(event);
		if (event.getSource() == tview) {
			if (tview.isSelected()) {
				addChartAndTable();
			} else {
				addChart();
			}
		}
	}

	/**
	 * Returns icon
	 * 
	 * @return Icon
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Listen ESC key
	 */
	public void eventDispatched(AWTEvent event) {
	    // Only KEY_PRESSED events for Escape reach the inherited keyPressed; all other key events
	    // in the application are ignored.
	    if (event instanceof KeyEvent) {
	    	KeyEvent keyEvent = (KeyEvent) event;
		    if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
	        	int code = keyEvent.getKeyCode();
			    if(code==KeyEvent.VK_ESCAPE) {
			    	keyPressed(keyEvent);
			    }
		    }
	    }	    
	}

}
