/*
 * Draws trap tree rows. Nodes holding a received CommandResponderEvent show the PduUtil summary
 * with the event icon, and nodes holding a VariableBinding show the translated OID and value with
 * the varbind icon. Any other node gets the root icon. The three icons load once when the class
 * initialises, and a missing icon file leaves its field null.
 */
package com.caldazo.snmp.tools.ui;

import com.caldazo.snmp.tools.OidTranslator;
import com.caldazo.snmp.tools.PduUtil;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

final class TrapRenderer extends DefaultTreeCellRenderer {


	private static final long serialVersionUID = 9015961546483844255L;

	/** Icons for the tree nodes. */
    public static ImageIcon trapIcon = null;
    public static ImageIcon varBindIcon = null;
    public static ImageIcon rootIcon = null;

    static {
        trapIcon = IconCache.getCache().getIcon("event");
        varBindIcon = IconCache.getCache().getIcon("varbind");
        rootIcon = IconCache.getCache().getIcon("root");
    }

    public TrapRenderer()
    {
        super();
    }


    /**
     * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    public Component getTreeCellRendererComponent(
        JTree tree,
        Object     value,
        boolean    isSelected,
        boolean    expanded,
        boolean    leaf,
        int        row,
        boolean    isFocusSet
    )
    {
        // The superclass sets text, colours and selection state; this method then changes only the
        // text and icon on the same label.
        JLabel rc =
            (JLabel)super.getTreeCellRendererComponent(
                tree,
                value,
                isSelected,
                expanded,
                leaf,
                row,
                isFocusSet
            );
        // Default icon for values that are not a DefaultMutableTreeNode.
        rc.setIcon(trapIcon);
        if (!(value instanceof DefaultMutableTreeNode)) {
            return rc;
        }

        // The node's user object selects the label; a node holding anything else, such as the
        // root, keeps the text the superclass derived from the value.
        Object uo =((DefaultMutableTreeNode)value).getUserObject();
        if (uo instanceof CommandResponderEvent) {
        	CommandResponderEvent evt = (CommandResponderEvent) uo;
        	PDU pdu = evt.getPDU();
            rc.setText(PduUtil.toString(pdu));
            rc.setIcon (trapIcon);
            return rc;
        }

        if (uo instanceof VariableBinding) {
            VariableBinding var = (VariableBinding)uo;
            OID oid = var.getOid();
            String oidString = oid.toString();
            if (oid != null) {
                oidString = OidTranslator.getOidTranslator().translateOid(oidString);
            }
            Variable varVal = var.getVariable();
            // An unmapped OID 1.3.6.1.4.1.24.0 with value 2 shows "binding oid(1.3.6.1.4.1.24.0)
            // value(2)".
            rc.setText("binding oid(" + oidString + ") value(" + varVal.toString() + ")");
            rc.setIcon (varBindIcon);
            return rc;
        }


        rc.setIcon (rootIcon);
        return rc;
    }

}
