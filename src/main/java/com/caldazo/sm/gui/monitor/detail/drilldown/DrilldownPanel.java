/*
 * Shows the drilldown tree table for one KQI snapshot inside an internal frame, driven by the
 * values stored in its context. The constructor registers the panel in its context, and initialize
 * builds a root node from context entries, a tree table model and listeners, and a discoverer that
 * loads child nodes asynchronously. The discoverer reports back through the CTAsyncTreeListener
 * callbacks, which switch the wait cursor, progress circle and status bar on and off. Later
 * initialize calls reuse the table and replace the root only when the snapshot differs, while the
 * refresh button re-discovers the selected node. The table and discoverer stay null until the
 * first initialize, so refresh and the expansion callbacks depend on it having run.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTProgressCircle;
import com.caldazo.gui.control.CTStatus;
import com.caldazo.gui.control.CTToolBar;
import com.caldazo.gui.control.tree.async.CTAsyncTreeListener;
import com.caldazo.gui.control.tree.async.util.CTTimeoutException;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.CTDateFormat;
import com.caldazo.gui.desktop.timezone.control.CTTZStatusLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.connection.DrillDownService;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownListener;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownNode;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownSortTableManager;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownTreeTable;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownTreeTableModel;
import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterModel;
import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterPanel;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.treetable.filtered.TreeTableExpansionHandler;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Implements CTAsyncTreeListener so the discoverer created in initialize can report when node
 * discovery starts, ends or fails.
 */
public final class DrilldownPanel extends DetailPanel implements CTAsyncTreeListener {

    /** Completed */
    private final static String COMPLETE = DrilldownBundle.getString("indication.complete");

    /** Service error */
    private final static String ERROR_SERVICE = DrilldownBundle.getString("error.service");

    /**
     * Context
     */
    protected Context context = null;

    /**
     * Drilldown table
     */
    private DrilldownTreeTable table = null;

    /**
     * Progress status
     */
    private CTStatus statusBar = new CTStatus();

    /**
     * Progress circle
     */
    private CTProgressCircle circle = new CTProgressCircle(Color.blue);

    /** Refresh  button. */
    private CTButton refresh = new CTButton(CTIcon.getIcon("icon.refresh"));

    /** Tree discoverer. */
    private DrilldownTreeDiscoverer discoverer = null;

    /**
     * icon
     */
    private static Icon icon = SQMBundle.getIcon("sqm.application.smallicon");

    /**
     * Date format
     */
    private CTDateFormat dateFormat = null;


    /**
     * Constructor
     * @param container InternalFrame underlying container
     * @param identifier DrilldownPanel identifier
     * @param context DrilldownPanel context
     */
    public DrilldownPanel(JInternalFrame container, Object identifier, Object context) {
        super(container, identifier, 8);
        // The context is set up before the components are built; a context argument that is not a
        // Context fails at the cast in initializeContext.
        initializeContext(context);
        initComponents();
        container.setFrameIcon(icon);
    }

    /**
     * Release the resources of the drilldown table.
     */
    public void cleanup(){
    	// The table exists only after initialize has run, hence the null check before releasing
    	// it.
    	super.cleanup();
    	if (Trace.isDebug1On()){
        	Trace.debug1("Cleaning up snapshot detail table...");
        }
        if (table != null) {
        	table.cleanup();
        }
    }


    /**
     * Construct visual components.
     */
    public void initComponents() {
        super.initComponents();
    }

    /**
     * Initialize context
     * @param context DrilldownPanel context
     */
    public void initializeContext(Object context){
        this.context = Context.buildContext((Context)context);
        // Storing the panel under "containingpanel" lets code that receives this context, such as
        // the drilldown listener, reach the panel.
        this.context.setContext("containingpanel", this);
    }

