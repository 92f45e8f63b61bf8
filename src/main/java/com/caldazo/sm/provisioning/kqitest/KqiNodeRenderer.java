/*
 * Paints KQI tree rows, giving combined models the combined icon and all other nodes the simple
 * icon. A NaN or infinite value is shown in dark red unless the row is selected. Because it calls
 * getValue, every repaint re-evaluates that node's subtree.
 */
package com.caldazo.sm.provisioning.kqitest;

import com.caldazo.gui.control.CTIcon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class KqiNodeRenderer extends DefaultTreeCellRenderer
{

  private static ImageIcon kqiIcon;
  private static ImageIcon kpiIcon;
  private static Color errorColor = new Color(200,0,0);
  
  static
  {
    kpiIcon = CTIcon.getIcon("icon.simpleKqi");
    kqiIcon = CTIcon.getIcon("icon.combinedKqi");    
  }
  
  public KqiNodeRenderer()
  {
    super();
    
    setOpenIcon(kqiIcon);
    setClosedIcon(kqiIcon);
    setLeafIcon(kqiIcon);
  }

  public Component getTreeCellRendererComponent (JTree jTree, java.lang.Object obj, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {    
    Component retValue = super.getTreeCellRendererComponent(jTree, obj, selected, expanded, leaf, row, hasFocus);
    // Changing the leaf icon here affects only later super calls, and for KqiNode rows the setIcon
    // below decides the icon anyway.
    setLeafIcon(kpiIcon);
    if (obj instanceof KqiNode)
    {
      KqiNode node = (KqiNode) obj;
      double value = node.getValue();
      if ((Double.isNaN(value) || Double.isInfinite(value)) && !selected)
        retValue.setForeground(errorColor);      
      if(node.getKqiModel().isCombined())        
        setIcon(kqiIcon);
      else
        setIcon(kpiIcon);
 
    }
    retValue.setSize(1000, 21);
    return retValue;
  }

}
