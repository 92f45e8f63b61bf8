package com.caldazo.sm.sqm.resource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Registers aliases that could not be resolved, per resource type, counting
 * the incidents of each, so that they can be traced after a batch run.
 */
public class UnresolvedAliasRegister{

    //a single alias info object
    private class AliasInfo{
        private String alias          = null;
        private int    numIncidents   = 0;
        private AliasInfo(String alias){
            this.alias          = alias;
            numIncidents        = 1;
        }
        
        private void incrementIncidents(){
            numIncidents++;
        }
        
        private int getIncidentCount(){
            return numIncidents;
        }
        
        private String getAlias(){
            return alias;
        }
    }

    private class ResourceTypeHelper{
        private HashMap aliasMap = null;
        /**
         * Keyed by alias string, so the same alias for a different resource type is counted
         * separately under its own helper.
         */
        private String  resourceType = null;
        private ResourceTypeHelper(String resourceType){
            aliasMap          = new HashMap(25);
            this.resourceType = resourceType;
        }
        
        private void addAlias(AliasInfo alias){
            if(alias == null) return;
            if(aliasMap == null) return;
            aliasMap.put(alias.getAlias(), alias);
        }
        
        private AliasInfo lookupAlias(String alias){
            if(alias == null) return null;
            if(aliasMap == null) return null;
            AliasInfo info = null;
            Object o       = aliasMap.get(alias);
            if (o!=null) info = (AliasInfo)o;
            return info;
        }

        private void clearAliases(){
            aliasMap.clear();
        }
        
        private void traceAliases(CTLogger category){
            if(category==null) return;
            if(aliasMap==null) return;
            if(aliasMap.size()>0){
                Iterator it     = aliasMap.values().iterator();
                int aliasMapSize  = aliasMap.size();
                // The alias count is passed as a string, while each incident count below is passed
                // as an Integer.
                Object[] array = {resourceType, ""+aliasMapSize};
                category.warn(12, array);
                Object[] array2;
                while (it.hasNext()){
                    AliasInfo info = (AliasInfo)it.next();
                     array2 = new Object[]{info.getAlias(), resourceType, new Integer(info.getIncidentCount()) };
                     category.warn(11, array2);
                }
            }
        }

    }
    
    /**
     * Counts aliases registered, plus every rejected attempt once the limit is reached, so a value
     * above MAXALIASES means some aliases were dropped.
     */
    private int aliasCount = 0;
    private int getAliasCount(){return aliasCount;}
    private int incAliasCount(){aliasCount++; return aliasCount;}
                            
    private HashMap resourcTypeHelpers = null;   
    private CTLogger category  = null;
    private String batchName   = null;
    private static final int MAXALIASES = 3000; //max to track!!!
    
    public  UnresolvedAliasRegister(){
        resourcTypeHelpers = new HashMap(10);
        category      = LoggingManager.getLogger(getClass());
        // Called after the map is created, because clearAliases dereferences it; this also resets
        // the count and the batch name to "".
        clearAliases(); //sets name to ""
    }

    
    /**
     * Registers a resource type/alias pair.   Please pass arg values
     * that are not null.  This class will ignore null entries.
     */
    public void registerAlias(String resourceType, String alias){
        if(resourceType==null) return;
        if(alias==null) return;
        if(resourcTypeHelpers ==null) return;

        ResourceTypeHelper helper   = null;
        Object o                    = resourcTypeHelpers.get(resourceType);
        if(o==null){
           // With the limit reached, a new resource type gets no helper and the attempt is counted
           // only; aliases already tracked under existing types still have their incidents
           // increased.
           if(getAliasCount()<MAXALIASES){
            helper = new ResourceTypeHelper(resourceType);
            resourcTypeHelpers.put(resourceType, helper);
            } else incAliasCount();
        }else helper = (ResourceTypeHelper)o;
        
        if(helper!=null){
            AliasInfo info = helper.lookupAlias(alias); //means we've seen this alias before
            // Repeat sightings only increase the incident count and do not add to aliasCount, so
            // the limit applies to distinct aliases.
            if(info!=null) info.incrementIncidents();
            else           {//first time
                if(getAliasCount()<MAXALIASES){
                    info = new AliasInfo(alias);
                    helper.addAlias(info);
                    incAliasCount();
                } else incAliasCount();
            }
      }
    }
    
    /**
     * Can be called to reset the list of unresolved aliases.
     */ 
    public void clearAliases(){
        resourcTypeHelpers.clear();
        aliasCount     = 0;
        batchName = "";
    }
    
    /**
     * Traces the unique aliases that were registered with this register, along with their
     * resource type and number of incidents.
     * If no aliases were registered, this function returns without any action.  If the
     * maximum number of tracked aliases was exceeded, that maximum is reported instead of
     * the alias count.
     */
    public void traceAliases(){
        if (category==null)            return;
        if (resourcTypeHelpers==null)  return;
        if (getAliasCount()==0)        return;
        
        // Past the limit, the log shows MAXALIASES, not the inflated count, and uses a different
        // message.
        if (getAliasCount()>MAXALIASES){
            Object[] array = {batchName, ""+MAXALIASES};
            category.warn(14, array);
        } else  {
            Object[] array = {batchName, ""+getAliasCount()};
            category.warn(13,array);
        }
        Iterator it = resourcTypeHelpers.values().iterator();
        while (it.hasNext()){
            ResourceTypeHelper helper = (ResourceTypeHelper)it.next();
            helper.traceAliases(category);
        }
   }

    public void setBatchName(String batchName){
        // Null is stored as "" so the trace messages never show a null batch name.
        if(batchName==null) batchName = "";
        this.batchName = batchName;
    }    
}