    /**
     * @see DetailPanel#initialize()
     */
    public void initialize(){
        // Without a context initialize does nothing; the title is generated only when there is a
        // frame, since setTitle writes to the container.
        if (context != null) {
            if (container != null) {
				generateTitle();
            }

            // A null table marks the first call, which builds the whole panel; later calls take
            // the else branch and reuse the existing table.
            if (table == null) {

                // Each cast fails if the context holds another type under that key; kqiStartTime
                // and kqiEndTime must be Date, weightValue a Double and timeZoneId an Integer.
                String modelName = (String)context.getContext("model");
                String[] resNames = (String[])(String[])context.getContext("resourceNames");
                String rollupUserLabel = (String)context.getContext("rollupUserLabel");
                Number value = (Number)context.getContext("kqiValue");
                String snapshot = (String)context.getContext("snapshotId");
                Number tmp = (Number)context.getContext("kqiAccuracy");
				Date startTime = (Date)context.getContext("kqiStartTime");
				Date endTime = (Date)context.getContext("kqiEndTime");
                Double weightd = (Double) context.getContext("weightValue");
                Integer timeZone = (Integer) context.getContext("timeZoneId");
                // Missing entries fall back to defaults: no kqiAccuracy gives 0, no weightValue
                // gives NaN, so the root then shows a NaN weight.
                float accuracy = 0;
                double weightvalue = Double.NaN;
                if(weightd != null)
                	weightvalue = ((Double) weightd).doubleValue();
                if (tmp != null) {
                  accuracy = tmp.floatValue();
                }

                DrilldownNode root = new DrilldownNode(modelName, resNames, rollupUserLabel, value, snapshot, 0, new Float(accuracy));
                // The root has no parent in the tree, so its own weight is also used as its parent
                // weight.
                root.setWeight(weightvalue);
                root.setParentWeight(weightvalue);
                root.setStartTime(startTime);
                root.setEndTime(endTime);
                root.setTimeZone(timeZone);
                root.setFromDb(false);

                DrilldownTreeTableModel model=null;
                String ckqi = DrilldownBundle.getString("table.column.kqi");
                String cres1 = DrilldownBundle.getString("table.column.resource");
                String cvalue = DrilldownBundle.getString("table.column.value");
                String unit = 	DrilldownBundle.getString("table.column.unit");
                String acc = DrilldownBundle.getString("table.column.accuracy");
                String start = DrilldownBundle.getString("table.column.starttime");
                String end = DrilldownBundle.getString("table.column.endtime");
                String lag = DrilldownBundle.getString("table.column.lagtime");
                String weight = DrilldownBundle.getString("table.column.weight");
                String weightunit = DrilldownBundle.getString("table.column.weightunit");
				// Boolean.getBoolean reads the system property DEBUG_DRILLDOWN; when it is "true"
				// the lag time and Snapshot columns are added, giving 11 columns instead of 9.
				if (Boolean.getBoolean("DEBUG_DRILLDOWN")) {
					//debug
					String[] names = new String[] { ckqi, cres1, cvalue, weight, unit, weightunit, acc, start, end, lag, "Snapshot" };
                	model = new DrilldownTreeTableModel(root, names);
                } else {
                	String[] names = new String[] { ckqi, cres1, cvalue, weight, unit, weightunit, acc, start, end};
                	model = new DrilldownTreeTableModel(root, names);
                }

				// The context must hold a CTApplicationFrame under "parentFrame"; its application
				// class is passed to the table and to the time zone label.
				CTUIApplication uiApplication = ((CTApplicationFrame)context.getContext("parentFrame")).getApplication();


				table = new DrilldownTreeTable( model, uiApplication.getClass());
				table.addKeyListener(this);
				Object id = context.getContext("slaId");

				// The listener gets the table, the slaId entry and the context, and receives both
				// mouse clicks and mouse motion.
				DrilldownListener drilldownListener = new DrilldownListener(table, id, context);
				table.addMouseListener(drilldownListener);
				table.addMouseMotionListener(drilldownListener);

				new DrilldownSortTableManager(table, model);

                // The discoverer calls back this panel while loading, and as a tree expansion
                // listener it also starts discovery when the user expands a node.
                discoverer = new DrilldownTreeDiscoverer(table);
                discoverer.register(this);
                table.getTree().addTreeExpansionListener(discoverer);

                table.getTree().setShowsRootHandles(true);

                // A toggle click count of 0 stops clicks on a row from expanding or collapsing it.
                table.getTree().setToggleClickCount(0);
                model.setAsksAllowsChildren(true);
                // expand the root one level
                discoverer.expand(new TreePath(table.getTree().getModel().getRoot()), root, 1);

                CTPanel tmpPanel = new CTPanel(new BorderLayout(2, 2));

                CTTitlePanel title = new CTTitlePanel(DrilldownBundle.getString("drilldown.title"));
                title.setSelected(false);
				CTTableScrollPane scroll = new CTTableScrollPane(table);


                scroll.setBorder(BorderFactory.createEmptyBorder());

                mainPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
                title.setContent(scroll);
                tmpPanel.add(title, BorderLayout.CENTER);
                tmpPanel.add(statusBar, BorderLayout.SOUTH);
				statusBar.addComponent(new CTTZStatusLabel(uiApplication.getClass()));
				statusBar.addComponent(circle);

                mainPanel.add(tmpPanel, BorderLayout.CENTER);

                //add filter panel
				final DrilldownTaskPane headerPanel = new DrilldownTaskPane();
				// The same ClauseFilterModel is given to the clause panel and the table model, and
				// the table model is registered as its handler so filter changes reach the table.
				ClauseFilterPanel clausePanel = new ClauseFilterPanel();
                ClauseFilterModel clauseFilterModel = new ClauseFilterModel();
                clausePanel.initialize(clauseFilterModel);
                clausePanel.preferenceChanged();
                //set the filter model in the table model
                model.setClauseFilterModel(clauseFilterModel);
                //register model in clause panel
   				clausePanel.addClauseFilterHandler(model);
                headerPanel.add(clausePanel);

				// The expansion handler works on the table's tree.
				model.setTreeTableExpansionHandler(new TreeTableExpansionHandler(table.getTree()));

				//add filter panel to frame
				SwingUtilities.invokeLater(new Runnable(){
					// The filter header is added to the top of the panel in a later event dispatch
					// task, after the rest of initialize has finished.
					public void run() {
						mainPanel.add(headerPanel, BorderLayout.NORTH);
					}
				});



				CTTableScrollPane.addHideShowCorner(scroll, table);
				// These widths cover the first four columns, which exist in both column layouts.
				table.getColumnModel().getColumn(0).setPreferredWidth(250);
				table.getColumnModel().getColumn(1).setPreferredWidth(30);
				table.getColumnModel().getColumn(2).setPreferredWidth(50);
				table.getColumnModel().getColumn(3).setPreferredWidth(25);

                // Clicks on refresh arrive in actionPerformed, which re-discovers the selected
                // node.
                refresh.addActionListener(this);

                CTToolBar tool = new CTToolBar();

                tool.add(refresh);
                tool.add(Box.createHorizontalStrut(3));
                refresh.activateRollover();

                title.setToolBar(tool);
            }
            else {
                // On later calls the current root is compared with the context snapshot; the
                // root's snapshot must be non-null here or equals throws.
                DrilldownTreeTableModel model = (DrilldownTreeTableModel)table.getTreeTableEntityModel();
                DrilldownNode node = (DrilldownNode)model.getRoot();
                if(node.getSnapshot().equals(context.getContext("snapshotId"))){
                    if (Trace.isDebug1On()) {
                        Trace.debug1( "Drilldown table already initialized");
                    }
                    // The same snapshot keeps the loaded tree and only updates the root's
                    // calculation time.
                    node.setCalculationTime(new Date());
                } else {
                    if (Trace.isDebug1On()) {
                        Trace.debug1( "Reinitialize drilldown table");
                    }
                    String modelName = (String)context.getContext("model");
                    String[] resNames = (String[])(String[])context.getContext("resourceNames");
                    String rollupUserLabel = (String)context.getContext("rollupUserLabel");
                    Number value = (Number)context.getContext("kqiValue");
                    String snapshot = (String)context.getContext("snapshotId");
                    float accuracy = 0;
                    Number tmp = (Number)context.getContext("kqiAccuracy");
                    Double weightd = (Double) context.getContext("weightValue");
                    Integer timeZone = (Integer) context.getContext("timeZoneId");
                    if (tmp != null) {
                      accuracy = tmp.floatValue();
                    }
                    double weightvalue = Double.NaN;
                    if(weightd != null)
                    	weightvalue = ((Double) weightd).doubleValue();
                    DrilldownNode root = new DrilldownNode(modelName, resNames, rollupUserLabel, value, snapshot, 0, new Float(accuracy));
    				Date startTime = (Date)context.getContext("kqiStartTime");
    				Date endTime = (Date)context.getContext("kqiEndTime");
    				root.setStartTime(startTime);
    				root.setEndTime(endTime);
    				root.setWeight(weightvalue);
    				root.setParentWeight(weightvalue);
    				root.setTimeZone(timeZone);
                    // A new snapshot replaces the whole tree with a fresh root built from the same
                    // context keys, which is then expanded one level like on the first call.
                    model.setRoot(root);
                    // expand the root one level
                    discoverer.expand(new TreePath(table.getTree().getModel().getRoot()), root, 1);
                }
            }
        }
    }


