package com.caldazo.sm.gui.monitor.treetable;

import com.caldazo.gui.control.table.CTClipboardTableTool;
import com.caldazo.gui.control.treetable.renderer.TreeTableCellRenderer;
import com.caldazo.gui.control.treetable.sun.CTTreeTable;
import com.caldazo.gui.control.treetable.sun.CTTreeTableModel;
import com.caldazo.gui.control.treetable.sun.CTTreeTableModelAdapter;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTApplicationManager;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.CTTZDisplayPolicy;
import com.caldazo.gui.desktop.timezone.CTTimeZoneListener;
import com.caldazo.gui.desktop.timezone.CTTimeZoneManager;
import com.caldazo.gui.desktop.timezone.CTUIApplicationTZManager;
import com.caldazo.gui.plaf.basic.CTTreeTableUI;
import com.caldazo.sm.gui.monitor.desktop.MonitorUIApplication;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.preference.PreferenceListener;
import com.caldazo.sm.gui.monitor.preference.TablePreference;
import com.caldazo.sm.gui.monitor.refresh.RefreshListener;
import com.caldazo.sm.gui.monitor.refresh.RefreshManager;
import com.caldazo.sm.gui.monitor.table.DateTableRenderer;
import com.caldazo.sm.gui.monitor.table.ObjectTableRenderer;
import com.caldazo.sm.gui.monitor.table.Severity;
import com.caldazo.sm.gui.monitor.table.SeverityColorRenderer;
import com.caldazo.sm.gui.monitor.table.SeverityIconRenderer;
import com.caldazo.sm.gui.monitor.table.TableTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree table base for the monitor views; the first column is drawn by a JTree renderer and the
 * other columns by per-class renderers that share theme colours through tableThemeUsers.
 */
