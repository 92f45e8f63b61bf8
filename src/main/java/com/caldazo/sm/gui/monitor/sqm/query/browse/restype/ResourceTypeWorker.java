/*
 * Loads resource type names off the event thread and hands them to the ResourceTypeDialog that
 * starts this worker from its constructor. Only the map's values, the names, are passed on; the
 * keys are dropped.
 */
package com.caldazo.sm.gui.monitor.sqm.query.browse.restype;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public final class ResourceTypeWorker extends Thread 
{
  protected ResourceTypeDialog dialog = null;
  
  /**
   * Constructor
   * 
   * @param rt ResourceTypeDialog
   */
  protected ResourceTypeWorker(ResourceTypeDialog rt) 
  {
    setName("Resource type thread");
    
    dialog = rt;
    
    setPriority(Thread.NORM_PRIORITY);
  }
  
  /**
   * Collect the resource type names and hand them to the dialog on the event thread
   */
  public void run() 
  {
	List result = new ArrayList();
    ResourceTypeService service = ResourceTypeService.getInstance();
    if (service != null) 
    {
      Map resourcesMap = service.getResourceTypes();
      if (resourcesMap != null) 
      {
        result.addAll(resourcesMap.values());
      }
    }
    try 
    {
      // invokeAndWait runs the dialog update on the Swing event thread and blocks this worker
      // until it finishes. An empty list is still delivered, so the dialog stops its progress
      // indicator even when no types were found.
      SwingUtilities.invokeAndWait(new AddResourceTypes(result));
    } 
    catch (Exception ee) 
    {
      ee.printStackTrace();
    }
  }
  
  class AddResourceTypes implements Runnable 
  {
    private List types = null;
    
    AddResourceTypes(List result) 
    {
      types = result;
    }
    
    public void run() 
    {
      ResourceTypeWorker.this.dialog.addResourceTypes(types);
    }
  }
}
