package com.caldazo.sm.provisioning.editor.explorer;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.provisioning.ui.TreeViewNode;

import javax.swing.ImageIcon;

/**
 * A tree node which references a ResourceType and its instances.
 * User object field = {@link String} referencing resource type
 */
public class ResourceTypeViewNode extends TreeViewNode
{
  /**
   * The icon is static, so every resource type node shows the same image.
   */
  private static ImageIcon icon = CTIcon.getIcon("icon.resourceGroup");

  public ResourceTypeViewNode()
  {
    super();
  }
  
  /**
   * The resource type name is passed to the base constructor as the user object.
   */
  public ResourceTypeViewNode(String details)
  {
    super(details);
  }
  
  public ImageIcon getIcon()
  {
    return icon;
  }
  
} // class ResourceTypeViewNode
