package com.caldazo.sm.gui.monitor.treetable;

import com.caldazo.gui.control.CTIcon;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer that shows each node's own icon in place of the default folder and leaf
 * icons.
 */
public class MonitorTreeTableRenderer extends DefaultTreeCellRenderer
{
    private static MonitorTreeTableRenderer instance = null;

    public static final int UNDEFINED_ICON = 0;
    public static final int KQI_ICON = 1;
    public static final int KPI_ICON = 2;
    public static final int KQI_GROUP_ICON = 3;
    public static final int CONTRACT_ICON = 4;
    public static final int CONTRACT_GROUP_ICON = 5;
    public static final int CUSTOMER_GROUP_ICON = 6;
    public static final int SNAPSHOT_CLOCK = 7;

    public ImageIcon contract = CTIcon.getIcon("icon.contract");
    public ImageIcon contractgrey = CTIcon.getIcon("icon.contractGrey");
    public ImageIcon contracttrial = CTIcon.getIcon("icon.contractTrial");
    public ImageIcon contracttrialgrey = CTIcon.getIcon("icon.contractTrialGrey");
    public ImageIcon contractgroup = CTIcon.getIcon("icon.customer");
    public ImageIcon customergroup = CTIcon.getIcon("icon.customerGroup");
    public ImageIcon kpi = CTIcon.getIcon("icon.simpleKqi");
    public ImageIcon kqi = CTIcon.getIcon("icon.combinedKqi");
    public ImageIcon kqigroup = CTIcon.getIcon("icon.kqiCategory");
    public ImageIcon kpigroup = CTIcon.getIcon("icon.kqiCategory");
    public ImageIcon clock = CTIcon.getIcon("icon.clock");
    //contract level icons
    public ImageIcon contractGold = CTIcon.getIcon("icon.contractGold");
    public ImageIcon contractSilver = CTIcon.getIcon("icon.contractSilver");
    public ImageIcon contractBronze = CTIcon.getIcon("icon.contractBronze");
    public ImageIcon contractDefault = CTIcon.getIcon("icon.contractDefault"); //for contracts without a level icon
    
    public MonitorTreeTableRenderer()
    {
       // The key string passed here is used as written; UIManager returns null for keys it does
       // not hold.
       setBackgroundSelectionColor( UIManager.getColor( "Table.selectionBackground" ) );
    }

    public static MonitorTreeTableRenderer getInstance()
    {
        // The shared instance is created lazily and without locking, so it should only be
        // requested on the Swing event thread.
        if (instance == null)
        {
            instance = new MonitorTreeTableRenderer();
        }

        return instance;
    }

    /**
     * Returns components to paint tree nodes using the icon
     * of the node.
     *
     * @param tree      The tree.
     * @param value     The object of the row to be rendered.
     * @param selected  If true, the cell is selected.
     * @param expanded  If true, the cell is expanded.
     * @param leaf      If true, the cell is a leaf.
     * @param row       The row of the cell.
     * @param hasFocus  If true, the cell has focus.
     *
     * @return Component   The component to paint the node.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        Component retValue = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Every tree value must be a TableEntityNode or this cast throws; a null icon from the
        // node leaves the cell without an icon.
        Icon i = ((TableEntityNode)value).getIcon();
        setIcon(i);
        return retValue;
    }
}
