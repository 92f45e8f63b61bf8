/*
 * Shows one snapshot's diagnosis as a tree table whose nodes form a single chain under a root
 * built from the context. The table, its columns, listeners and status bar are created only on the
 * first initialize call; later calls leave them in place. load replaces the tree's root and chains
 * the given nodes beneath it, so initialize must run first, or the table field is still null. As
 * the tree's async listener, the panel shows a wait cursor and a spinning progress circle while a
 * node expands, then restores them and writes a complete, timeout or service-error status.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.diagnose;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTProgressCircle;
import com.caldazo.gui.control.CTStatus;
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
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownBundle;
import com.caldazo.sm.gui.monitor.detail.drilldown.connection.DrillDownService;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownListener;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownNode;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownTreeTableModel;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTreeTableEntityModel;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.valvalia.dd.rca.api.RankableDDSnapshot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public final class DiagnosePanel extends DetailPanel implements CTAsyncTreeListener   {
    
    /**
     * Both messages are looked up once when the class loads and reused for every status update.
     */
    private static final String COMPLETE = DrilldownBundle.getString("indication.complete");
    private static final String ERROR_SERVICE = DrilldownBundle.getString("error.service");
    private Context context = null;
    private DiagnoseTreeTable table = null;
    /**
     * Set only by load, which stores just the snapshot id on it.
     */
    private RankableDDSnapshot rootRankable=null;
    private DrilldownNode root=null;
    /**
     * The status bar and progress circle are added to the layout in initialize and driven by the
     * async tree callbacks below.
     */
    private final CTStatus statusBar = new CTStatus();
    private final CTProgressCircle circle = new CTProgressCircle(Color.blue);  
    private static Icon icon = SQMBundle.getIcon("sqm.application.smallicon");
    private CTDateFormat dateFormat = null; 

    /**
     * The context is stored before the components are built, so initialize can read it later.
     */
    public DiagnosePanel(JInternalFrame container, Object identifier, Object context )
    {
        super(container, identifier, 11);
        initializeContext(context);
        initComponents();
    }

    /**
     * Delegates with a null frame and identifier.
     */
    public DiagnosePanel(JDialog dialog, Object context )
    {
        this(null, null,context);
    }

    /**
     * Clears the table only if initialize has built it.
     */
    public void cleanup()
    {
        super.cleanup();
        if( Trace.isDebug1On() ) { Trace.debug1("Cleaning up snapshot detail table..."); }
        if(table != null)
        {
            table.cleanup();
        }
    }
    
    /**
     * Returns the root created by initialize; load builds its own root and does not update this
     * field.
     */
    public DrilldownNode getRoot(){
    	return root;
    }
    
    public RankableDDSnapshot getRootRankable(){
    	return rootRankable;
    }

    @Override
    public void initComponents()
    {
        super.initComponents();

    }
    
    public void initializeContext(Object context)
    {
        // The argument must be a Context or null, or the cast throws ClassCastException.
        this.context = Context.buildContext((Context)context);
    }

    /**
     * Does nothing when the context is null; otherwise it builds the table on the first call and
     * on later calls only compares the current root's snapshot with the context.
     */
    public void initialize() {
    	            
    	if( context != null )
        {
             if( table == null )
             {
                 String modelName = (String)context.getContext("model");
                 String[] resNames = (String[])context.getContext("resourceNames");
                 
                 String rollupUserLabel = (String)context.getContext("rollupUserLabel");

                 Number value = (Number)context.getContext("kqiValue");
                 String snapshot = (String)context.getContext("snapshotId");

                 Number tmp = (Number)context.getContext("kqiAccuracy");
                 Date startTime = (Date)context.getContext("kqiStartTime");
                 Date endTime = (Date)context.getContext("kqiEndTime");
                 // A missing weight stays NaN and a missing accuracy stays 0.0, so the root node
                 // always gets a value for both.
                 Double weightd = (Double)context.getContext("weightValue");
                 
                 Integer timeZone = (Integer)context.getContext("timeZoneId");
                 
                 float accuracy = 0.0f;
                 double weightvalue = Double.NaN;
                 if( weightd != null )
                 {
                	 weightvalue = weightd;
                 }

                 if( tmp != null )
                 {
                     accuracy = tmp.floatValue();
                 }
                 
                 // The last two constructor arguments are the node type, here 0, and the accuracy
                 // as a boxed Float.
                 root = new DrilldownNode(modelName, resNames, rollupUserLabel, value, snapshot, 0, new Float(accuracy));
                 // The root is given the same value for its own weight and its parent weight.
                 root.setWeight(weightvalue);    
                 root.setParentWeight(weightvalue);
                 root.setStartTime(startTime);
                 root.setEndTime(endTime);
                 root.setTimeZone(timeZone);
                 
                 DrilldownTreeTableModel model = null;
                 

                 // Build column headers
                 String ckqi = DrilldownBundle.getString("table.column.kqi");
                 String cres = DrilldownBundle.getString("table.column.resource");
                 String cvalue = DrilldownBundle.getString("table.column.value");
                 String unit = DrilldownBundle.getString("table.column.unit");
                 String acc = DrilldownBundle.getString("table.column.accuracy");
                 String start = DrilldownBundle.getString("table.column.starttime");
                 String end = DrilldownBundle.getString("table.column.endtime");
                 String lag = DrilldownBundle.getString("table.column.lagtime");
                 String weight = DrilldownBundle.getString("table.column.weight");
                 String weightunit = DrilldownBundle.getString("table.column.weightunit");
                 String rankLabel= DrilldownBundle.getString("table.column.rank");
                 String snapshotLabel = DrilldownBundle.getString("table.column.snapshot");

                 
                 
                 // When the DEBUG_DRILLDOWN system property is "true", the tenth column shows the
                 // snapshot instead of the rank.
                 if(Boolean.getBoolean("DEBUG_DRILLDOWN"))
                 {
                     String[] names =  { ckqi, cres, cvalue, weight, unit, weightunit, acc, start, end, snapshotLabel};
                     model = new DrilldownTreeTableModel(root, names);
                 }
                 else
                 {
                     // Rank is the tenth column, index 9, which matches DiagnoseNode.RANK_IDX, so
                     // DiagnoseNode.getValueAt returns the rank there.
                     String[] names =  { ckqi, cres, cvalue, weight, unit, weightunit, acc, start, end, rankLabel};
                     model = new DrilldownTreeTableModel(root, names);    
                 }

                 // The parentFrame entry must be a CTApplicationFrame; its application class is
                 // given to both the table and the time-zone status label.
                 CTUIApplication uiApp = ((CTApplicationFrame)context.getContext("parentFrame")).getApplication();
                 
                 table = new DiagnoseTreeTable(model, uiApp.getClass());
                 table.addKeyListener(this);
                 
                 Object id = context.getContext("slaId");
                 
                 // One listener object handles both clicks and mouse motion, and is built with the
                 // slaId from the context.
                 DrilldownListener drilldownListener = new DrilldownListener(table, id, context);
                 table.addMouseListener(drilldownListener);
                 table.addMouseMotionListener(drilldownListener);

                 // default for containers are to ask if they allow children
                 model.setAsksAllowsChildren(true);
                 
                 // Layout: the titled scroll pane fills the centre and the status bar sits at the
                 // bottom, with a 2-pixel gap in both directions.
                 CTPanel tmpPanel = new CTPanel(new BorderLayout(2,2));
                 CTTitlePanel title = new CTTitlePanel(DiagnoseBundle.getString("menuitem.diagnose"));
                 title.setSelected(false);
                 CTTableScrollPane scroll = new CTTableScrollPane(table);
                 scroll.setBorder(BorderFactory.createEmptyBorder());
                 this.mainPanel.setBorder( BorderFactory.createEmptyBorder(3,3,3,3));
                 title.setContent(scroll);
                 tmpPanel.add(title, BorderLayout.CENTER);
                 tmpPanel.add(statusBar, BorderLayout.SOUTH);

                 statusBar.addComponent(new CTTZStatusLabel(uiApp.getClass()));
                 statusBar.addComponent(circle);
                 mainPanel.add(tmpPanel, BorderLayout.CENTER);
                 //hide show corner
                 CTTableScrollPane.addHideShowCorner(scroll, table);
                 
                 // Sets preferred widths for the first four columns only; the rest keep their
                 // default widths.
                 table.getColumnModel().getColumn(0).setPreferredWidth(250);
                 table.getColumnModel().getColumn(1).setPreferredWidth(30);
                 table.getColumnModel().getColumn(2).setPreferredWidth(50);
                 table.getColumnModel().getColumn(3).setPreferredWidth(25);
                 
             }
             else
             {
            	 
                 // reinitializing the model
                 DrilldownTreeTableModel model = (DrilldownTreeTableModel)table.getTreeTableEntityModel();
                 // The model's root is the node built on the first call to initialize, or the node
                 // set by a later call to load.
                 DrilldownNode node = (DrilldownNode)model.getRoot();

                 // If the context still names the same snapshot, only the calculation time is
                 // refreshed; a different snapshot is only traced.
                 if( node.getSnapshot().equals(context.getContext("snapshotId")))
                 {
                     if(Trace.isDebug1On()) { Trace.debug1("Drilldown table already initialized"); }
                     node.setCalculationTime(new Date());
                 }
                 else
                 {
                     if(Trace.isDebug1On()) { Trace.debug1("Reinitialize drilldown table"); }
                 }
             }
        }    	
    }
    
      
    /**
     * Replaces the tree's root with a fresh node built from the context, with the same defaults as
     * initialize, and hangs the given nodes beneath it as a chain.
     */
    public void load(List nodes) throws Exception
    {
       String modelName = (String)context.getContext("model");
       String[] resNames = (String[])context.getContext("resourceNames");
       
       String rollupUserLabel = (String)context.getContext("rollupUserLabel");

       Number value = (Number)context.getContext("kqiValue");
       String snapshot = (String)context.getContext("snapshotId");
      

       Number tmp = (Number)context.getContext("kqiAccuracy");
       Date startTime = (Date)context.getContext("kqiStartTime");
       Date endTime = (Date)context.getContext("kqiEndTime");
       Double weightd = (Double)context.getContext("weightValue");
       
       Integer timeZone = (Integer)context.getContext("timeZoneId");
       
       float accuracy = 0.0f;
       double weightvalue = Double.NaN;
       if( weightd != null )
       {
      	 weightvalue = weightd;
       }

       if( tmp != null )
       {
           accuracy = tmp.floatValue();
       }
       
       DrilldownNode root = new DrilldownNode(modelName, resNames, rollupUserLabel, value, snapshot, 0, new Float(accuracy));
       // A new rankable holding only the snapshot id replaces any earlier one on every call.
       rootRankable =  new RankableDDSnapshot();
       rootRankable.setSnapshotID(snapshot);
       root.setStartTime(startTime);
       root.setEndTime(endTime);
       root.setWeight(weightvalue);  
       root.setParentWeight(weightvalue);
       root.setTimeZone(timeZone);
       
       // This local root shadows the field, so getRoot still returns the node from initialize.
       table.getTreeTableEntityModel().setRoot(root);
       DrilldownNode pointer = root;
       
       // chain each node under the previous one
       for (int i = 0; i < nodes.size(); i++){ 	   
          
    	  ((FilteredTreeTableEntityModel)table.getTreeTableEntityModel()).insertFilteredNodeInto((DrilldownNode)nodes.get(i), pointer);
    	  // Each node becomes the parent of the next: for nodes [A, B, C] the tree is root > A > B
    	  // > C. An empty list leaves only the root, and any element that is not a DrilldownNode
    	  // fails the cast.
    	  pointer = (DrilldownNode)nodes.get(i);
    	  
    	  table.getTreeTableEntityModel();
    	  
        }
       
       
       // Expands from the root down, so the whole chain is visible without any clicks.
       table.expandNodeAndChildren(new TreePath(root));

    }
    
   
   

    public void actionPerformed(ActionEvent event)
    {
        super.actionPerformed(event);
    }
    
    /**
     * Called when an async expansion starts: wait cursor, spinning circle and a discovering status
     * with a clock icon.
     */
    public void treeNodeExpanding(MutableTreeNode node)
    {
        table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        circle.start();
        statusBar.setText(DrilldownBundle.getString("status.discovering"), CTIcon.getIcon("icon.clock"));
    }

    /**
     * Undoes what treeNodeExpanding set and re-enables the table.
     */
    public void treeNodeExpanded(MutableTreeNode node)
    {
        table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        circle.stop();
        statusBar.setStatus(COMPLETE, 2);
        table.setEnabled(true);
    }

    /**
     * A timeout only changes the status; any other exception also resets the DrillDownService
     * before the service-error status is shown, and a null exception clears the status text.
     */
    public void expandingException(Throwable exception, MutableTreeNode node)
    {
        table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        circle.stop();
        
        if(exception != null)
        {
            if(exception instanceof CTTimeoutException)
            {
                statusBar.setStatus(DrilldownBundle.getString("status.timeout"), 0);
            }
            else
            {
                ServiceManager manager = ServiceManager.getServiceManager();
                DrillDownService service = (DrillDownService)manager.lookupService(DrillDownService.class);
                service.reset();
                statusBar.setStatus(ERROR_SERVICE, 0);
            }
        }
        else
        {
            statusBar.setText("");
        }

        // Re-enabled on every path, so a failed expansion never leaves the table disabled.
        table.setEnabled(true);

    }

    /**
     * The icon is shared by all instances and is loaded once with the class.
     */
    public Icon getIcon() {
        return icon;
    }

}
