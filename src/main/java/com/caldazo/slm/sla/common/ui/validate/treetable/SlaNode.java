/*
 * Shows one string as a tree-table node in column 0 and as its text, and carries a status icon
 * that starts as "icon.clear". Callers change the icon by a flag or a severity code, or reset it
 * with the no-argument setIcon.
 */
package com.caldazo.slm.sla.common.ui.validate.treetable;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.treetable.CTTableEntityWrapperNode;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SlaNode extends CTTableEntityWrapperNode {

    private String sla = null;
    private ImageIcon icon = null;

    public SlaNode( String sla ) {
        this.sla = sla;
        icon = CTIcon.getIcon( "icon.clear" );
    }

    @Override
    public Object getValueAt( int index ) {
        if ( index == 0 )
            return sla;
        else
            return null;
    }

    @Override
    public String toString() {
        return sla;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * true selects critical and false selects warning, so this overload never returns to clear,
     * which setIcon() does.
     */
    public void setIcon( boolean slaIcon ) {
        if ( slaIcon ) {
            icon = CTIcon.getIcon( "icon.critical" );
        }
        else {
            icon = CTIcon.getIcon( "icon.warning" );
        }
    }

    /**
     * Values outside 0 to 2 keep the previous icon.
     */
    public void setIcon( int severity ) {
        if ( severity == 0 ) {
            icon = CTIcon.getIcon( "icon.warning" );
        }
        else if ( severity == 1 ) {
            icon = CTIcon.getIcon( "icon.critical" );
        }
        else if ( severity == 2 ) {
            icon = CTIcon.getIcon( "icon.clear" );
        }
    }

    public void setIcon() {
        icon = CTIcon.getIcon( "icon.clear" );
    }
}
