package com.caldazo.sm.gui.monitor.slaevent.table;

import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.cache.monitor.event.ClauseElementEvent;
import com.caldazo.sm.gui.cache.monitor.event.ClauseElementListener;
import com.caldazo.sm.gui.monitor.table.TableEntity;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for storing and managing
 * the cache of SLA events.
 */
public final class EventCache implements ClauseElementListener
{
	private static EventCache instance=new EventCache();	
	private ArrayList listeners=new ArrayList();
	
	private static final int CACHE_MAX_SIZE=3000;
	
	/**
	 * map of SLA element events
	 */
	private Map eventmap=new HashMap(CACHE_MAX_SIZE);
	
	/**
	 * list of keys managing the cache in a FIFO method
	 * when the map size execeeds the CACHE_MAX_SIZE,
	 * the first element in the key is deleted along
	 * with its associated map value.
	 */
	private List keylist=new ArrayList(CACHE_MAX_SIZE);
	
	/**
	 * private Constructor - this is a singleton
	 */
	private EventCache()
	{
		if (Trace.isDebug1On())
		{ 
			Trace.debug1("Event cache created...");
		}
		
	}
	
	/**
	 * Called on a set of ClauseElementEvents
	 * when a change in their state occurs.
	 * The method calls the single-event notify
	 * for each non-null element.
	 */
	public void notify(ClauseElementEvent[] new_vals)
	{
		for (int i=0;i< new_vals.length;i++)
		{
			if (new_vals[i]!=null) 
			{
				notify(new_vals[i]);
			}
		}
	}
	
	/**
	 * Called on a single ClauseElementEvent when
	 * a change in state occurs.
	 * This method will update the model of the event
	 * if base on its uniqueness. The uniqness is decided
	 * based on the key created using modelname,slaId,
	 * resourcename and resource type.
	 */
	public void notify(ClauseElementEvent new_val)
	{
	 	Long versionId=new Long(new_val.getSlaVersionId());
	 	
	 	// find the current sla associated with this event
	 	SlaVersion contract=SlaManager.getInstance().getSlaByVersionId(versionId);
	 	
	 	if (contract==null)
	 	{
	 		if (Trace.isDebug4On())
				Trace.debug4("cannot find sla for event cache:"+versionId);
	 	}
	 	
	 	
	 	// A null id is still usable: makeKey appends it as the text "null", so every event whose
	 	// version has no contract shares one key per model, resource and type.
	 	Long id=(contract!=null)?contract.getSlaIdentifier():null;
	 	// look for the event based on the model and id and resource id
	 	String  key=makeKey(new_val.getModelName(),id,new_val.getResourceName(),new_val.getResourceType());
		 //if not aleady in cache - adjust cache size if required.
	 	if (keylist.contains(key))
		{
			// The entity is updated in place, so the map entry and any table row showing it change
			// together and no create event is sent.
			SlaEventEntity value=(SlaEventEntity)eventmap.get(key);
			
			//replace this ClauseElementEvent in the event map
			value=(SlaEventEntity)setEntity(new_val,value);
		 	
		 	// move the referenced key to the end of the list
		 	keylist.remove(keylist.indexOf(key));
	 		keylist.add(key);
	 		
	 			
	 	}
	
		else
		{	 		
	 		SlaEventEntity entity=new SlaEventEntity(new_val.getModelName());
	 		
	 		if (contract!=null)
	 		{
	 			entity.setContractName(contract.getSlaName());
	 		}
	 		else
	 		{
	 			entity.setContractName("Invalid contractId:" + id);
	 		}
	 		entity.setSlaVersionId(versionId);
	 		entity.setSlaId(id);
			
	 		//if the cache is at its limit, then remove the first element 
		 	if (eventmap.size()>=CACHE_MAX_SIZE)
		 	{
		 		String oldestKey=(String)keylist.get(0);
		 		Object removed=eventmap.remove(oldestKey);
		 		// The linear scans of the key list cost up to 3000 steps per event once the cache
		 		// is full.
		 		keylist.remove(keylist.indexOf(oldestKey));
		 		EventCache.getInstance().deleteChangeEvent((SlaEventEntity)removed);
		 	}
		 	
 			eventmap.put(key,entity);
	 		
	 		// add this referenced key to the end of the list
	 		keylist.add(key);
		 	
	 		// Listeners receive the entity only after setEntity has filled it, so a new row never
	 		// shows empty fields.
	 		EventCache.getInstance().createChangeEvent(setEntity(new_val,entity));
	 	}	
	 	
	}
	
	/**
	 * Events reach this cache only after initialize registers it with the SlaManager.
	 */
	public void initialize()
	{
		SlaManager.getInstance().registerClauseElementListener(this);
	}
	
