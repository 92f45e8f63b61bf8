/*
 * Tree node for a service model whose label is its user object's toString, or an empty string when
 * no user object is set, and whose icon is one shared static image.
 */
package com.caldazo.sm.provisioning.editor.explorer;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.provisioning.ui.TreeViewNode;

import javax.swing.ImageIcon;

/**
 * A tree node which references a Service Model.
 */
public class ServiceModelViewNode extends TreeViewNode
{
  private static ImageIcon icon = CTIcon.getIcon("icon.serviceModel");
  /*
   * (non-Javadoc)
   * @see com.caldazo.sm.provisioning.ui.TreeViewNode#toString()
   */
  public String toString()
  {
    Object obj = getUserObject();
    if (obj != null)
    {
      return obj.toString();
    }
    
    return "";
  } // toString()
  
  public ImageIcon getIcon()
  {
    return icon;
  }
}
