/*
 * Tree node that shows one KPI/KQI model, held as its user object as either a KqiModelValue or a
 * CachedKQIModel. toString takes the label from the model name and getIcon picks an icon, both by
 * checking the type of that same user object. A combined model gets kqiIcon and anything else gets
 * kpiIcon.
 */
package com.caldazo.sm.provisioning.editor.explorer;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.provisioning.ui.TreeViewNode;

import javax.swing.ImageIcon;

/**
 * A tree node which references a KPI/KQI model.
 * User object field = {@link KqiModelValue} or
 *                     {@link CachedKQIModel}
 */
public class KqiModelViewNode extends TreeViewNode
{
  private static ImageIcon kpiIcon = CTIcon.getIcon("icon.simpleKqi");
  private static ImageIcon kqiIcon = CTIcon.getIcon("icon.combinedKqi");
  
  public KqiModelViewNode()
  {
    super();
  }
  
  public KqiModelViewNode(Object details)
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
    if (obj instanceof KqiModelValue)
    {
      try
      {
        return ((KqiModelValue) obj).getModelName();
      }
      catch(Exception e)
      {
        // Any exception while reading the name gives this placeholder label, so the exception does
        // not reach the tree rendering.
        return "-Unknown-";
      }
    }
    else if (obj instanceof CachedKQIModel)
    {
      return ((CachedKQIModel) obj).getModelName();
    }
    
    // Any other user object falls back to its own toString.
    return obj.toString();
  } // toString()
  
  public ImageIcon getIcon()
  {
    Object obj = getUserObject();
    if (obj instanceof KqiModelValue)
    {
      // A combined value is also a KqiModelValue, so this nested test is what separates kqiIcon
      // from kpiIcon.
      if (obj instanceof CombinedKqiModelValue)
        return kqiIcon;
      else
        return kpiIcon;
    }
    else if (obj instanceof CachedKQIModel)
    {
      if (((CachedKQIModel) obj).isCombined())
        return kqiIcon;
      else
        return kpiIcon;
    }
    
    // Unrecognised user objects get the simple icon.
    return kpiIcon;
  }
} // class KqiModelViewNode
