/*
 * Keeps a process-wide registry of breakdown indicator classes, grouped by base class name and
 * keyed within each group by resource name. createClass derives a per-resource clone of a base
 * class, recursing into KQI subordinates, then stores the clone and registers it with the
 * IndicatorClassRegistration component. registerClass files classes that already carry a breakdown
 * resource, and getClass looks them up. Every read and write of the shared map locks on the map
 * itself.
 */
package com.caldazo.sm.sqm.data;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.kpi.KPIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.model.IndicatorClassImpl;
import com.caldazo.sm.sqm.model.IndicatorClassRegistration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BRClassMap {
    /**
     * Maps a base name to its BRData group; each access synchronizes on this map.
     */
    static HashMap data = new HashMap();
    
    /**
     * One group per base name, holding the class that opened it and a map from resource name to
     * breakdown class.
     */
    static class BRData {
        final IndicatorClass baseClass;
        final HashMap map = new HashMap();
        BRData(IndicatorClass baseClass) {
            this.baseClass = baseClass;
        }
    }
    

    /**
     * Files the target under its base name and resource name, replacing any earlier entry for that
     * pair. It returns the group's base class, which is the target only when the target opened the
     * group; a class lacking a base name or breakdown resource is returned unchanged.
     */
    public static IndicatorClass registerClass(IndicatorClass target) {
        String name = target.getBaseName();
        
        Resource res = target.getBreakdownResource();
        if (name == null || res == null) {
            return target;
        }
   
        synchronized (data) {
            BRData br = (BRData)data.get(name);
            if (br == null) {
                br = new BRData(target);
                data.put(name, br);
            }
            br.map.put (res.getName(), target);
            return br.baseClass;
        }
    }
    
    /**
     * Throws if no group exists for the base name, and returns null when the group has no class
     * for this resource's name.
     */
    static IndicatorClass getClass(IndicatorClass base, Resource res) {
        String name = base.getBaseName();
        if (name == null || res == null) {
            return base;
        }
        synchronized (data) {
            BRData br = (BRData) data.get(name);
            if (br == null) {
                throw new RuntimeException("Can't find the template map for " + base + ", template name is <" + name + ">");
            }
            IndicatorClass ic = (IndicatorClass)br.map.get(res.getName());
            
            return ic;
        }
    }
    
    public static IndicatorClass createClass(IndicatorClass base, Resource res) {
        if (base == null ||  res == null) {
            return base;
        }
        if (base.getBreakdownResource() != null) {
            return base;
        }
        Set newSubordinate = new HashSet();
        // KQI: update subordinate classes for BR classes
        if (base instanceof KQIClass) {
            Set s = base.getSubordinateClasses();
            if (s != null) {
                Iterator it = s.iterator();
                while(it.hasNext()) {
                    IndicatorClass ic = (IndicatorClass)it.next();
                    // A subordinate without a breakdown resource type comes back unchanged, so it
                    // is kept as it is.
                    ic = createClass(ic, res);
                    newSubordinate.add(ic);
                }
            }
            
        }
        
        // The group key is the base's full name, which is also the base name given to the clone
        // below, so registerClass and getClass reach the same group.
        String baseName = base.getName();
        // Any base reaching this point must be an IndicatorClassImpl, or the cast throws
        // ClassCastException.
        IndicatorClassImpl ic = (IndicatorClassImpl)base;
        if (ic.getBreakdownResourceType() == null
        ) {
            return base;
        }
        if (!ic.getBreakdownResourceType().equals(res.getResourceType())) {
            throw new RuntimeException("Resource type mismatch: " + baseName);
        }
        synchronized (data) {
            BRData br = (BRData)data.get(baseName);
            if (br != null){
                IndicatorClass ret = (IndicatorClass) br.map.get(res.getName());
                if (ret != null) {
                    return ret;
                }
            }
        }
        ic = (IndicatorClassImpl) ic.clone();
        // For example, base Latency and resource cellA give the name Latency#cellA, stored in
        // group Latency under key cellA.
        ic.setName(baseName + "#" + res.getName());
        ic.setBaseName(baseName);
        ic.setBreakdownResource(res);
        // If no group exists yet, the base opens it; a class already stored for this resource name
        // is replaced by the clone.
        synchronized (data) {
            BRData br = (BRData)data.get(baseName);
            if (br == null) {
                br = new BRData(base);
                data.put(baseName, br);
            }
            br.map.put(res.getName(), ic);
        }
        ComponentManager mgr = ComponentManager.getInstance();
        
        IndicatorClassRegistration reg = (IndicatorClassRegistration) mgr.getImplementation(IndicatorClassRegistration.class);
        try {
            if (ic instanceof KPIClass) {
                reg.registerKPIClass((KPIClass) ic);
            } 
            else {
                // The cloned subordinate set is replaced only when the base was a KQI that had
                // subordinates.
                if (newSubordinate.size() > 0) {
                    ic.setSubordinateClasses(newSubordinate);
                }
                reg.registerKQIClass((KQIClass) ic);
            }
        } catch (Exception ex) {
            CTLogger trace = LoggingManager.getLogger(BRClassMap.class);
            trace.error(ex);
            throw new IllegalStateException("Can't register indicator class: " + ic.getName() + ": " + ex);
        }
        return ic;
    }
}