    /**
     * Generate the title.
     */
    public void generateTitle(){
        // The title is derived from the context with "Drilldown" as the label.
        setTitle(super.generateTitle(context, "Drilldown", true));
    }


    /**
     * Set the title.
     * @param title title
     */
    public void setTitle(String title) {
        // The title is kept in the field and shown on the frame, so container must not be null
        // here.
        this.title = title;
        container.setTitle(title);
    }

    /**
     * @see DetailPanel#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        // The superclass handles its own actions first; this method only adds the refresh case.
        super.actionPerformed(event);
        if (event.getSource().equals(refresh)) {
            // Refresh acts only on the selected node; without a selection nothing happens.
            TreePath selected = table.getTree().getSelectionPath();
            if (selected != null) {
                Object tmp = selected.getLastPathComponent();
                if (tmp != null && tmp instanceof DrilldownNode) {
                    DrilldownNode node = (DrilldownNode)tmp;
                    table.getTree().collapsePath(selected);
                    // The node is collapsed and its children removed so discovery reloads them
                    // instead of showing stale rows.
                    table.getTreeTableEntityModel().removeAllChildren(selected);
                    // The preference is read on every refresh, so a change applies without
                    // reopening the panel.
                    int maxAutoExpandLevel = ContractPreference.get().getInteger("GENERATION_AUTO_EXPANSION_LEVEL");
                    // The root is re-expanded one level, any other node to the preference depth; a
                    // GENERATION_AUTO_EXPANSION_LEVEL of 3 reloads three levels below the selected
                    // node.
                    if(null == node.getParent())
                    	 // auto-expand root one more level
                        discoverer.expand(selected, node, 1);
                    else
                        discoverer.expand(selected, node, maxAutoExpandLevel);
                }
            }
        }
    }

    /**
     * @see com.caldazo.gui.control.tree.async.CTAsyncTreeListener#treeNodeExpanding(MutableTreeNode node)
     */
    public void treeNodeExpanding(MutableTreeNode node) {
        // The wait cursor, running circle and status text stay until treeNodeExpanded or
        // expandingException restores them.
        table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        circle.start();
        statusBar.setText(DrilldownBundle.getString("status.discovering"), CTIcon.getIcon("icon.clock"));
    }

