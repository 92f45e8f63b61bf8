/*
 * Wraps a SlaBase as a tree-table node whose displayed name starts as the base's name and can be
 * replaced later, with an icon and tooltip set by callers. Subclasses decide through isMatching
 * which SlaBase a node stands for. The icon starts as "icon.clear", and two setIcon overloads
 * switch it by a flag or by a severity code.
 */
package com.caldazo.slm.sla.common.ui.validate.treetable;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.treetable.CTTableEntityWrapperNode;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class SlaBaseValidateNode extends CTTableEntityWrapperNode {
    private SlaBase      slaBase;
    protected String     name;
    private ImageIcon    icon = CTIcon.getIcon( "icon.clear" );
    protected String     toolTip;

    public SlaBaseValidateNode( SlaBase slaBase ) {
        this.slaBase = slaBase;
        // The name is read at once, so a null slaBase throws NullPointerException here.
        this.name = slaBase.getName();
    };

    public abstract boolean isMatching( SlaBase slaBase );

    public SlaBase getSlaBase() {
        return slaBase;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    public void setIcon( boolean slaIcon ) {
        if ( slaIcon ) {
            icon = CTIcon.getIcon( "icon.critical" );
        }
        else {
            icon = CTIcon.getIcon( "icon.warning" );
        }
    }

    /**
     * Maps 0 to warning, 1 to critical and 2 to clear, while any other value, such as 3 or -1,
     * leaves the current icon unchanged.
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

    public String getTooltip() {
        return toolTip;
    }

    public void setTooltip( String tooltip ) {
        this.toolTip = tooltip;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public Object getValueAt( int index ) {
        if ( index == 0 ) {
            return name;
        }
        else {
            return null;
        }
    }
}
