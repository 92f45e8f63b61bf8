/*
 * Turns a group's resources, fetched through ResourceService, into table rows holding each
 * resource's user label and description. A null group or an unavailable service yields an empty
 * iterator rather than null.
 */
package com.caldazo.sm.gui.monitor.detail.resource.connection;

import com.caldazo.sm.gui.monitor.detail.resource.table.ResourceTableEntity;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResourceGroupHelper {
	
    public static Iterator format(ResourceGroupValue group) {
        List result = new ArrayList();
        
        if (group != null){
        	// get list of resource
        	ResourceService service = ResourceService.getInstance();
        	List resValueList = (service != null) ? service.getResourceValueListForGroup(group) : null;

        	if (resValueList != null) {
        		// An exception partway through ends the loop but keeps the rows already added, so
        		// a partial list is returned.
        		try {
        			Iterator it = resValueList.iterator();
        			ResourceValue resValue = null;
        			while (it.hasNext()) {
        				resValue = (ResourceValue)it.next();
        				result.add(new ResourceTableEntity(resValue.getUserLabel(), resValue.getDescription())); 
        			}
        		} catch (Exception ex) {
        			ex.printStackTrace();
        		}
        	}
        }
        return result.iterator();
    }
}
