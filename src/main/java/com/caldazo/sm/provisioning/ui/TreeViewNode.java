/*
 * Tree node whose getIcon, null here, lets subclasses give TreeViewRenderer their own icon.
 */
package com.caldazo.sm.provisioning.ui;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeViewNode extends DefaultMutableTreeNode
{
    public TreeViewNode()
    {
        super();
    }

    public TreeViewNode( Object obj)
    {
        super( obj);
    }
    
    public ImageIcon getIcon()
    {
        return null;
    }
}
