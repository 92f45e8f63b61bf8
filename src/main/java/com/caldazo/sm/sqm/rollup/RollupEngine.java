/*
 * Accumulates indicator values into coarser resource groupings for each registered indicator
 * class, then publishes the totals. add registers a class with its aggregation algorithm and its
 * target rollup levels. processKPI and processComputation fold each incoming value into every
 * target's per-resource map, first mapping the resource tuple up the hierarchy. flush publishes
 * the accumulated entries for one dependency level to the KQISnapshotBus, writes child-to-parent
 * drilldown links when enabled, and clears the maps. processStartOfBatch must run before flush,
 * because flush reads the stored batch.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.kqims.om.kqi.KQISnapshot;
import com.caldazo.sm.kqims.om.kqi.KQIValidator;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.resource.ResourceWrap;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.indicmgmt.kpi.KPIImpl;
import com.caldazo.sm.sqm.messaging.KQISnapshotBus;
import com.caldazo.sm.sqm.model.IndicatorClassImpl;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.shared.component.KPISubscriber;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;
import com.caldazo.sm.sqm.util.UidGenerator;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RollupEngine implements KPISubscriber {
    /**
     * Finds the group a resource belongs to at a higher rollup level; used by processTarget and by
     * the drilldown in flush.
     */
    private final ResourceManagerFacade facade  = ResourceManagerFacade.getInstance();
    /**
     * One subscriber per registered indicator class, filled by add; a class with no entry is
     * ignored by processKPI and processComputation.
     */
    private final HashMap<IndicatorClass, RollupSubscriber> icMap = new HashMap<IndicatorClass, RollupSubscriber>();
    private final CTLogger           trace             = LoggingManager.getLogger(RollupEngine.class);
    private final UidGenerator uidGenerator      = UidGenerator                      .getInstance();
    private final KQISnapshotBus kqiSnapshotBus;
    /**
     * Set by processStartOfBatch; flush dereferences it, so it must not be null when entries are
     * pending.
     */
    private BatchData batch;
    /**
     * Passed unchanged to persistDrilldown for leaf targets.
     */
    private Integer terminalType = TERMINAL;

    /**
     * RESOURCE is the type given to every RollupDrilldownSnapshot built in this class.
     */
    static Integer TERMINAL = 0;
    static Integer RESOURCE = 2;

    public RollupEngine(KQISnapshotBus bus) {
	kqiSnapshotBus = bus;
    }
    public void setTerminalType(Integer type) {
	terminalType = type;
    }
    public void processEndOfBatch() {
    }

    /**
     * Publishes and then discards every entry accumulated since the last flush, for subscribers
     * whose rollup classes have the given dependency.
     */
    public void flush(int dependency) {
	Date now = new Date();
	ROLLUP:
	for(RollupSubscriber subscriber :icMap.values()) {
	    for(int i=0;i<subscriber.targets.length;i++) {
		RollupTarget t = subscriber.targets[i];
		// add gives every target of a subscriber the same dependency (source dependency + 1), so
		// the first target decides for the whole subscriber; skipping also leaves its maps
		// uncleared until a flush with the matching dependency.
		if(t.rollupKqiClass.getDependency() != dependency) continue ROLLUP;  
		Integer rollupId = t.level.getId();
		for(Map.Entry<ResourceWrap, ComputationData> entry:t.snapshotMap.entrySet()){
		    ResourceWrap rw = entry.getKey();
		    Resource[] res = rw.getResources();
		    ComputationData c = entry.getValue();
		    Integer tzId = null; //TO DO get this right

                    Double value = c.value;
		    Double weight = c.weight; 
		    // An invalid aggregated value falls back to the class default; with no default, the
		    // entry is not published and gets no drilldown.
		    if(!KQIValidator.isValidValue(value)) {
			if(t.rollupKqiClass.getDefaultValue() == null) {
			   if(trace.isDebug3On())
			        trace.debug3("Skip publishing rolled up "+subscriber.modelName+":"+rw.toString()+" value="+c.value +" weight="+c.weight);
		           continue;
			} else {
			   value = t.rollupKqiClass.getDefaultValue();
			}
	            }
		    // An invalid weight is published as 0 rather than dropping the entry.
		    if(!KQIValidator.isValidValue(weight))  { 
		       weight = 0d;
		       if(trace.isDebug3On())
		          trace.debug3("Set weight to 0 for "+subscriber.modelName+":"+rw.toString()+" value="+c.value +" weight="+c.weight);
		    }
                    // Reuses the entry's pkuid, so drilldown links written below and by leaf
                    // children refer to this published snapshot.
                    IndicatorSnapshotDetails is = new IndicatorSnapshotDetails(new KPIImpl(t.rollupKqiClass,res), c.getPkuid());
                    is.setBatch(batch);
                    is.setTimeInterval(batch.getTimeInterval());
		    is.setValue(value);
		    is.setWeight(weight);
		    is.setAccuracy(c.getAccuracy(subscriber.type));
		    // A negative TZ index means the resource tuple has no timezone-bearing component.
		    if(subscriber.resourceType.getTZIndex() >= 0) {
			TimeZone tz = res[subscriber.resourceType.getTZIndex()].getTimezone();
			if(tz != null)
			   is.setTimezone(tz.getID());
		    }
		    if(trace.isDebug4On())
		       trace.debug4("Publishing "+is.toString());
		    kqiSnapshotBus.processKPI(is);
		    // Parent links are only built for targets that are a lower level in some configured
		    // drilldown path.
		    if(t.parents == null || !subscriber.hasDrilldown) continue;
		    for(int p=0;p<t.parents.length;p++) {
			// Copy so that replacing components for this parent keeps res intact for the next
			// parent and for the snapshot.
			Resource[] r = res.clone();
			RollupTarget next = subscriber.targets[t.parents[p]];
		        int j = 0;
			// Components whose level is the same in child and parent keep the child's resource;
			// only components that differ are mapped up.
			while(j <t.targetLevels.length) {
			    if(t.targetLevels[j].getId() != next.targetLevels[j].getId()) {
			       // level 100 denotes the "total" level of the resource type
			       if(next.targetLevels[j].getLevel() == 100 ) {
				  r[j] = res[j].getResourceType().getTotalResource();      	
			       } else {
 			          r[j] = facade.getHierarchicalGroup(res[j], t.targetLevels[j], next.targetLevels[j]);   
			          if(r[j] == null) {
			             if(trace.isDebug3On())
				        trace.debug3("Could not find "+next.targetLevels[j].getName()+" for "+t.targetLevels[j].getName()+":"+res[j]+", skipping drilldown");
				     // Leaving early makes j smaller than the length, which is the signal checked
				     // below to skip this parent.
				     break;
			          }
				}	
			    }  
			    j++;
			}
			if(j < t.targetLevels.length) continue;
		        ResourceWrap rrw = new ResourceWrap(r);
		        // The parent's map is still filled at this point because maps are only cleared
		        // after all targets of the subscriber are processed.
		        ComputationData parent = next.snapshotMap.get(rrw);
			if(parent == null) {
			   if(trace.isDebug3On())
			      trace.debug3("Could not find parent for "+t.level.getName()+":"+rw.toString()+" => "+rrw.toString());
			   continue;
		        } else  if(subscriber.hasDrilldown) {
			   if(trace.isDebug4On())
		              trace.debug4("Drilldown rolled up "+subscriber.modelName+":"+rw.toString()+" => "+rrw.toString());
			   // Links this child entry's pkuid to the parent entry's pkuid.
			   RollupDrilldownSnapshot snapshot = new RollupDrilldownSnapshot(c.pkuid, RESOURCE);
			   snapshot.setSnapshotKey(c.pkuid);
			   snapshot.setParent_SnapshotKey(parent.pkuid);
			   snapshot.setBatch(batch);
			   snapshot.setCalculationTime(now);
			   snapshot.setModelName(subscriber.modelName);
			   snapshot.setRollupId(rollupId);
			   snapshot.setTimeZone(tzId);
			   snapshot.setResource(res);
			   snapshot.setValue(value);
			   snapshot.setWeight(weight);
			   snapshot.setAccuracy(c.getAccuracy(subscriber.type));
		           kqiSnapshotBus.persistDirect(snapshot);
			}
		    } 
		}
	    }
	    // Clearing must wait until every target has been published, since drilldown above reads
	    // the maps of parent targets.
	    for(int i=0;i<subscriber.targets.length;i++) {
		subscriber.targets[i].snapshotMap.clear();
	    }
	}
    }

    public void processStartOfBatch( BatchData batchData ) {
	batch = batchData;
    }


    /**
     * Same accumulation as processKPI, but the input is a ComputationResult; for leaf targets the
     * drilldown snapshot is persisted directly with the result's own pkuid and timezone.
     */
    void processComputation(IndicatorClass ic, String modelName, ComputationResult res) {
	RollupSubscriber subscriber = icMap.get(ic);
	if(subscriber == null) return;
	for(int i=0;i<subscriber.targets.length;i++) {
	     ComputationData c = processTarget(subscriber, subscriber.targets[i], res.value, res.weight, res.accuracy, res.rw.getResources());
	     if(c == null) continue;
	     if(subscriber.targets[i].isLeaf && subscriber.hasDrilldown) {
	        RollupDrilldownSnapshot s = new RollupDrilldownSnapshot(res.pkuid, RESOURCE);
	        s.setSnapshotKey(res.pkuid);
	        s.setParent_SnapshotKey(c.pkuid);
	        s.setBatch(batch);
	        s.setCalculationTime(new Date());
	        s.setModelName(modelName);
	        s.setRollupId(ic.getRollupLevel().getId());
	        s.setTimeZone(res.tz);
	        s.setResource(res.rw.getResources());
	        s.setValue(res.value);
	        s.setWeight(res.weight);
	        kqiSnapshotBus.persistDirect(s);
	     } 
        }
    }

    /**
     * Maps each resource component from the source level to the target level, then adds the value
     * to that target's entry. Equal level ids keep the resource, level 100 uses the type's total
     * resource, and anything else asks the facade for the hierarchical group. Returns null, adding
     * nothing, when a group is missing.
     */
    private ComputationData processTarget(RollupSubscriber subscriber, RollupTarget t, double value,double weight, float accuracy, Resource[] res) {
	Resource[] r = new Resource[res.length];
	RollupLevel[] source = subscriber.sourceLevels;
	int j = 0;
	while(j <res.length) {
	  if(t.targetLevels[j].getId() == source[j].getId()) {
	     r[j] = res[j];
	  } else if(t.targetLevels[j].getLevel() == 100) {
    	     r[j] = res[j].getResourceType().getTotalResource();
          } else {
	     r[j] = facade.getHierarchicalGroup(res[j], source[j], t.targetLevels[j]);       
	     if(r[j] == null) {
		if(trace.isDebug3On())
		   trace.debug3("Could not find "+t.targetLevels[j].getName()+" for "+source[j]+":"+res[j]+", skipping snapshot");
		return null; // resource for rollup not found => no snapshot
	     }
	 }
	 j++;
      }
      ResourceWrap rw = new ResourceWrap(r);
      // Entries are matched by the mapped resource tuple, so many source resources in one group
      // share one ComputationData.
      ComputationData c = t.snapshotMap.get(rw);
      if(c == null) {
         // The first value for a group creates the entry with a fresh key, which later becomes the
         // published snapshot's pkuid.
         c = new ComputationData(uidGenerator.generateKey(), value, weight, accuracy);
         t.snapshotMap.put(new ResourceWrap((Resource[])r.clone()), c);
      } else { 
         // Later values are combined using the subscriber's aggregation algorithm.
         c.aggregate(subscriber.type,  value, weight, accuracy);
      }
      if(trace.isDebug4On())
         trace.debug4("Rolling up "+subscriber.modelName+":"+new ResourceWrap(res).toString()+" value = "+value+" weight= "+weight+" acc= "+accuracy+" to "+rw.toString()+" value="+c.value+" weight="+c.weight+" acc="+    c.getAccuracy(subscriber.type)); 
      return c;
    }
 
    /**
     * Entry point for indicator snapshots; feeds the value to every target of the class's
     * subscriber.
     */
    public void processKPI(IndicatorSnapshot snapshot) {
	IndicatorClass ic = snapshot.getIndicator().getIndicatorClass();
	RollupSubscriber subscriber = icMap.get(ic);
	if(subscriber == null) return;
        double value = snapshot.getValue().doubleValue();
        // A snapshot without a weight counts with weight 1.
        double weight = snapshot.getWeight() == null ? 1d : snapshot.getWeight().doubleValue();
        Resource[] res = snapshot.getIndicator().getResource();
	float accuracy = snapshot.getAccuracy();
	for(int i=0;i<subscriber.targets.length;i++) {
	    ComputationData c = processTarget(subscriber, subscriber.targets[i], value, weight, accuracy, res);
	    if(c == null) continue;
	    // Only the first level of a drilldown path links the incoming snapshot to its rolled-up
	    // entry; higher links are written by flush.
	    if(subscriber.targets[i].isLeaf && subscriber.hasDrilldown) 
	       kqiSnapshotBus.persistDrilldown(snapshot.getSnapshotKey(), c.pkuid, subscriber.modelName, res, value, weight, accuracy, snapshot, terminalType);
        }
	 
    }
    /**
     * Returns the index of the target whose level id matches, or -1 when there is none.
     */
    private int getTarget(RollupSubscriber s, int level) {
	for(int i=0;i<s.targets.length;i++) {
	    if(s.targets[i].level.getId() == level) return i;
	}
	return -1;
    }
    /**
     * Stops at the first subscriber with the model name and returns null if it has no target at
     * that level, even if a later subscriber would.
     */
    public RollupKQIClass findIndicatorClass(String name, RollupLevel rollupLevel) {
	for(RollupSubscriber s :icMap.values()) {
	    if(s.modelName.equals(name)) {
	       for(int i=0;i<s.targets.length;i++) {
		  if(s.targets[i].level.getId() == rollupLevel.getId())
		     return s.targets[i].rollupKqiClass;
	       }
	       return null;
	    }
	}
	return null;
    }

    /**
     * Builds a subscriber for the class and registers it in icMap only if every check passes; an
     * early return leaves the class unregistered.
     */
    public void add(IndicatorClassImpl ic,  SimpleKqiModelValue model,  RollupFormula rollupFormula) {
        if(trace.isDebug3On())
           trace.debug3("Adding rollup KQI: "+model.getModelName()+", formula="+rollupFormula.getValueFormula()+", drilldown="+rollupFormula.isWithDrilldown());

	RollupSubscriber s = new RollupSubscriber();
	s.resourceType = ic.getResourceType(); 
	// With several base resource types, each resource component has its own level; otherwise the
	// tuple has one component at the class's level.
	s.sourceLevels = s.resourceType.getBaseResourceTypes().length > 1 ? ic.getRollupLevel().getBaseLevels() : new RollupLevel[] {ic.getRollupLevel()};
	s.hasDrilldown = rollupFormula.isWithDrilldown();
	s.modelName = model.getModelName();
	s.modelPKUID = ic.getModelPKUID().toString();
	// A non-empty XML value formula takes precedence over the SQL formula.
	if(rollupFormula.getValueFormula() != null && rollupFormula.getValueFormula().length() > 0) 
	   s.type = AggregationAlgorithm.getByXML(rollupFormula.getValueFormula());
	else 
	   s.type = AggregationAlgorithm.getBySql(rollupFormula.getSqlValueFormula());
	s.persisted = model.extractPersistenceInfo().getIsPersisted(); 
	// Drilldown needs persisted snapshots, so it is turned off, with an error logged, when the
	// model is not persisted.
	if(!s.persisted && s.hasDrilldown) {
	   trace.error(11, new Object[] {s.modelName});
	   s.hasDrilldown = false;
	}
	s.promoted = model.isPromoted();
	// only these aggregation algorithms can be rolled up
	switch(s.type.getOrdinal()) {
           case  1:
           case  3: 
           case  4:
           case  5:
           case  8: 
           case  10: break;
	default: 	
		trace.error(1, new Object[] {ic.getName(), rollupFormula.getValueFormula()});
		return;
	}
 	// One target per distinct level id across all rollup paths.
 	int[] path = rollupFormula.getDistinctRollupLevelIds();
	s.targets = new RollupTarget[path.length];
	for(int i=0;i<path.length;i++) {
	     s.targets[i] = new RollupTarget();
	     s.targets[i].level = s.resourceType.findRollupLevelById(path[i]);
	     // An unknown level id logs error 2 and abandons registration.
	     if(s.targets[i].level == null) { 
		trace.error(2, new Object[] {ic.getName(), Integer.valueOf(path[i])});
		return;
	     }
	     s.targets[i].targetLevels = s.resourceType.getBaseResourceTypes().length > 1 ?  s.targets[i].level.getBaseLevels() :  new RollupLevel[] { s.targets[i].level };
	     s.targets[i].rollupKqiClass = new RollupKQIClass();
	     s.targets[i].rollupKqiClass.setName(ic.getName());
	     s.targets[i].rollupKqiClass.setRollupLevel(s.targets[i].level);
	     s.targets[i].rollupKqiClass.setResourceType(s.resourceType);
	     s.targets[i].rollupKqiClass.setPersisted(s.persisted);
	     s.targets[i].rollupKqiClass.setPromoted(s.promoted);
	     s.targets[i].rollupKqiClass.setModelPKUID(ic.getModelPKUID());
	     // One higher than the source class, so flush(source dependency + 1) publishes these
	     // rollups.
	     s.targets[i].rollupKqiClass.setDependency(ic.getDependency()+1);
	     s.targets[i].rollupKqiClass.setDefaultValue(ic.getDefaultValue());
	}
	if(s.hasDrilldown) {
	   // Each path lists level ids from lowest to highest. The first id marks its target as a
	   // leaf, and each consecutive pair adds the higher target's index to the lower target's
	   // parents, without duplicates. Example: {{10,20,30},{10,40}} makes 10 a leaf with parents
	   // [idx(20), idx(40)], and gives 20 the parents [idx(30)].
	   int[][] paths = rollupFormula.getRollupLevelIds();
	   HashSet<Integer> appended  = new HashSet<Integer>();
      	   for(int i=0;i<paths.length;i++) {
	       if(appended.add(paths[i][0])) {
	          int k = getTarget(s, paths[i][0]);
		  s.targets[k].isLeaf = true;
	       }
	       for(int j=1;j<paths[i].length;j++) {
		   int ndx = getTarget(s, paths[i][j]);
		   int k = getTarget(s, paths[i][j-1]);
		   // Levels seen at a non-first position are also recorded, so a later path starting with
		   // one of them does not mark it as a leaf.
		   appended.add(paths[i][j]);
		   if(s.targets[k].parents != null) {
		      int n = 0;
		      while(n < s.targets[k].parents.length) {
			    if(s.targets[k].parents[n] == ndx) break;
		        n++;
		      }
		      if(n >= s.targets[k].parents.length) {
		         int[] parents = new int[s.targets[k].parents.length+1];
		         System.arraycopy(s.targets[k].parents, 0, parents, 0,s.targets[k].parents.length);
		         parents[s.targets[k].parents.length] = ndx;
		         s.targets[k].parents = parents;
		      }
		   } else  {
		     s.targets[k].parents = new int[] {ndx};
		   }
	      }
	   } 
	} 
	icMap.put(ic, s);
    }
    /**
     * Read-only view over a KQISnapshot with its model, resource type, resources and batch.
     */
    public static class SnapshotWrapper {
	 KQISnapshot snapshot;
	 String modelPKUID;
	 ResourceType resourceType;
	 Resource[] resource;
	 BatchData batch;
	 public String getPKUID() { return snapshot.getPKUID(); }
	 public String getModelPKUID() { return modelPKUID; }
	 public Float getAccuracy() { return snapshot.getAccuracy(); } 
	 public String getBatch() { return batch.getBatchId(); }
         public Date getEndTime() { return snapshot.getEndTime(); }
         public String getGI() { return snapshot.getGI(); }
         public Integer getResId1() { return snapshot.getResId1(); }
         /**
          * Resource ids beyond the tuple length are reported as null.
          */
         public Integer getResId2() { return resource.length > 1 ? snapshot.getResId2() : null; }
         public Integer getResId3() { return resource.length > 2 ? snapshot.getResId3() : null; }
         public Integer getResId4() { return resource.length > 3 ? snapshot.getResId4() : null; }
         public Integer getRollupId() { return snapshot.getRollupId(); }
         public Date getStartTime() { return snapshot.getStartTime(); }
         public Integer getTimezone() { return snapshot.getTimezone(); }
         public Number getValue() { return snapshot.getValue(); }
         public Double getWeight() { return snapshot.getWeight(); }
	 /**
	  * Null when the resource type has no GI component.
	  */
	 public Long getGIID() {
		  int giIndex = resourceType.getGIIndex();
		  return giIndex >= 0 ? resource[giIndex].getGIId() : null;
	 }
         public Date getComputeTime() {  return snapshot.getSlmComputeTime();  }
    }
    /**
     * Each call returns a newly generated key.
     */
    public String getKey() {
	return uidGenerator.generateKey();
    }
    /**
     * One rollup level of a subscriber, with the entries accumulated for it in the current batch.
     */
    private class RollupTarget {
	RollupKQIClass rollupKqiClass;
	RollupLevel level;
	RollupLevel[] targetLevels;
	/**
	 * Indices into the owning subscriber's targets array, for the next higher levels in the
	 * drilldown paths.
	 */
	int[] parents;
	boolean isLeaf;
        /**
         * Keyed by the resource tuple mapped to this level; filled by processTarget and emptied by
         * flush.
         */
        HashMap<ResourceWrap, ComputationData> snapshotMap = new HashMap<ResourceWrap, ComputationData>();
    }
    /**
     * Rollup configuration and state for one indicator class, built by add.
     */
    private class RollupSubscriber  {
	RollupLevel[] sourceLevels;
        RollupTarget[] targets;
	ResourceType resourceType;
	boolean hasDrilldown;
	boolean persisted;
	boolean promoted;
        String modelName;
	String modelPKUID;
        AggregationAlgorithm type;
    } 
}
