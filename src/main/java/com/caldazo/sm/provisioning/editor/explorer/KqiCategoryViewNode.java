package com.caldazo.sm.provisioning.editor.explorer;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.provisioning.ui.TreeViewNode;

import javax.swing.ImageIcon;

/**
 * A tree node which references a category of KPI/KQI models.
 * User object field = {@link String} representing the category
 */
public class KqiCategoryViewNode extends TreeViewNode
{
  /**
   * One icon is shared by every category node, since it is loaded once when the class loads.
   */
  private static ImageIcon icon = CTIcon.getIcon("icon.kqiCategory");
  
  public KqiCategoryViewNode()
  {
  }
  
  public KqiCategoryViewNode(String category)
  {
    setUserObject(category);
  }
  
  /*
   * (non-Javadoc)
   * @see com.caldazo.sm.provisioning.ui.TreeViewNode#toString()
   */
  public String toString()
  {
    Object obj = getUserObject(); 
    // The instanceof test already fails on null, so the null check adds nothing; a non-String user
    // object falls back to the base rendering.
    if (obj != null && obj instanceof String)
    {
      String category  = (String) obj;
      return category;
    }
    
    return super.toString();
  } // toString()
 
  public ImageIcon getIcon()
  {
    return icon;
  }
  
} // class KqiCategoryViewNode
