package com.caldazo.sm.provisioning.editor.explorer;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.provisioning.ui.TreeViewNode;

import javax.swing.ImageIcon;

/**
 * A tree node which references a Service Category.
 * User object field = String
 */
public class ServiceCategoryViewNode extends TreeViewNode
{
  /**
   * One group icon is shared by all service category nodes.
   */
  private static ImageIcon icon = CTIcon.getIcon("icon.serviceGroup");
  /**
   * Constructor
   */
  public ServiceCategoryViewNode()
  {
    super();
  }
  
  /**
   * Constructor
   * @param details
   */
  public ServiceCategoryViewNode(String details)
  {
    super(details);
  }
  
  /*
   * (non-Javadoc)
   * @see com.caldazo.sm.provisioning.ui.TreeViewNode#toString()
   */
  public String toString()
  {
    Object obj = getUserObject(); 
    // Only String user objects get the "Category " prefix, so "Gold" is shown as "Category Gold".
    // Any other object falls back to the base text.
    if (obj != null && obj instanceof String)
    {
      String type = (String) obj;
      return new StringBuffer().append("Category ").append(type.toString()).toString();
    }
    
    return super.toString();
  } // toString()
  
  public ImageIcon getIcon()
  {
    return icon;
  }
}
