package com.caldazo.sm.gui.monitor.sqm.query.browse.restype;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSession;
import com.caldazo.sm.rm.om.query.QueryForAll;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ResourceTypeService 
{
  private static ResourceTypeService instance = null;
  // The management session
  private RTManagementSession session = null;
  // The Map of <Key, name> of resources
  private Map resources = new HashMap();
  
  private ResourceTypeService() {}
  
  /**
   * Get ResourceTypeService
   * 
   * @return the ResourceTypeService
   */
  public static ResourceTypeService getInstance()
  {
    // This lazy singleton is not synchronized, so two threads calling it at the same time could
    // each create an instance.
    if (instance == null) 
	{
    	instance = new ResourceTypeService();
    }
    return instance;
  }
  
  /**
   * Refresh management session
   * 
   * @return an indication on session creation
   */
  private synchronized boolean refreshConnection() 
  {
    // Try 5 times to reconnect
    for (int i = 0; i < 5; i++) 
	{
      try 
	  {
    	  // Get session locator
          SessionLocator locator = SessionLocatorImpl.getSessionLocator();
          // Lookup a RT Management session
          session = (RTManagementSession)locator.lookupSession("RESOURCETYPE", "Management", "DEFAULT");
          if (session != null)
          {
            break;
          }
      }
      catch (OMException ex) 
      {
        session = null;
      }
    }
    if (session == null)
	{
	      return false;               
	} 
	else
	{
	      return true;    
	}
  }
  
  /**
   * Get the map of resource type keys to resource type names
   * 
   * @return the map of resource type keys to names
   */
  public Map getResourceTypes() 
  {
    // Clear key set
	resources = new HashMap();
    // Declare iterator
    EntityValueIterator iterator = null;
    // Test validity of the connection
    if (null == session && !refreshConnection())
	{
		return resources;  
	}
    // From here the session is valid
    try 
	{
      try 
	  {
    	  // Get Query value
    	  QueryValue query = session.makeQueryValue(QueryForAll.class.getName());
          // Query management session
          iterator = session.queryEntityValues(query, null);
      }
      catch(OMException iae) 
      {
        session = null;
      }
      catch(Exception ex) 
      {
        session = null;
      }
      try 
	  {
        if(iterator != null)
		{
        	EntityValue[] array = null;
            // Results are fetched in batches of up to 400 until an empty batch comes back. The map
            // key is the primary key as a string and the value is the USERLABEL.
            do 
            {
            	array = iterator.getNext(400);
                for(int i = 0; i < array.length; i++)
                {
                	ResourceTypeValue value = (ResourceTypeValue)array[i];
               
                    // Get the user label from the resource type
                    String name  = (String)value.getAttributeValue("USERLABEL");
                    String key = value.getEntityKey().getPrimaryKey().toString();
                    resources.put(key, name);
                }
            } 
            while (array.length != 0);
        }
      } 
      catch(RemoteException rmex) 
      {
        session = null;
    
	  }
      catch(OMIllegalStateException exception) 
      {
        session = null;
        
      }
      catch(Exception exception) 
      {
        session = null;
      }
    } 
    finally 
	{   
		// The iterator is always released; a failure while releasing it is ignored.
		if (iterator != null)
		{
			try 
			{
				iterator.release();
			}
			catch (Exception exception) 
			{       } 
			iterator = null;      
		}
	}    
    return resources;
  }
  
  public static void main(String[] argsp) 
  {
	  getInstance().getResourceTypes();
  }
  
/**
 * Get a resource key matching to a given name
 * 
 * @param resourceName the resource type user label. 
 * 
 * @return the Resource type key if found, null otherwise
 */  
  public Object resolveName(String resourceName)
  {
	  // An empty map triggers a fetch, so a server with no resource types is queried on every
	  // call.
	  if(resources.size() == 0)
	  {
		  getResourceTypes();
	  }
	  
      Iterator iterator = resources.keySet().iterator();
      Object result = null;
      while (iterator.hasNext()) 
	  {
		  Object key = iterator.next();
		  Object tmp = resources.get(key);
		  // This is a linear search by label. With duplicate labels, the key returned depends on
		  // HashMap order, and a null label throws.
		  if(tmp.equals(resourceName))
		  {
			  result = key;
			  break;
		  }
      }	      

      return result;
  }
  
  /**
   * Get a resource name matching to a given key
   * 
   * @param key the resource type key. 
   * 
   * @return the resource type name if found, null otherwise
   */    
  public String resolveKey(Object key)
  {
	  if(resources.size() == 0)
	  {
		  getResourceTypes();
	  }
	  
	  return (String)resources.get(key);
  }
  
}