	public static EventCache getInstance()
	{
		return instance;
	}
	
	/**
	 * Unlike clear, cleanup also drops the registered listeners, so tables must register again
	 * afterwards.
	 */
	public void cleanup()
	{
		if (Trace.isDebug1On()) 
		{ 
			Trace.debug1("Cleaning up Event cache");
		}
		eventmap.clear();
		keylist.clear();
		listeners.clear();						
	}

	public void clear()
	{
		eventmap.clear();
		keylist.clear();
	}
	
	public SlaEventEntity getEntity(String eventkey)
	{
		return (SlaEventEntity)eventmap.get(eventkey);
	}
	
	/**
	 * returns an array of all elements that are currently
	 * stored in the event cache
	 */
	public TableEntity[] getEntities()
	{
		TableEntity[] entityArray=null;
		if (eventmap.values().size()>0)
		{
			Object[] objectArray=eventmap.values().toArray();
			
			entityArray=new TableEntity[objectArray.length];
	
			for (int tmp=0;tmp<objectArray.length;tmp++)
			{
	
				entityArray[tmp]=(TableEntity)objectArray[tmp];
			}
		}
		else
		
			entityArray=new TableEntity[0];	
			
		
		return entityArray;	
	}
	
	/**
	 * The live map and key list are returned; changing them directly can leave them out of step.
	 */
	public Map getCache()
	{
		return eventmap;
	}
	
	public List getKeys()
	{
		return keylist;
	}
	
	public void remove(String key)
	{
		eventmap.remove(key);
		keylist.remove(key);
	}
	
	/**
	 * Create a new KEY given the values passed
	 */
	public String makeKey(String model,Object id, String[] resources,String type)
	{
		StringBuffer key=new StringBuffer();
		String separator=";";
		key.append(model);
		key.append(separator);
		key.append(id);
		key.append(separator);
		// A null resources array throws a NullPointerException here.
		for (String resource:resources)
		{
			key.append(resource);
		}
		
		key.append(separator);
		key.append(type);
		return key.toString();
	}
	
	/**
	 * Set various properties on the table entity from the
	 * current ClauseElementEvent.
	 * @param new_val
	 * @param entity
	 * @return the updated entity
	 */
	private SlaEventEntity setEntity(ClauseElementEvent new_val,SlaEventEntity entity)
	{
	 	entity.setResourceName(new_val.getResourceName());
	 	entity.setResourceType(new_val.getResourceType());
	 	entity.setValue(new_val.getValue());
 		entity.setWeight(new_val.getWeight());
	 	entity.setSeverity(new_val.getState());
	 	entity.setSnapshot(new_val.getSnapshot());
	 	entity.setAccuracy(new_val.getAccuracy());
	 	entity.setStartTime(new Date(new_val.getStartTime()));
	 	entity.setEndTime(new Date(new_val.getEndTime()));
	 	entity.setTimeZone(new_val.getTimeZone());
	 	entity.setRollupId(new_val.getRollupId());
	 	entity.setRollupLabel(new_val.getRollupLabel());
	 	
	 	
	 	return entity;
	}
	
	
	/**
	 * Returns null only before the static instance has been set.
	 */
	public static String getStats()
	{
		if (instance!=null)
		{	StringBuffer stats=new StringBuffer();
			
			stats.append("\n");
			stats.append("SLA Event Cache Size=" + instance.eventmap.size());
			stats.append("\n");
			stats.append("SLA Event Cache listeners=" + instance.listeners.size());
						
			stats.append("\n");
		
			return stats.toString();
		}
		
		return null;
		
	}
	
	/**
	 * register a new Sla Entity listener
	 * with the cache.
	 * @param listener
	 */
	public void register(SlaEntityListener listener)
	{
		// Duplicate registrations are ignored, so each listener receives each event once.
		if (!listeners.contains(listener)) listeners.add(listener);
	}
	
	/**
	 * unregister an Sla Entity listener
	 * with the cache.
	 * @param listener
	 */
	public void unregister(Object listener)
	{
		listeners.remove(listener);
	}
		
		
	private void createChangeEvent(SlaEventEntity entity)
	{
		if (Trace.isDebug3On()) { Trace.debug3("Issuing SLA Event create notification...");}
		Iterator list=listeners.iterator();
		while (list.hasNext())
		{
			((SlaEntityListener)list.next()).createEntityEvent(entity);
		}
	}

	private void deleteChangeEvent(SlaEventEntity entity)
	{
		if (Trace.isDebug3On()) { Trace.debug3("Issuing SLA event delete notification...");}
		Iterator list=listeners.iterator();
		while (list.hasNext())
		{
			((SlaEntityListener)list.next()).deleteEntityEvent(entity);
		}
	}	
}
