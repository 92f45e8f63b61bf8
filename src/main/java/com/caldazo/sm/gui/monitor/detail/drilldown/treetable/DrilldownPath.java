/*
 * Extends TreePath for the drilldown tree and adds a static helper that renders the chain of nodes
 * from the root down to a given node as one line of text.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.treetable;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.tree.TreePath;

public class DrilldownPath extends TreePath 
{
    private static final long serialVersionUID = 3256438118684373554L;

    public DrilldownPath( TreePath path, Object lastElement ) 
    {
        super( path, lastElement );
    }

    public DrilldownPath( Object singlePath ) 
    {
       super ( singlePath );
    }

    public DrilldownPath( Object[] path) 
    {
       super ( path );
    }
    
    /**
     * Builds one "{[label]value=weight} " entry per node, root first; a null node gives an empty
     * string. Each entry wraps the node in a one-element TreePath, whose text is the node's label
     * in brackets.
     */
    public static  String getTreePathString(DrilldownNode aNode)
    {
        
        if (null == aNode) return "";
        
        ArrayList<DrilldownNode> alist= new ArrayList<DrilldownNode>();
        getNodesInPath(aNode, alist);
        Iterator<DrilldownNode> it = alist.iterator();
        final String ff="{";
        final String ss="} ";
        TreePath temp =null;
        DrilldownNode n;
        StringBuffer sb = new StringBuffer();
        
        while(it.hasNext())
        {
            n= it.next();
            temp = new TreePath(n);
            sb.append(ff+temp+n.getValueAt(DrilldownNode.VALUE_IDX)+"="+n.getValueAt(DrilldownNode.WEIGHT_IDX)
                +ss);
            
        }
        return sb.toString();
    }
    
    /**
     * Recurses to the parent before adding, so the list runs from the root down to aNode.
     */
    private static void getNodesInPath(DrilldownNode aNode, ArrayList<DrilldownNode> alist)
    {
        if (null != aNode)
        {
            getNodesInPath((DrilldownNode)aNode.getParent(), alist);
            alist.add(aNode);
        }
    }
}
