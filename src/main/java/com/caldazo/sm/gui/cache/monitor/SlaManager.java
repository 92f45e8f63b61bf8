/*
 * Keeps SlaVersion objects in a process-wide singleton, indexed both by SLA identifier and by
 * version identifier, and forwards changes to registered SlaListener and ClauseElementListener
 * objects. A discovery event adds SLAs that are not yet cached, updates the ResourceCache,
 * notifies SLA listeners and then replays the stored clause element data as events. An update
 * event replaces the lifecycle and the clause elements; a delete event removes both index entries
 * and the resource cache entry. A clause element event is matched through the version index,
 * applied only if it is newer and then broadcast. The two maps must stay in step, so every insert,
 * version change and removal touches both.
 */
package com.caldazo.sm.gui.cache.monitor;

import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.gui.cache.monitor.event.ClauseElementEvent;
import com.caldazo.sm.gui.cache.monitor.event.ClauseElementListener;
import com.caldazo.sm.gui.cache.monitor.event.SlaDeleteEvent;
import com.caldazo.sm.gui.cache.monitor.event.SlaDiscoverEvent;
import com.caldazo.sm.gui.cache.monitor.event.SlaListener;
import com.caldazo.sm.gui.cache.monitor.event.SlaUpdateEvent;
import com.caldazo.sm.gui.cache.monitor.util.SlaUtil;
import com.caldazo.sm.gui.monitor.service.MonitorRefreshManager;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SlaManager
{
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to reach it.
     */
    private static SlaManager instance = new SlaManager();
    
    /**
     * Listeners are notified in registration order. Registration checks contains first, so an
     * equal listener is held only once.
     */
    private List clauseElementListeners = new ArrayList(10);
    private List slaListeners = new ArrayList(10);
    
    /**
     * cacheBySlaId maps the Long SLA id, and cacheBySlaVersion maps the Long version id, to the
     * same SlaVersion objects. Both are TreeMaps, so iteration runs in ascending key order and
     * lookups need Long keys.
     */
    private Map cacheBySlaId = null;
    private Map cacheBySlaVersion = null;

    private SlaManager()
    {
        this.cacheBySlaId        = new TreeMap();
        this.cacheBySlaVersion   = new TreeMap();
    }

    public static SlaManager getInstance()
    {
        return instance;
    }

    /**
     * retrieve a List of monitored sla versions
     * @return
     */
    public List<SlaVersion> getMonitoredSlaVersions()
    {
        List versions = new ArrayList();
        Collection slas = cacheBySlaId.values();
        SlaVersion sla  = null;
        Lifecycle state = null;

        for(Iterator it = slas.iterator();it.hasNext();)
        {
            sla = (SlaVersion)it.next();
            state = sla.getLifecycle();
            // Keeps only SLAs whose lifecycle is MONITORED or TMONITORED; a null lifecycle is
            // skipped rather than compared.
            if(state != null && (state.equals(Lifecycle.MONITORED)||state.equals(Lifecycle.TMONITORED)))
            {
                versions.add(sla);
            }
        }
        return versions;
    }
    /**
     * retrieve a List of business keys of the monitored sla versions
     * @return
     */
    public List getMonitoredBusinessKeys()
    {
        List monitoredIds = new ArrayList();
        // Uses the same lifecycle filter as getMonitoredSlaVersions but returns business keys,
        // read from an array copy of the values.
        Object[] arr = cacheBySlaId.values().toArray();
        SlaVersion sla  = null;
        Lifecycle state = null;
        for(int i = 0;i<arr.length;i++)
        {
            if(arr[i] != null)
            {
                sla = (SlaVersion)arr[i];
                state = sla.getLifecycle();
                if(state != null && (state.equals(Lifecycle.MONITORED)||state.equals(Lifecycle.TMONITORED)))
                {
                    monitoredIds.add(sla.getBusinessKey());
                }
            }
        }
        if(Trace.isDebug4On())
        {
            Trace.debug4("Retrieved monitored Sla ids:"+monitoredIds.size());
        }
        return monitoredIds;
    }

    /**
     * Method getBusinessKeys.
     * @return List
     */
    public List getBusinessKeys()
    {
        // Collects the business key of every cached SLA, whatever its lifecycle.
        List monitoredIds = new ArrayList();
        Object[] arr = cacheBySlaId.values().toArray();
        SlaVersion sla  = null;
        for(int i = 0;i<arr.length;i++)
        {
            if(arr[i] != null)
            {
                sla = (SlaVersion)arr[i];
                monitoredIds.add(sla.getBusinessKey());
            }
        }
        if(Trace.isDebug4On())
        {
            Trace.debug4("Retrieved monitored Sla ids:"+monitoredIds.size());
        }
        return monitoredIds;
    }
    /**
     * Method cleanup.
     */
    public void cleanup()
    {
        // Empties both indexes and drops every listener, so components must register again to
        // receive later notifications.
        cacheBySlaId.clear();
        cacheBySlaVersion.clear();
        this.slaListeners.clear();
        this.clauseElementListeners.clear();
    }

    /**
     * Method getSlaById.
     * @param identifier : contract id
     * @return SlaVersion
     */
    public SlaVersion getSlaById(Object identifier)
    {
        // A null identifier returns null without touching the map.
        SlaVersion sla = null;
        if(identifier!= null)
        {
            sla = (SlaVersion)cacheBySlaId.get(identifier);
        }
        return sla;

    }

    /**
     * Method getSlaByVersionId.
     * @param identifier : contract version id
     * @return SlaVersion
     */
    public SlaVersion getSlaByVersionId(Long identifier)
    {
        SlaVersion sla  = null;
        if(identifier!=null)
        {
            sla = (SlaVersion)this.cacheBySlaVersion.get(identifier);
        }
        return sla;
    }

    /**
     * Method addSla.
     * @param sla
     */
    private void addSla(SlaVersion sla)
    {
        // Stores the same object under both keys; an existing entry under either key is replaced.
        Long id         = sla.getSlaIdentifier();       
        long versionId  = sla.getVersionIdentifier();
        cacheBySlaId.put(id,sla);
        this.cacheBySlaVersion.put(new Long(versionId),sla);
    }


    /**
     * Adds the discovered slas not yet cached, notifies the sla listeners
     * and replays the clause element events of the discovered slas.
     * @param event
     */
    public void addDiscoveredSlaEntities(SlaDiscoverEvent event)
    {
        if(event != null)
        {
            SlaVersion[] slas = event.getContracts();
            int slaType       = event.getSlaType();
            
            // A null or empty contract array returns at once, and no listener is notified.
            if(slas == null || slas.length == 0)
            {
                return;
            }

            SlaVersion contract   = null;
            // One slot per input contract, filled from the front. Null inputs leave null slots at
            // the end. For example, input [A, null, B] gives [A, B, null].
            SlaVersion[] addedSlas = new SlaVersion[slas.length];
            Long contractId        = null;
            
            int j = 0;
            for(int i = 0,length = slas.length;i<length;i++)
            {
                contract = slas[i];
                if(contract != null)
                {
                    contractId = (Long)contract.getSlaIdentifier();
                    // An SLA already cached is not replaced and its resource cache entry is not
                    // refreshed. The incoming object is still put in addedSlas, so listeners and
                    // replay see the new object, not the cached one.
                    if(!cacheBySlaId.containsKey(contractId))
                    {
                        addSla(slas[i]);
                        ResourceCache.getInstance().updateResourceCache(contractId,contract.getClauseElementList());
                    }
                    addedSlas[j++] = contract;
                }
            }
            
            for(int i = 0,length = slaListeners.size();i<length;i++)
            {
                SlaListener listener = (SlaListener)this.slaListeners.get(i);
                // Each SLA listener receives the whole array, including null slots, together with
                // the event's SLA type and resync flag.
                listener.notifySlasDiscovered(addedSlas,slaType,event.isResync());
            }
            
            // Runs after the SLA listeners have been told of the SLAs.
            this.replayEventsForDiscoveredSlas(addedSlas);

        } 
    }

    /**
     * Method replayEventsForDiscoveredSlas.
     * @param discoveredSlas
     */
    private void replayEventsForDiscoveredSlas(SlaVersion[] discoveredSlas)
    {
        if(discoveredSlas == null)
        {
            return;
        }
        
        for(int i = 0;i<discoveredSlas.length;i++)
        {
            SlaVersion sla = discoveredSlas[i];
            if(sla != null)
            {
                ClauseElementList clauseList = sla.getClauseElementList();
                if(clauseList!=null)
                {
                    // clause element groups 0 and 1
                    Map clauseElements = clauseList.getClauseElements(0);
                    // Reads the discovered object's own clause element list, groups 0 and 1, each
                    // replayed as a separate batch. validateState then runs, and it may send an
                    // SLA update notification.
                    replayEventsForClauseElementList(sla.getVersionIdentifier(),clauseElements);
                    clauseElements = clauseList.getClauseElements(1);
                    replayEventsForClauseElementList(sla.getVersionIdentifier(),clauseElements);
                    this.validateState(sla);
                    
                }                
            }            
        }
    }
    
    private void replayEventsForClauseElementList(long versionId,Map clauseElements)
    {
        if(clauseElements != null)
        {
            Iterator i = clauseElements.keySet().iterator();
            Object key = null;
            int j = 0;
            // Sized to the whole map, so elements skipped for a zero start or end time leave null
            // entries at the end. Three elements with one skipped give [e1, e2, null]. An empty
            // map still sends a zero-length array.
            ClauseElementEvent[] events = new ClauseElementEvent[clauseElements.size()];
            SlaClauseElement ce = null;
            ClauseElementEvent evt = null;
                                        
            while(i.hasNext())
            {
                key = i.next();
                ce = (SlaClauseElement)clauseElements.get(key);
                if(ce != null && ce.getStartTime()!=0 && ce.getEndTime()!=0)
                {
                    evt = new ClauseElementEvent();
                    evt.setAccuracy(ce.getAccuracy());
                    // The clause id sent is the map key under which the element is stored.
                    evt.setClauseId(key);
                    evt.setEndTime(ce.getEndTime());
                    // A replayed element must have a KQI and a rollup level, or these calls throw
                    // NullPointerException.
                    evt.setGi(ce.getKQI().getGI());
                    // The KQI value sent is the element's last stored value, which is 0 if none
                    // was received.
                    evt.setKqiValue(ce.getValue());
                    evt.setModelName(ce.getModelName());
                    evt.setResourceNames(ce.getResources());
                    evt.setResourceType(ce.getResourceType());
                    evt.setRuleContext(ce.getRuleContext());
                    evt.setSlaVersionId(versionId);
                    evt.setStartTime(ce.getStartTime());
                    evt.setSnapshot(ce.getSnapshot());
                    evt.setState(ce.getState());
                    evt.setWeight(ce.getWeight());
                    evt.setTimeZone(ce.getTimeZone());
                    evt.setRollupId(ce.getKQI().getRollupLevel().getId());
                    evt.setRollupLabel(ce.getKQI().getRollupLevel().getDisplayLabel());
                    ce.getKQI().getRollupLevel().getLevel();
                    events[j++] = evt;
                }
                
            }
            this.notifyClauseElementListener(events);
        }
    }
    
    
    

    public void registerSlaListener(SlaListener listener)
    {
        // A null listener is ignored, and an equal listener already present is not added again.
        if(listener != null)
        {
            if(!this.slaListeners.contains(listener))
            {
                if(Trace.isDebug1On())
                {
                    Trace.debug1("register sla listener :"+listener);
                }
                this.slaListeners.add(listener);
            }
        }
        
    }

    /**
     * Method registerClauseElementListener.
     * @param listener
     */
    public void registerClauseElementListener(ClauseElementListener listener)
    {
        // Duplicates are skipped through contains, which uses equals.
        if(!this.clauseElementListeners.contains(listener))
        {
            if(Trace.isDebug1On())
            {
                Trace.debug1("registering clause element listener");
            }
            clauseElementListeners.add(listener);
        }
    }
    
    public void unregisterClauseElementListener(ClauseElementListener listener)
    {
        if(Trace.isDebug1On())
        {
            Trace.debug1("Unregister clause element listener");
        }
        // Removes the first equal entry; the call does nothing if the listener is absent.
        this.clauseElementListeners.remove(listener);
    }

    /**
     * Method removeSlaEntity.
     * @param event
     */
    public void removeSlaEntity(SlaDeleteEvent event)
    {

        if(event != null)
        {
       
            Object id = event.getSlaId();
            
            // Acts only when the id was cached. The version index entry is found through the
            // removed object's current version id, which updateSla keeps matched to the index key.
            Object removed = cacheBySlaId.remove(id);
            if(removed != null)
            {
                SlaVersion contract = (SlaVersion)removed;
                
                if(Trace.isDebug1On())
                {
                	Trace.debug1("Removed SLA from cache");
                	Trace.debug1("Customer :" + contract.getCustomer());
                	Trace.debug1("SLA Name :" + contract.getSlaName());
                	Trace.debug1("id       :" + contract.getSlaIdentifier());
                	Trace.debug1("versionid:" + contract.getVersionIdentifier());
                }
               
                long versionid =  contract.getVersionIdentifier();
                this.cacheBySlaVersion.remove(new Long(versionid));
                
                Iterator iterator = slaListeners.iterator();
                SlaListener listener = null;
                while(iterator.hasNext())
                {
                    listener = (SlaListener)iterator.next();
                    // SLA listeners are told before the resource cache entry is dropped.
                    listener.notifySlaDeleted(id);
                }
                ResourceCache.getInstance().cleanupSla(id);
            }
            
        }


    }

    /**
     * A summary of both indexes and the listener counts, followed by each SLA's own dump in
     * ascending id order.
     */
    public String toStringDebug()
    {
        Iterator elements   = cacheBySlaId.keySet().iterator();
        Object key          = null;

        StringBuffer buf    = new StringBuffer(500);
        buf.append("\n-------------  SlaVersion cacheBySlaId --------------------");
        buf.append("\n SlaIds :");
        buf.append(this.cacheBySlaId.keySet());
        buf.append("\n Sla version ids       :");
        buf.append(this.cacheBySlaVersion.keySet());
        buf.append("\n Size by sla id        :");
        buf.append(cacheBySlaId.size());
        buf.append("\n Size by sla version id:");
        buf.append(cacheBySlaVersion.size());
        buf.append("\n nb Sla listeners      :");
        buf.append(slaListeners.size());
        buf.append("\n nb clause listeners   :");
        buf.append(this.clauseElementListeners.size());
        buf.append('\n');


        while(elements.hasNext())
        {
            key = elements.next();
            SlaVersion entry = (SlaVersion)cacheBySlaId.get(key);
            buf.append(entry.toStringDebug());
        }

        buf.append("\n                  ~*~\n");

        return buf.toString();
    }


    /**
     * Method updateSla.
     * @param event
     */
    public void updateSla(SlaUpdateEvent event)
    {
        // Unlike the other entry points, this method assumes the event and its SLA are not null.
        Sla newData = event.getUpdatedSla();
        if(Trace.isDebug4On())
        {
            Trace.debug4("update sla:"+newData.getCustomer()+" "+newData.getName());
        }
        
        // Boxes the id as Long to match the keys of cacheBySlaId.
        Long id = new Long(newData.getId());
        SlaVersion current = this.getSlaById(id);

        if(current != null)
        {
            Lifecycle currentCycle = current.getLifecycle();
            Lifecycle newCycle     = newData.getLifecycle();
            long oldId = current.getVersionIdentifier();
            long nid   = newData.getVersionId();

            // Applied when SlaUtil finds the new lifecycle more interesting, when it is equal, or
            // when the update is forced. The equals test needs a non-null current lifecycle.
            if(SlaUtil.isMoreInterestingThan(newCycle,currentCycle) || currentCycle.equals(newCycle) || event.isForcedUpdate())
            {
                if(Trace.isDebug1On())
                {
                    Trace.debug1("Update oldid:"+oldId+" nid:"+nid);
                    Trace.debug1("current cycle:"+currentCycle+" new cycle:"+newCycle);
                }
                // Moves the SLA to its new key in the version index so that later clause element
                // events find it. For example, version 7 to 8 removes key 7 and adds key 8.
                if(oldId != nid)
                {
                    current.setVersionIdentifier(nid);
                    this.cacheBySlaVersion.remove(new Long(oldId));
                    this.cacheBySlaVersion.put(new Long(nid),current);
                }

                current.setLifecycle(newCycle);
                // Rebuilds the clause elements from the new clauses and drops the stored element
                // states. SLA listeners are notified before the resource cache is refreshed from
                // the new list.
                ClauseElementList list = SlaVersionFactory.get().getClauseElementList(newData.getClauses());
                current.setClauseElementList(list);

                Iterator iterator = slaListeners.iterator();
                SlaListener listener = null;
                while(iterator.hasNext())
                {
                    listener = (SlaListener)iterator.next();
                    listener.notifySlaUpdate(id);
                }
                ResourceCache.getInstance().updateResourceCache(id,current.getClauseElementList());
            }
            else
            {
                // A less interesting lifecycle is accepted only for the same version and is
                // registered with MonitorRefreshManager. With a different version the update is
                // dropped completely, and the version index stays unchanged.
                if(oldId == nid)
                {
                    if(Trace.isDebug1On())
                    {
                        Trace.debug1("downgrade lifecycle.");
                    }
                    current.setLifecycle(newCycle);
                    MonitorRefreshManager.get().registerSla(newData.getName(),newData.getCustomer(),newCycle);
                }
                else
                {
                    if(Trace.isDebug1On())
                    {
                        Trace.debug1("discard Update oldid :"+oldId+"\nnew id:"+nid);
                        Trace.debug1("current cycle        :"+currentCycle+"\nnew cycle:"+newCycle);
                    }
                }
            }
            
            // Runs for every known SLA, including one whose update was discarded.
            this.validateState(current);
        }
        else
        {
            if(Trace.isDebug4On())
            {
                Trace.debug4("discard update for sla, sla not discovered:"+id);
            }            
        }

    }

    /**
     * Method validateState.
     * @param sla
     */
    private void validateState(SlaVersion sla)
    {
        // A true result from SlaVersion.validateState sends notifySlaUpdate to each SLA listener.
        if(sla.validateState())
        {            
            Iterator iterator = slaListeners.iterator();
            SlaListener listener = null;
            while(iterator.hasNext())
            {
                listener = (SlaListener)iterator.next();
                listener.notifySlaUpdate(sla.getSlaIdentifier());
            }
            
        }
    }

    /**
     * Method updateClauseElement.
     * @param event
     */
    public void updateClauseElement(ClauseElementEvent event)
    {

        if(event != null)
        {
            Long versionId = new Long(event.getSlaVersionId());
            if(versionId != null )
            {
                SlaVersion contract = this.getSlaByVersionId(versionId);
                // Events for a contract that is unknown or not monitored are dropped and only
                // traced.
                if(contract != null && contract.isMonitored())
                {
                    ClauseElementList detail = contract.getClauseElementList();
                    if(detail != null)
                    {
                        // look the clause element up in group 0, then in group 1
                        Map container = detail.getClauseElements(0);
                        SlaClauseElement ce = (SlaClauseElement)container.get(event.getClauseId());
                        if(ce == null)
                        {
                            container = detail.getClauseElements(1);
                            ce = (SlaClauseElement)container.get(event.getClauseId());
                        }
                        if(ce != null)
                        {
                            // Notifies only when the event was applied: SLA listeners get the SLA
                            // id first, then clause element listeners get the event itself.
                            boolean up = this.updateClauseElement(ce,event);
                            if(up)
                            {
                                this.notifyClauseElementChanged(contract.getSlaIdentifier());
                                this.notifyClauseElementListener(event);
                            }
                        }                        
                        else
                        {
                            if(Trace.isDebug1On())
                            {
                                Trace.debug1("SlaMgr: unknown ce :"+event);
                            }
                        }
                    }                    
                }
                else
                {
                    if(Trace.isDebug1On())
                    {
                        Trace.debug1("Received clause element event for not monitored contract:"+versionId);
                    }
                }
            }
        }

    }

    private void notifyClauseElementChanged(Long slaId)
    {
        Iterator iterator = slaListeners.iterator();
        SlaListener listener = null;
        while(iterator.hasNext())
        {
            listener = (SlaListener)iterator.next();
            listener.notifyClauseElementChanged(slaId);
        }
    }

    /**
     * Sends a single live event; the array overload below carries replayed batches.
     */
    private void notifyClauseElementListener(ClauseElementEvent event)
    {
        Iterator iterator = this.clauseElementListeners.iterator();
        while(iterator.hasNext())
        {
            ClauseElementListener listener = (ClauseElementListener)iterator.next();
            listener.notify(event);
        }
    }
    /**
     * Method notifyClauseElementListener.
     * @param event
     */
    private void notifyClauseElementListener(ClauseElementEvent[] event)
    {
        Iterator iterator = this.clauseElementListeners.iterator();
        while(iterator.hasNext())
        {
            ClauseElementListener listener = (ClauseElementListener)iterator.next();
            listener.notify(event);
        }
    }

    /**
     * Method updateClauseElement. Applies the event only if it is newer than the clause element.
     * @param ce
     * @param event
     */
    private boolean updateClauseElement(SlaClauseElement ce,ClauseElementEvent event)
    {
        boolean updated = false;
        // Requires a strictly newer version, so a repeated event is dropped. For example, an
        // element at version 5 ignores an event with version 5 but takes one with version 6 and
        // stores 6.
        if(ce.getVersionNumber()<event.getVersionNumber())
        {
            ce.setState(event.getState());
            // Also recomputes the element's adaptive flag and expression from the new rule
            // context.
            ce.setRuleContext(event.getRuleContext());            
            ce.setStartTime(event.getStartTime());
            ce.setEndTime(event.getEndTime());            
            // Marks the element as having a KQI value, even when the value is 0.
            ce.setValue(event.getValue());            
            ce.setSnapshot(event.getSnapshot());            
            ce.setAccuracy(event.getAccuracy());
            ce.setVersionNumber(event.getVersionNumber());
            // The GI is written to the element's KQI object, which must be set.
            ce.getKQI().setGI(event.getGi());
            ce.setWeight(event.getWeight());
            ce.setTimeZone(event.getTimeZone());
            updated = true;
        }
        else
        {
            if(Trace.isDebug1On())
            {
                Trace.debug1("received old data for clause element:");
                Trace.debug1("clause element:"+ce.getVersionNumber());
                Trace.debug1("event         :"+event.getVersionNumber());
            }
        }
        return updated;
    }
    
    /**
     * Reports only the number of SLAs cached by id.
     */
    public String getStats()
    {
        StringBuffer buf = new StringBuffer();
        
        buf.append('\n');
        buf.append("Contract:");
        buf.append(this.cacheBySlaId.size());
        
        return buf.toString();
    }

}
