package com.caldazo.sm.provisioning.editor.explorer;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.provisioning.ui.TreeViewNode;

import javax.swing.ImageIcon;

/**
 * A tree node which references a Resource Binding
 */
public class ResourceBindingViewNode extends TreeViewNode
{
  /**
   * The resource binding node reuses the resource type icon.
   */
  private static ImageIcon icon = CTIcon.getIcon("icon.resourceType");
  
  /*
   * (non-Javadoc)
   * @see com.caldazo.sm.provisioning.ui.TreeViewNode#toString()
   */
  public String toString()
  {
    Object obj = getUserObject();
    // A null user object gives an empty label, so the tree cell never shows "null".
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
} // class ResourceBindingViewNode
