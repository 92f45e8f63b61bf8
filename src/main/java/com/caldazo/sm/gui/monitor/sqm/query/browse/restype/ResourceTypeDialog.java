package com.caldazo.sm.gui.monitor.sqm.query.browse.restype;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTListDialog;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/*
 * Searchable Resource Management Resource Types list dialog window
 * 
 */
public class ResourceTypeDialog extends CTListDialog 
{
  // Pointer to the associated TextField
  private CTTextField field = null;
  
  /**
   * Constructor
   * 
   * @param f : the Text Field
   */
  public ResourceTypeDialog(CTTextField f) 
  {
    // The dialog is attached to the desktop frame and made modal below. Loading runs on a
    // background thread so the dialog can show progress while the list is fetched.
    super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), false, false);
    
    // Assign field, modality and selection mode
    field = f;   
    setModal(true);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // Title
    setTitle(SQMBundle.getString("query.dialog.restype.title"));
    // Cell renderer
    setCellRenderer(new ResourceTypeRenderer());
    // Launch collect thread, retrieving list of resource types
    startProgress();
    (new ResourceTypeWorker(this)).start();
    // Center
    center();
  }
  
  /**
   * Add resource types to the dilog, when the thread collected results.
   * 
   * @param resources the collected results
   */
  public void addResourceTypes(List resources) 
  {
    // A null list still stops the progress indicator and shows the status message with a count of
    // 0.
    if (resources != null) 
	{
        // Assign results
    	  Object[] resourcesArray = resources.toArray();
    	  
        initialize(resourcesArray);
    }
    // Set success message
    String tmp = SQMBundle.getString("query.dialog.restype.success");
    tmp = MessageFormat.format(tmp, new Object[] { Integer.valueOf(resources == null ? 0 : resources.size()) });
    setStatus(tmp);
    // Stop progress indicator
    stopProgress();
  }
  
  /**
   * Close the dialog
   */
  public void closeDialog() 
  {
    // The field is written only when the dialog closed with a result and a non-null selection.
    // Cancelling leaves the field unchanged.
    if (result) 
	{
      String tmp = (String)selectedResult();
      if (Trace.isDebug4On())
	  {
		  Trace.debug4("ResourceTypeDialog:selected:" + tmp);    	  
	  }
      if (tmp != null) 
	  {
    	  field.setText(tmp);
      }
    }
    super.closeDialog();
  }
  
  /**
   * The Renderer class for this dialog
   */
  private class ResourceTypeRenderer extends DefaultListCellRenderer 
  {
    /**
     * Empty Constructor
     */
    public ResourceTypeRenderer() {}
    
    /**
     * Renderer method
     * 
     * @param list
     * @param e
     * @param index
     * @param isSelected
     * @param cellHasFocus
     * @return the Component
     */
    public Component getListCellRendererComponent(JList list, Object e, int index, boolean isSelected, boolean cellHasFocus)
    {
      super.getListCellRendererComponent(list, e, index, isSelected, cellHasFocus);
      // Every row uses the same resource type icon and keeps the default text rendering.
      setIcon(CTIcon.getIcon("icon.resourceType"));
      return this;
    }
  }
  
}
