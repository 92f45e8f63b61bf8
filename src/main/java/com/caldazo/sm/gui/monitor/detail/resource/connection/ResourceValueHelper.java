/*
 * Builds the labelled rows of a resource detail table: each getter pairs a ResourceBundle label
 * with one attribute of a ResourceValue in a ResourceTableEntity, and format collects six of them
 * in display order. Getters other than getAliases catch every exception, so a failing attribute,
 * or a null resource, gives a row with a null value instead of an error.
 */
package com.caldazo.sm.gui.monitor.detail.resource.connection;

import com.caldazo.sm.gui.monitor.detail.resource.ResourceBundle;
import com.caldazo.sm.gui.monitor.detail.resource.table.ResourceTableEntity;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResourceValueHelper {
    
    /**
     * Private default constructor to prevent instantiation.
     */
    private ResourceValueHelper() { super(); }
    
    public static ResourceTableEntity getAliases(ResourceValue resource){
        List tmp = new ArrayList();
        // This call is outside the try, so a null resource throws NullPointerException here,
        // unlike the other getters.
        List aliasList = resource.getAliases();
        
        try {
            if (aliasList != null) {
                Iterator it = aliasList.iterator();
                AliasContent content = null;
                String alias = null;
                // Null entries are skipped and repeated aliases are kept once in first-seen order,
                // so aliases A, B, A give [A, B]. An exception mid-loop keeps the aliases
                // collected so far.
                while (it.hasNext()) {
                	content = (AliasContent)it.next();
                	if(content!=null){
                		alias = content.getResourceAlias();
                		if(!tmp.contains(alias)){
                			tmp.add(alias);
                		}	
                	}
                }
            }
        } catch (Exception ex) {}

        return new ResourceTableEntity(ResourceBundle.getString("resource.aliases"), tmp); 
        
    }
    
    public static ResourceTableEntity getCreationDate(ResourceValue resource){

        Object tmp = null;
        try { tmp = resource.getCreationDate(); } catch (Exception e){}
        
        return new ResourceTableEntity(ResourceBundle.getString("resource.creationdate"), tmp);

    }
    
    public static ResourceTableEntity getCreator(ResourceValue res){

        Object tmp = null;
        try { tmp = res.getCreator(); } catch (Exception e){}
        
        return new ResourceTableEntity(ResourceBundle.getString("resource.creator"), tmp);

    }
    
    public static ResourceTableEntity getDescription(ResourceValue resource){

        Object tmp = null;
        try { tmp = resource.getDescription(); } catch (Exception e){}
        
        return new ResourceTableEntity(ResourceBundle.getString("resource.description"), tmp);

    }

    public static ResourceTableEntity getGI(ResourceValue resource){

        Object tmp = null;
        try { tmp = resource.getGI(); } catch (Exception e){}
        
        // A missing GI, whether null or failed to read, is shown as the localized no-GI text, so
        // the row shows text instead of an empty value.
        if (tmp == null){
        	tmp = new String(ResourceBundle.getString("resource.nogi"));
        }
        
        return new ResourceTableEntity(ResourceBundle.getString("resource.gi"), tmp);

    }
    
    /**
     * format does not call this getter, so its default rows leave out the filter.
     */
    public static ResourceTableEntity getResourceFilter(ResourceValue resource){

        Object tmp = null;
        try { tmp = resource.getResourceFilter(); } catch (Exception e){}
        
        return new ResourceTableEntity(ResourceBundle.getString("resource.filter"), tmp);

    }

    
    public static ResourceTableEntity getUserLabel(ResourceValue resource){

        Object tmp = null;
        try { tmp = resource.getUserLabel(); } catch (Exception e){}
        
        return new ResourceTableEntity(ResourceBundle.getString("resource.name"), tmp);

    }
    
    public static Iterator format(ResourceValue resource) {
        // A null resource returns null rather than an empty iterator, unlike
        // ResourceGroupHelper.format, so callers must check it.
        if (resource == null){
            return null;
        }
        
        ArrayList list = new ArrayList();
        
        // Row order is name, aliases, creation date, creator, description, GI.
        list.add(getUserLabel(resource));
        list.add(getAliases(resource));
        list.add(getCreationDate(resource));
        list.add(getCreator(resource));
        list.add(getDescription(resource));
        list.add(getGI(resource));
        
        return list.iterator();

    }
    
}
