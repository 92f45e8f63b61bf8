/*
 * Keeps the per-model SLO bucket map and runs it through the batch lifecycle. The constructor
 * restores saved bucket state from a cache file, and start applies pending change events before
 * giving the batch to every bucket. processSnapshot sends each KQI value to the buckets under its
 * model name and rollup id. saveBatch and undoBatch both flush the buckets, write the cache file
 * and flush the alarm publisher. load and persist share one binary layout, so a change to one must
 * be made in the other.
 */
package com.ibm.sa.sloeval.eng;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.resource.ResourceWrap;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.indicmgmt.KqiSnapshotProcessor;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchInitActor;
import com.ibm.sa.sqm.slo.service.spi.event.SLOChangeEvent;
import com.ibm.sa.sqm.slo.service.spi.event.SLOChangeReceiver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The actor class handling SLO evaluation.*/
public class SLORuntime
  implements BatchCommitActor, BatchInitActor, KqiSnapshotProcessor.Interceptor
{
  /** SLO buckets per KQI model key. */
  private HashMap<KQIModelKey, ArrayList<Bucket>> map;
  /** The current batch. */
  private BatchData batch;
  /**
   * Shared by all instances; used for error, fatal, trace and debug output.
   */
  private static final CTLogger trace=LoggingManager.getLogger(SLORuntime.class);
  /**
   * Cache file used by both load and persist; if the application.name property is unset, the file
   * name begins with the text "null".
   */
  private String path;
  /** Persistence configuration. */
  private SloEvaluationConfig persistenceConfig;
  /** Alarm configuration. */
  private SloEvaluationConfig alarmConfig;  
  /** Persistence callback interface. */
  private SLOPersistence persistence;
  /** Alarm publisher.*/
  private SLOAlarmPublisher alarmPublisher;
  /** Counters for traces.*/
  private int processed,evaluated,alarmsSent,dbRows;
  /** Change topic receiver.*/
  private SLOChangeReceiver sloChangeReceiver;
  /** Data source type. Matched by notification events.*/
  private String dataSourceType;  
  /** The object building the map.*/
  private SLOBootstrap bootstrap;
  
  /**
   * The cache is restored before the change receiver is created; a failure to create the receiver
   * is logged and rethrown unchecked.
   */
  public SLORuntime(HashMap<KQIModelKey, ArrayList<Bucket>> map,String backupDirectory)
  {
    this.map=map;
    File dir=new File(backupDirectory);
    if(!dir.exists())dir.mkdirs();
    path=backupDirectory+"/"+System.getProperty("application.name")+".slocache";
    load();    
    try
    {
      sloChangeReceiver=new SLOChangeReceiver();
    }
    catch(Exception ex)
    {
      trace.error(ex);
      throw new RuntimeException(ex);
    }
  }
  
  /**
   * Reads the cache layout: model count, then per model a name, rollup id and SLO count, then per
   * SLO an id, aggregated flag, key width and entry count, then per entry the resource keys, rule
   * id, saved values, state and, if aggregated, three counters.
   */
  private void load()
  {
    // With no map there is nothing to restore into, so any old cache file is deleted rather than
    // reused.
    if(map==null)
    {
      File file=new File(path);
      if(file.exists())file.delete();
      return;
    }
    if(!new File(path).exists())return;
    ObjectInputStream in=null;
    try
    {
      in=new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)));
      int sz=in.readInt();
      for(int i=0;i<sz;i++)// models
      {
        KQIModelKey key=new KQIModelKey(in.readUTF(),in.readInt());
        // A null result means the model is no longer configured; its entries are still read so the
        // stream stays aligned.
        ArrayList<Bucket> buckets=map.get(key);
        int k,l,ii,jj,kk,keysz=in.readInt();
        for(kk=0;kk<keysz;kk++)// Slos
        {
	        int sloId=in.readInt();
  	      boolean aggregated=in.readBoolean();
	        int numberOfResources=in.readInt();
  	      int resSz=in.readInt();
    	    Bucket b=null;
      	  if(buckets!=null)
        	{
          	// Linear search by SLO id; if nothing matches, b stays null and the SLO's entries are
          	// read and discarded.
          	for(k=0;k<buckets.size();k++)
          	{
            	Bucket bb=buckets.get(k);
            	if(bb.getSlo().getId()==sloId)
            	{
              	b=bb;
              	break;
            	}
          	}
        	}
        	
        	int tagNdx=0;
        	
  	      // Rule id to rule, taken from every rule group of the bucket, so saved entries can be
  	      // tied back to current rules.
  	      HashMap<Integer,EvaluationRule> rules=new HashMap<Integer,EvaluationRule>();
        	if(b!=null)
        	{
        	  for(ii=0;ii<b.getRules().length;ii++)
          	{
	          	for(jj=0;jj<b.getRules()[ii].length;jj++)
  	        	{
                rules.put(b.getRules()[ii][jj].getSloRule().getRuleId(),b.getRules()[ii][jj]);
  	        	}
          	}
          	    
	          // For single-resource keys, or when no tag zone index is set, tags are checked on
	          // the first resource.
	          if(numberOfResources>1&&b.getResourceType().getTZIndex()>=0)
	          {
	          	// tags are checked on the resource at the tag zone index
	          	tagNdx=b.getResourceType().getTZIndex();
	          }
        	}
        	
	        resources:
	        for(k=0;k<resSz;k++)// resources
  	      {
  	      	ResourceBucket resourceBucket=new ResourceBucket();
    	    
    	    // Key width comes from the file, not from the current bucket, so the read length
    	    // matches what persist wrote.
    	    int[] resId=new int[numberOfResources];
    	    
	        	for(l=0;l<numberOfResources;l++)
	  	      {
  	      	  resId[l]=in.readInt();
  	      	}
    	    	int ruleId=in.readInt();
      	  resourceBucket.setPrevValue(in.readDouble());
    	    resourceBucket.setPrevWeight(in.readDouble());
    	    resourceBucket.setPrevPublishedValue(in.readFloat());
    	    resourceBucket.setPrevPublishedValueDb(in.readFloat());
    	    resourceBucket.setPrevState(in.readInt());
      	  if(aggregated)
        	{
	    	    resourceBucket.setPrevClears(in.readInt());
  	    		resourceBucket.setPrevWarnings(in.readInt());
  	    		resourceBucket.setPrevViolations(in.readInt());
     		  }
     		  // All fields of the entry have been read at this point, so every skip below leaves
     		  // the stream at the next entry.
     		  if(b!=null)
     		  {
     		  	// A rule id that no longer exists in the bucket drops the saved entry.
     		  	EvaluationRule currentRule=rules.get(ruleId);
     		  	if(currentRule!=null)
     		  	{
  	    			Resource[] res=new Resource[numberOfResources];
             
     		  		MappingKey rmKey=null;
     		  		
	    			if(numberOfResources!=1)
             {
	    				ResourceType[] baseResourceType=b.getResourceType().getBaseResourceTypes();
             
  	    				for(l=0;l<numberOfResources;l++)
                {
                  // A resource the manager no longer knows drops the whole entry, not only that
                  // component.
                  res[l]=ResourceManagerFacade.getInstance().getResource(baseResourceType[l],b.getResourceLevel()[l],resId[l]);
                  if(res[l]==null)continue resources;
  	    			}
           
  	    				rmKey=new CompositeMappingKey(new ResourceWrap(res),ruleId);
  	    			}
  	    			else
  	    			{
  	    				res[0]=ResourceManagerFacade.getInstance().getResource(b.getDimensionResourceType(),b.getResourceLevel()[0],resId[0]);
                if(res[0]==null)continue;
  	    				rmKey=new ResourceMappingKey(res[0],ruleId);
  	    			}
  	    			
  	    			// An entry is restored only if its rule has no tag or its tag matches the
  	    			// resource.
  	    			if(currentRule.getTag()==null || res[tagNdx].getTags().checkAnd(currentRule.getTag()))
  	    			{
  	    				// skip the entry if a rule group with a smaller prio value matches the resource
  	    				for(ii=0;ii<b.getRules().length && b.getRules()[ii][0].getPrio() < currentRule.getPrio();ii++)
  	    				{
  	    					// Example: with groups of prio 1, 2 and 3 and a saved rule of prio 3,
  	    					// only groups 1 and 2 are scanned. Any rule in them without a tag, or
  	    					// with a matching tag, drops the entry.
  	    					for(jj=0;jj<b.getRules()[ii].length;jj++)
  	    					{
  	    						if(b.getRules()[ii][jj].getTag()==null || res[tagNdx].getTags().checkAnd(b.getRules()[ii][jj].getTag()))
  	    						{
  	    							if(trace.isDebug3On())
	    	    					{
  	    	    					trace.debug3("SLO cache load: Skip "+b.getSlo().getName()+":"+res[tagNdx].getName()+" as rule "+b.getRules()[ii][jj].getTag()+" was found");
	    	    					}
  	    							continue resources;
  	    						}
  	    					}
  	    				}
  	    				
     		  			resourceBucket.setRule(currentRule);
    		    		// Restored state is stored under the same resource and rule key that
    		    		// persist wrote.
    		    		b.set(rmKey,resourceBucket);
  	    			}
  	    			else
  	    			{
  	    				if(trace.isDebug3On())
 	    	    		{
     	    				trace.debug3("SLO cache load: Skip "+b.getSlo().getName()+":"+res[tagNdx].getName() + " as rule "+currentRule.getTag()+" does not match the resource");
      	    			}
     		  		}
     		  	}
     		  }
    		}// resources
      }// Slos
    }// models
    }
    catch(Exception ex)
    {
      // Any read error, such as a truncated file, ends startup or the reload with an unchecked
      // exception.
      trace.fatal(ex);
      throw new RuntimeException(ex);
    }
    finally
    {
      if(in!=null)
      {
        try
        {
          // Close failures are ignored; the data has already been read.
          in.close();
        }
        catch(Exception ex)
        {
        }
      }
    }
  }
  
  /**
   * Writes to a file named with a timestamp suffix and then renames it over the cache path. A
   * write that fails part way leaves the earlier cache file unchanged.
   */
  private void persist()
  {
    ObjectOutputStream out=null;
    try
    {
      File temp=new File(path+'.'+System.currentTimeMillis());
      out=new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
            
      out.writeInt(map.size()); // models
      for(Map.Entry<KQIModelKey,ArrayList<Bucket>> entry: map.entrySet())
      {
        KQIModelKey key=entry.getKey();
        out.writeUTF(key.getModelName());
        out.writeInt(key.getRollupId());
        out.writeInt(entry.getValue().size()); // slos

        for(Bucket b: entry.getValue())
        {
          out.writeInt(b.getSlo().getId());
          // This flag decides whether three counters follow each entry; load reads the same flag
          // from the file, so both sides stay in step.
          boolean aggregated=b.getSlo().getAa().getOrdinal()!=7;
          out.writeBoolean(aggregated);
          out.writeInt(b.getResourceLevel().length);
          HashMap<MappingKey,ResourceBucket> resMap=b.getBuckets();
          out.writeInt(resMap.size());
          for(Map.Entry<MappingKey,ResourceBucket> resEntry: resMap.entrySet())
          {
            MappingKey reskey=resEntry.getKey();
            // Composite keys write one OM key per component, in order; load reads as many as the
            // written key width.
            if (reskey.isComposite()) {
              Resource[] resources = ((CompositeMappingKey)reskey).getResource().getResources();
              for (int i = 0; i < resources.length; i++) {
                out.writeInt(resources[i].getResourceOMKey());
              }
            } else {
              out.writeInt(((ResourceMappingKey)reskey).getResource().getResourceOMKey());
            }
            out.writeInt(reskey.getRuleId());
            ResourceBucket value=resEntry.getValue();
            out.writeDouble(value.getPrevValue());
            out.writeDouble(value.getPrevWeight());
            out.writeFloat(value.getPrevPublishedValue());
            out.writeFloat(value.getPrevPublishedValueDb());
            out.writeInt(value.getPrevState());
            if(aggregated)
            {
              out.writeInt(value.getPrevClears());
              out.writeInt(value.getPrevWarnings());
              out.writeInt(value.getPrevViolations());
            }
          }// resources
        }// slos
      }// models
      // Closing before the rename writes out the buffered data; setting out to null stops the
      // finally block from closing it again.
      out.close();
      out=null;
      if(!temp.renameTo(new File(path)))
        throw new RuntimeException(trace.error(3,new Object[] { temp.getAbsolutePath(),path}));
    }
    catch(Exception ex)
    {
      trace.fatal(ex);
      throw new RuntimeException(ex);
    }
    finally
    {
      if(out!=null)
      {
        try
        {
          out.close();
        }
        catch(Exception ex)
        {
        }
      }
    }
  }
 
  // BatchInitActor implementation
  public void start(BatchData batch)
  {
    this.batch=batch;
    // Change events are applied first, so a newly built map also gets the batch below.
    processUpdates();
    if(map!=null&&batch!=null)
    {
      for(ArrayList<Bucket> buckets: map.values())
      {
        for(Bucket b: buckets)
        {
          b.setBatch(batch);
        }
      }
    }
  }
  
  // BatchCommitActor implementation  
  public void saveBatch(BatchData batch)
  {
    endOfBatch(batch,true);
  }
            
  /**
   * When flush is set, all buckets are flushed, the cache is persisted and the alarm publisher is flushed.
   * The counters are traced and reset in any case.
   */
  public void endOfBatch(BatchData batch,boolean flush)
  {
    // Without flush, or with no map, only the counters are logged and reset.
    if(flush&&map!=null)
    {
      for(ArrayList<Bucket> buckets: map.values())
      {
        for(Bucket b: buckets)
        {
          // Each bucket receives this runtime, whose incrementCounters feeds the counters logged
          // below.
          b.flush(this);
        }
      }
      // The cache is written only after every bucket has been flushed.
      persist();
      if(alarmPublisher!=null)
      {
        alarmPublisher.flush();
      }
    }
    // Counters cover one batch only; they are logged and then set back to zero.
    trace.trace(9,new Object[] {processed,evaluated,alarmsSent,dbRows});
    processed=0;
    evaluated=0;
    alarmsSent=0;
    dbRows=0;
  }
    
  public void processUpdates()
  {
    // collect the change notification events matching the data source type
    SLOChangeEvent sloChange=sloChangeReceiver.getMessage();
    // Drains every waiting message. A null data source type matches only events that also have
    // none; otherwise the types must be equal.
    ArrayList<SLOChangeEvent> events=new ArrayList<SLOChangeEvent>();
    while(sloChange!=null)
    {
      if (dataSourceType == null) {
        if (sloChange.getDataSourceType() == null) {
          events.add(sloChange);
        }
      } else if (dataSourceType.equals(sloChange.getDataSourceType())) {
        events.add(sloChange);
      }
      sloChange=sloChangeReceiver.getMessage();
    }
    // Events only serve as a trigger and a count; their contents are not used.
    if(events.size()==0)return;
    
    // process them
    trace.trace(4,new Object[] { events.size() });
    try
    {
      // The whole map is rebuilt by the bootstrap instead of being patched per event.
      HashMap<KQIModelKey, ArrayList<Bucket>> newMap=bootstrap.getMap();
      if(newMap==null)
      {
        if(map!=null)
		    {
        	trace.trace(5);
		    }
      }
      else
      {
        if(map==null)
		    {
        	trace.trace(6);
		    }
	    }
	    map=newMap;
    }
    catch(Exception ex)
    {
      // On a rebuild failure the old map is kept and the cache is not reloaded.
      trace.error(7,new Object[] { ex.getMessage()},ex);
      return;
    }
    // Saved state from the last persist is loaded into the new buckets; a null map leaves the
    // cache file in place.
    if(map!=null)
      load();
	  trace.trace(8);
  }
  
  /**
   * Rollback procedure of the system. The current data is saved like on commit.
   */
  public void undoBatch(BatchData batch)
  {
    saveBatch(batch);
  }
  
  public synchronized void processSnapshot(KQIValue snapshot)
  {
    // Snapshots that arrive with no map, or for an unknown model and rollup pair, are ignored.
    if (map == null) {
      return;
    }
    KQIModelKey key=new KQIModelKey(snapshot.getModelName(),snapshot.getRollupId());
    ArrayList<Bucket> buckets=map.get(key);
    if (buckets == null) {
      return;
    }
    for(Bucket b: buckets)
    {
      // processed counts the buckets that return true, so one snapshot can add more than one.
      processed+=b.processSnapshot(this,snapshot)?1:0;
    }
  }
    
  public SloEvaluationConfig getPersistenceConfig()
  {
    return persistenceConfig;
  }

  public void setPersistenceConfig(SloEvaluationConfig persistenceConfig)
  {
    this.persistenceConfig=persistenceConfig;
  }

  public SloEvaluationConfig getAlarmConfig()
  {
    return alarmConfig;
  }

  public void setAlarmConfig(SloEvaluationConfig alarmConfig)
  {
    this.alarmConfig=alarmConfig;
  }

  public SLOPersistence getPersistence()
  {
    return persistence;
  }

  public void setPersistence(SLOPersistence persistence)
  {
    this.persistence=persistence;
  }

  public BatchData getBatch()
  {
    return batch;
  }
  
  public void setBatch(BatchData batch)
  {
    this.batch=batch;
  }

  public SLOAlarmPublisher getAlarmPublisher()
  {
    return alarmPublisher;
  }
  
  public void setAlarmPublisher(SLOAlarmPublisher alarmPublisher)
  {
    this.alarmPublisher=alarmPublisher;
  }
  
  public int getProcessed()
  {
    return processed;
  }

  public String getDataSourceType()
  {
    return dataSourceType;
  }
  
  public void setDataSourceType(String dataSourceType)
  {
    this.dataSourceType=dataSourceType;
  }
  
  public void setBootstrap(SLOBootstrap bootstrap)
  {
    this.bootstrap=bootstrap;
  }

  public final int getEvaluated()
  {
    return evaluated;
  }

  /**
   * Called with per-bucket totals; the sums last until the next endOfBatch.
   */
  public final void incrementCounters(int evaluated,int alarms,int dbRows)
  {
    this.evaluated+=evaluated;
    this.alarmsSent+=alarms;
    this.dbRows+=dbRows;
  }
}
