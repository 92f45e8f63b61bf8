/*
 * Holds one string as a tree-table node, shown in column 0 and as the node's text, with an icon
 * that starts as "icon.clear" and can be replaced through setIcon.
 */
package com.caldazo.slm.sla.common.ui.validate.treetable;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.treetable.CTTableEntityWrapperNode;

import javax.swing.Icon;

public class RootNode extends CTTableEntityWrapperNode {

    private String sla = null;
    private Icon icon = null;

    public RootNode( String sla ) {
        this.sla = sla;
        icon = CTIcon.getIcon( "icon.clear" );
    }

    @Override
    public Object getValueAt( int index ) {
        // Only column 0 has a value, and every other index yields null, so any further columns
        // show empty.
        if ( index == 0 ) {
            return sla;
        }
        else {
            return null;
        }
    }

    @Override
    public String toString() {
        return sla;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    public void setIcon( Icon icon ) {
        this.icon = icon;
    }
}