public abstract class MonitorTreeTable extends CTTreeTable
    implements TableTheme, TreeExpansionListener, RefreshListener, PreferenceListener, CTTimeZoneListener
{
    protected static final Color BACKGROUND_SELECT = UIManager.getColor("Table.selectionBackground");
    protected static final Color FOREGROUND_SELECT = UIManager.getColor("Table.selectionForeground");
    protected static final Color FOREGROUND = UIManager.getColor("Table.foreground");
    protected static final Border FOCUS_BORDER = UIManager.getBorder("Table.focusCellHighlightBorder");

    protected ArrayList tableThemeUsers = new ArrayList(5);
    protected ObjectTableRenderer objectRenderer = new ObjectTableRenderer();
    protected ObjectTableRenderer stringRenderer = new ObjectTableRenderer(2);
    protected SeverityColorRenderer colorRenderer = new SeverityColorRenderer();
    protected DateTableRenderer dateRenderer = null;
    protected SeverityIconRenderer iconRenderer = new SeverityIconRenderer();
    protected TreeTableEntityModel treeTableModel = null;

    protected CTTimeZoneManager tzManager = CTDesktopToolkit.getDesktopToolkit().getTimeZoneManager();
    protected CTApplicationManager appManager = CTDesktopToolkit.getDesktopToolkit().getApplicationManager();
    protected CTTZDisplayPolicy displayPolicy = null;
    protected boolean abbrevOffset;
    protected Class applicationClass = MonitorUIApplication.class;
    private CTUIApplicationTZManager appTZManager = null;

    /**
     * Creates a new MonitorTreeTable object.   It overrides the default renderer for
     * Date objects.   The producing application is passed so that the user preferences for
     * the local view (time zone, display policy) are from the appropriate functional
     * area.
     *
     * @param m the model for the table.
     * @param pa the application class whose time zone preferences are used.
     */
    public MonitorTreeTable(TreeTableEntityModel m, Class pa)
    {
        // Must run first: the one-argument constructor builds the tree, the model adapter and the
        // default renderers that the Date renderer below is added next to.
        this(m);
        applicationClass = pa;

        // The time zone manager comes from the given application class, so a class not known to
        // the application manager leaves appl null and the next line throws.
        CTUIApplication appl = appManager.lookupApplication(applicationClass);
        CTUIApplicationTZManager atzpm = appl.getTimeZoneManager();
        appTZManager = atzpm;

        //listen on the 'application' preferences
        atzpm.addTimeZoneListener(this);

        //get the appropriate time zone view.
        abbrevOffset = tzManager.getAbbreviationDisplay();
        displayPolicy = atzpm.getCurrentPolicy();
        // The Date renderer exists only when this constructor is used; with the one-argument
        // constructor dateRenderer stays null and Date cells use the Object renderer.
        dateRenderer = new DateTableRenderer(pa);
        this.setDefaultRenderer(Date.class, dateRenderer);
        // Added after the preferenceChanged call made by the inner constructor, so it only
        // receives theme colours on the next preference change.
        tableThemeUsers.add(dateRenderer);
    }

    /**
     * Creates a new MonitorTreeTable object.
     *
     * @param m the model for the table.
     */
    public MonitorTreeTable(TreeTableEntityModel m)
    {
        super(m);

        // Replaces the tree built by the superclass; everything below must refer to this tree, so
        // the adapter, selection model and renderers are set up again after it.
        tree = new MonitorTreeTableCellRenderer(m);
        tree.addTreeExpansionListener(this);

        treeTableModel = m;

        tree.setCellRenderer(new MonitorTreeTableRenderer());

        // The adapter maps table rows onto the tree's visible rows, so it has to be built with the
        // new tree rather than the one from super(m).
        super.setModel(new CTTreeTableModelAdapter(m, tree));

        // One wrapper keeps tree and table selection in step: the tree uses the wrapper and the
        // table uses its list selection model, so selecting in either selects the same row.
        ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper(this);
        tree.setSelectionModel(selectionWrapper);
        setSelectionModel(selectionWrapper.getListSelectionModel());

        //Override default renderers for CTTTableTreeModel

        //installs tree as renderer on first column of TreeTabel Model.
        setDefaultRenderer(CTTreeTableModel.class, tree);

        // Guards against a zero or negative height; preferenceChanged at the end of the
        // constructor sets the row height again from the GridHeight preference.
        if (tree.getRowHeight() < 1)
        {
            setRowHeight(20);
        }

        // Large model mode makes the tree ask the model for rows instead of caching every node
        // size, which suits the fixed row height of a table.
        tree.setLargeModel(true);

        //override default table model renderers.
        //installs ObjectTableRenderer for general objects, e.g. Integer.
        setDefaultRenderer(Object.class, objectRenderer);

        //installs SeverityColorRenderer for severity objects.
        setDefaultRenderer(Severity.class, colorRenderer);

        //installs ObjectTableRenderer for strings.
        setDefaultRenderer(String.class, stringRenderer);

        setDefaultRenderer(java.lang.Float.class, objectRenderer);
        setDefaultRenderer(java.lang.Double.class, objectRenderer);

        tableThemeUsers.add(objectRenderer);
        tableThemeUsers.add(colorRenderer);
        tableThemeUsers.add(iconRenderer);
        tableThemeUsers.add(stringRenderer);
        // The tree renderer is a theme user too, so the first column alternates colours the same
        // way as the other columns.
        tableThemeUsers.add(tree);

        // disable user reorder column.
        getTableHeader().setReorderingAllowed(false);

        // register the table
        RefreshManager.getInstance().register(this);
        TablePreference.get().register(this);
        ContractPreference.get().register(this);

        setShowGrid(true);

        // The sort manager is created only for its side effects on this table and model; no
        // reference is kept.
        new CTSortTreeTableManager(this, m);

        CTClipboardTableTool.addClipboardSupport(this);

        // A count of -1 means no number of clicks toggles a node, so double clicks are left for
        // the table's own actions.
        tree.setToggleClickCount(-1);
        // Called last so that all renderers and the tree exist before preference colours and row
        // height are applied.
        preferenceChanged();
    }

    /**
     * Passes the first theme colour on to all theme users.
     *
     * @param theme the colour; ignored if null.
     */
    public void setTableTheme1(Color theme)
    {
        if (theme != null)
        {
            Iterator themeUsers = tableThemeUsers.iterator();
            TableTheme user = null;

            while (themeUsers.hasNext())
            {
                user = (TableTheme) themeUsers.next();
                user.setTableTheme1(theme);
            }
        }
    }

    /**
     * Passes the second theme colour on to all theme users.
     *
     * @param theme the colour; ignored if null.
     */
    public void setTableTheme2(Color theme)
    {
        // Two identical null checks; the second can never fire.
        if (theme == null)
        {
            return;
        }

        if (theme == null)
        {
            return;
        }

        Iterator themeUsers = tableThemeUsers.iterator();
        TableTheme user = null;

        while (themeUsers.hasNext())
        {
            user = (TableTheme) themeUsers.next();
            user.setTableTheme2(theme);
        }
    }

    /**
     * This version of fireTreeTableStructureChanged explicitly stores which
     * nodes are expanded.
     * It then fires treeTableStructureChanged which causes the table and tree
     * to be updated, and then expands the stored expanded nodes again.
     */
    public void fireTreeTableStructureChanged()
    {
        // Expanded paths are captured before the structure change because the change collapses the
        // tree, and they are expanded again afterwards. Paths whose nodes are no longer in the
        // model cannot be expanded back.
        TreePath p = null;
        Object root = treeTableModel.getRoot();
        Enumeration expandedDescendants = null;

        // With no root or tree there is nothing to remember, and only the structure change event
        // is fired.
        if (root != null && tree != null)
        {
            p = new TreePath(root);
            expandedDescendants = tree.getExpandedDescendants(p);
        }

        treeTableModel.fireTreeTableStructureChanged();

        if (expandedDescendants != null)
        {
            TreePath nextPath = null;

            while (expandedDescendants.hasMoreElements() == true)
            {
                nextPath = (TreePath) expandedDescendants.nextElement();

                tree.expandPath(nextPath);
            }
        }
    }

    /**
     * Expands the parent of the path, selects it and scrolls to it later.
     *
     * @param nearestPath the path to show.
     */
    public void expandAndShowLater(TreePath nearestPath)
    {
        // The parent is expanded so that the path has a visible row; a root path has no parent and
        // is only selected.
        TreePath parentPath = nearestPath.getParentPath();

        if (parentPath != null)
        {
            getTree().expandPath(parentPath);
        }

        getTree().setSelectionPath(nearestPath);

        // Scrolling waits for the event queue so that the rows added by the expansion are laid out
        // before the cell rectangle is measured.
        SwingUtilities.invokeLater(new SelectLater(nearestPath));
    }

    class SelectLater implements Runnable
    {
        private TreePath path = null;

        private SelectLater(TreePath p)
        {
            path = p;
        }

        public void run()
        {
            if (path != null)
            {
                //select the correct path
                MonitorTreeTable t = MonitorTreeTable.this;
                t.getTree().setSelectionPath(path);

                //show the selected row if not visible
                int row = t.getSelectedRow();

                // No row is selected when the path is not visible, for example if the tree changed
                // before this ran.
                if (row > -1)
                {
                    t.scrollRectToVisible(t.getCellRect(row, 0, true));
                }
            }
        }
    }

    public TreeTableEntityModel getTreeTableEntityModel()
    {
        return treeTableModel;
    }

    /**
     * Unregisters the table from the preference and refresh managers and the time zone manager.
     */
    public void cleanup()
    {
        TablePreference.get().unregister(this);
        ContractPreference.get().unregister(this);
        RefreshManager.getInstance().unregister(this);
        if (appTZManager != null)
        {
            appTZManager.removeTimeZoneListener(this);
        }
    }

    /**
     * collapseNodeAndChildren
     *
     * @param tp the path of the node to collapse.
     */
    public void collapseNodeAndChildren(TreePath tp)
    {
        //collapse everything below me, before myself: collapsing a child path expands its
        //ancestors again.
        TableEntityNode n = (TableEntityNode) tp.getLastPathComponent();
        // children() returns a copy, so changes to the node's list during the walk do not disturb
        // it.
        Enumeration e = n.children();

        while (e.hasMoreElements())
        {
            n = (TableEntityNode) e.nextElement();

            if (!n.isLeaf())
            {
                collapseNodeAndChildren(tp.pathByAddingChild(n));
            }
        }

        //collapse myself
        tree.collapsePath(tp);
    }

    /**
     * expand u and all children.
     *
     * @param tp the path of the node to expand.
     */
    public void expandNodeAndChildren(TreePath tp)
    {
        //expand myself.
        tree.expandPath(tp);

        //expand children.
        TableEntityNode n = (TableEntityNode) tp.getLastPathComponent();
        Enumeration e = n.children();

        while (e.hasMoreElements())
        {
            n = (TableEntityNode) e.nextElement();

            if (!n.isLeaf())
            {
                expandNodeAndChildren(tp.pathByAddingChild(n));
            }
        }
    }

    /**
     * This method processes any display preferences that have changed.
     */
    public void preferenceChanged()
    {
        Color color = null;
        TablePreference preference = TablePreference.get();

        // All values come from the shared table preferences, so every registered table is updated
        // the same way when they change.
        setRowHeight(preference.getInteger("GridHeight"));
        setShowHorizontalLines(preference.getBoolean("HorizontalGrid"));
        setShowVerticalLines(preference.getBoolean("VerticalGrid"));

        color = preference.getColor("TableTheme1");
        setTableTheme1(color);

        color = preference.getColor("TableTheme2");
        setTableTheme2(color);

        int severityType = preference.getInteger("SeverityRepresentation");

        // 0 shows severity as colour, anything else as icon
        if (severityType == 0)
        {
            setDefaultRenderer(Severity.class, colorRenderer);
        }
        else
        {
            setDefaultRenderer(Severity.class, iconRenderer);
        }

        color = preference.getColor("GridColor");
        setGridColor(color);

        color = preference.getColor("ClearColor");
        colorRenderer.setClearColor(color);

        color = preference.getColor("IndeterminateColor");
        colorRenderer.setIndeterminateColor(color);

        color = preference.getColor("WarningColor");
        colorRenderer.setWarningColor(color);

        color = preference.getColor("ViolationColor");
        colorRenderer.setViolationColor(color);
    }

    /**
     * Repaints the table.
     */
    public void refresh()
    {
        repaint();
    }

    // ==============================
    // TreeExpansionListener Interace
    // ==============================
    public void treeCollapsed(TreeExpansionEvent e)
    {
        //dont know what to do yet--perhaps finding the node, and make
        //    collasped state persist as a node state.
    }

    public void treeExpanded(TreeExpansionEvent e)
    {
        //dont know what to do yet--perhaps finding the node, and make
        //    expanded state persist as a node state.
    }

    /**
     * to clear the selection if the mouse click on white space.
     *
     * @param mouseEvent the mouse event.
     */
    public void mouseClicked(MouseEvent mouseEvent)
    {
        // A click on empty space leaves no selected row or column, and then the whole selection is
        // cleared.
        int row = getSelectedRow();
        int col = getSelectedColumn();

        if ((row == -1) || (col == -1))
        {
            clearSelection();
        }
    }

    public void displayPolicyChanged(boolean abbrevOffset, CTTZDisplayPolicy displayPolicy)
    {
    }

    // --------------
    // --------------
    // -- INTERIOR --
    // --------------
    // --------------

    /**
     * Tree renderer for the first column that alternates row colours by table theme.
     */
    public class MonitorTreeTableCellRenderer extends TreeTableCellRenderer implements TableTheme
    {
        protected Color colorTheme1 = TABLE_THEME_1;
        protected Color colorTheme2 = TABLE_THEME_2;

        /**
         * Creates a new MonitorTreeTableCellRenderer object.
         *
         * @param m the tree table model.
         */
        public MonitorTreeTableCellRenderer(CTTreeTableModel m)
        {
            super(m, MonitorTreeTable.this);
            CTTreeTableUI treeUI = new CTTreeTableUI();
            setUI(treeUI);
        }

        /**
         * Sets the component to paint when rendering the cell.
         * Alternative colours according the row, except when the cell is selected, then use the
         * selected colour.
         *
         * @param table PARAM to be documented.
         * @param value The contents of the cell.
         * @param isSelected If true, then and only then does the text appear highlighted with
         *                    the table selection highlight colours.
         * @param hasFocus If true, then the cell displays a focus border (a
         *                    modified boundary).
         * @param row The row of cell.
         * @param column The column of cell.
         *
         * @return The component to paint the cell.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column)
        {
            // visibleRow tells the tree which row to paint for this cell; it is set again after
            // the colours are chosen.
            visibleRow = row;
            tmpFocus = hasFocus;

            if (isSelected)
            {
                setBackground(table.getSelectionBackground());
            }
            else
            {
                // Even rows take theme 2 and odd rows theme 1, e.g. row 0 uses theme 2 and row 3
                // uses theme 1, matching the other theme users.
                if ((row % 2) == 0)
                {
                    setBackground(colorTheme2);
                }
                else
                {
                    setBackground(colorTheme1);
                }
            }

            visibleRow = row;

            // Now let the cell renderer do whatever it needs to do to show
            // the value for this row
            if (getCellRenderer() instanceof DefaultTreeCellRenderer)
            {
                // The node label has its own background, so it is given the same alternating
                // colour or the text would sit on a block of a different colour.
                DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) getCellRenderer();

                if ((row % 2) == 0)
                {
                    dtcr.setBackgroundNonSelectionColor(colorTheme2);
                }
                else
                {
                    dtcr.setBackgroundNonSelectionColor(colorTheme1);
                }

                // With row selection off the selected text is drawn black rather than in the table
                // selection foreground.
                if (table.getRowSelectionAllowed() == false)
                {
                    dtcr.setTextSelectionColor(Color.black);
                }
                else
                {
                    dtcr.setTextSelectionColor(
                        table.getSelectionForeground());
                }
            }

            return this;
        }

        // ----------------
        // ----------------
        // -- TABLETHEME --
        // ----------------
        // ----------------

        /**
         * setTableTheme1
         *
         * @param theme the colour; ignored if null.
         */
        public void setTableTheme1(Color theme)
        {
            if (theme != null)
            {
                colorTheme1 = theme;
            }
        }

        /**
         * setTableTheme2
         *
         * @param theme the colour; ignored if null.
         */
        public void setTableTheme2(Color theme)
        {
            if (theme != null)
            {
                colorTheme2 = theme;
            }
        }
    } //public class MonitorTreeTableCellRenderer extends TreeTableCellRenderer implements TableTheme
}
