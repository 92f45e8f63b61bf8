/*
 * Tree cell renderer that keeps the default rendering but swaps in a TreeViewNode's own icon when
 * getIcon returns one. Other values, and nodes whose icon is null, keep the default leaf, open or
 * closed icon.
 */
package com.caldazo.sm.provisioning.ui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeViewRenderer  extends DefaultTreeCellRenderer
{

    public TreeViewRenderer()
    {
        super();
    }
    
    public Component getTreeCellRendererComponent( JTree jTree, Object obj, boolean p3, boolean p4, boolean p5, int p6, boolean p7 )
    {
        // super runs first so that the later setIcon overrides the icon it picked; the returned
        // component is this renderer.
        Component retValue = super.getTreeCellRendererComponent( jTree, obj, p3, p4, p5, p6, p7 );
        
        if ( obj instanceof TreeViewNode)
        {
            ImageIcon icon = ( (TreeViewNode)obj).getIcon();
            if ( icon != null)
                setIcon( icon);
        }
        
        return retValue;
    }
    
}
