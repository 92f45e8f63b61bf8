/*
 * Lazily creates one shared service holding a resource-management session looked up by fixed
 * names, and answers lookups of single resources, groups and a group's member list through it.
 * Every public lookup first pings the session, and the single-item lookups also need an RTCache
 * instance. Failures are logged through Trace and reported as null or an empty list rather than
 * thrown, except for null arguments to the single-item lookups.
 */
package com.caldazo.sm.gui.monitor.detail.resource.connection;

import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSession;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.util.ArrayList;
import java.util.List;

public final class ResourceService {

    private static ResourceService instance = null;
    /**
     * isSessionActive treats a null session as inactive, so every lookup returns its empty result
     * instead of failing.
     */
    ResourceManagementSession sessionResource = null;

    /**
     * Default private constructor
     * @throws OMIllegalArgumentException 
     * @throws OMIllegalStateException 
     * @throws ObjectNotFoundException 
     */
    private ResourceService() throws ObjectNotFoundException, OMIllegalStateException, OMIllegalArgumentException { 
        SessionLocator locator = SessionLocatorImpl.getSessionLocator();
        sessionResource = (ResourceManagementSession) 
							locator.lookupSession("RESOURCES", "Management", "Default");
    }

    /**
     * Get single instance of the resource service. May return null.
     */
    public static ResourceService getInstance() {

        if (instance == null) {
            try {
                // A failed construction leaves instance null, so the next getInstance call retries
                // the lookup instead of caching the failure.
                instance = new ResourceService();
            } catch (Exception ee) {
                Trace.error(ee);
                instance = null;
            }
        }
        
        return instance;
    }
    
    /**
     * Gets the ResourceValue for this resource
     * @param resource
     * @param resourceType
     * @param resourceLevel
     * @return ResourceValue
     * @throws IllegalArgumentException
     */
    public ResourceValue getResourceValue(String resource, String resourceType, String resourceLevel){
    	ResourceValue value = null;
    	// These checks come before the argument check, so null arguments with an inactive session
    	// return null instead of throwing.
    	if (!isSessionActive() || (RTCache.getInstance() == null)){
    		return value;
    	}
    	   	
    	// resourceLevel is not checked and may be passed on as null.
    	if((resource != null) && (resourceType != null)) { 
    	    try {
    	    	value = sessionResource.getResource(resource, resourceType, resourceLevel);
    		}
    	    catch(OMException ex) {
    	    	Trace.error(ex);
    	    	value = null;
    	    }

    	} else { 
    		throw new IllegalArgumentException("null parameters");
    	}
    	
    	return value;
    }
    
    
    /**
     * Gets the ResourceGroupValue for this resource
     * @param resource
     * @param resourceType
     * @param resourceLevel
     * @return ResourceGroupValue
     * @throws IllegalArgumentException
     */
    public ResourceGroupValue getResourceGroupValue(String resource, String resourceType, String resourceLevel){
    	
    	ResourceGroupValue rgValue = null;
    	if ((!isSessionActive()) || (RTCache.getInstance() == null)){
    		return rgValue;
    	}

    	if((resource != null) && (resourceType != null)) { 
    	    try {
    	    	rgValue = sessionResource.getResourceGroup(resource, resourceType, resourceLevel);
    		}
    	    catch(OMException ex) {
    	    	Trace.error(ex);
    	    	rgValue = null;
    	    }

    	} else { 
    		throw new IllegalArgumentException("null parameters");
    	}
    	
    	return rgValue;
    }
    

    /**
     * Gets the ResourceValue list for this group.
     * The resource iterator is released after use.
     * @param group 
     * @return List
     */
    public List<ResourceValue> getResourceValueListForGroup(ResourceGroupValue group){
        ArrayList<ResourceValue> result = new ArrayList<ResourceValue>();
        // An inactive session gives an empty list, not null.
        if (!isSessionActive()){
            return result;
        }        
        ResourceIterator iter = null;
        try {
            iter = sessionResource.getResourcesForResourceGroup(group);
            ResourceValue[] array  = null;
            // Batches are requested 400 at a time until an empty batch comes back; for example,
            // batches of 400, 400 and 100 take a fourth call to get the empty batch that ends the
            // loop.
            do{
                array = iter.getNext(400);
                for(int i=0; i < array.length; i++){
                    ResourceValue resValue = array[i];
                    result.add(resValue);
                }
            }while(array.length!= 0);          
            
	    } catch (Exception ex) {
	    	Trace.error(ex);
	    } finally {
	        // The iterator is released whether or not reading failed, and a failing release is
	        // only logged, so the list is still returned.
	        try {
	            if (iter != null){
	                iter.release();
	            }
	        } catch (Exception ex) {
	            Trace.error(ex);
	        }
	        iter = null;
	    }
    
    	return result;
    }
    
    /**
     * Test if the session is active on the ResourceService by pinging it.
     * 
     * @return boolean flag
     */
    private boolean isSessionActive(){
        if (sessionResource == null){
            return false;
        }
        // The ping result decides activity, and it runs on every public lookup call, not once.
        return sessionResource.ping();
    }
}