    /**
     * @see com.caldazo.gui.control.tree.async.CTAsyncTreeListener#treeNodeExpanded(MutableTreeNode node)
     */
    public void treeNodeExpanded(MutableTreeNode node) {
		table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		circle.stop();
		statusBar.setStatus(COMPLETE, 2);
		// Both the success and the failure callbacks re-enable the table.
		table.setEnabled(true);

    }

    /**
     * @see com.caldazo.gui.control.tree.async.CTAsyncTreeListener#expandingException(Throwable exception, MutableTreeNode node)
     */
    public void expandingException(Throwable exception, MutableTreeNode node) {
		table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		circle.stop();
		if(exception != null){
			// A timeout only shows a message; any other failure asks the DrillDownService to reset
			// before the error status is shown.
			if(exception instanceof CTTimeoutException)
				statusBar.setStatus(DrilldownBundle.getString("status.timeout"), 0);
			else {
				ServiceManager manager = ServiceManager.getServiceManager();
				DrillDownService service = (DrillDownService) manager.lookupService(DrillDownService.class);
				service.reset(); // ask to reset the service
				statusBar.setStatus(ERROR_SERVICE, 0);
			}
		}
		else {
			// A failure reported without an exception just clears the status text.
			statusBar.setText("");

		}
		table.setEnabled(true);

    }

    /**
     * @see DetailPanel#getIcon()
     */
    public Icon getIcon() {
        // The same static icon is set as the frame icon in the constructor.
        return icon;
    }
}
