/*
 * Checks the resources and groups named in SLA clauses against a remote lookup session, and marks
 * clause elements compromised with numeric codes when names are missing or mismatched. checkSla
 * passes each clause element through CheckRequest.addResource, which consults two caches keyed by
 * type primary key, tab, then name, and gathers uncached names into resource and group request
 * maps. Those maps go to one session.fill call, and each answer is routed to processResource or
 * processGroup; leftovers go to updateNotFound. The caches also act as RM event listeners, with a
 * direct map by key and a reverse map by resource key, and rewoke resolves cache entries still
 * lacking a resource key. The lock object guards all cache state shared by these paths.
 */
package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.group.ResourceGroupContent;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.tiny.TinyGroup;
import com.caldazo.sm.rm.dom.tiny.TinyResource;
import com.caldazo.sm.rm.dom.tiny.session.TinyLookupSessionProxy;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TinyResourceValidator implements Validator {

	private final CTLogger trace = LoggingManager.getLogger(getClass());
	/**
	 * Fetched lazily, and set back to null after a lookup failure so that the next checkSla or
	 * rewoke obtains a fresh session.
	 */
	private TinyLookupSessionProxy session;
	/**
	 * Guards both caches, their CEData entries and their element arrays; the cache handlers' event
	 * callbacks take the same lock.
	 */
	private final Object lock = new Object();
	private final RTCache rtCache = RTCache.getInstance();
	
	/**
	 * Holds entries for RESOURCE elements, while groupCache holds entries for GROUPASRESOURCE and
	 * GROUPINSTANCES elements.
	 */
	private final ResourceCache resourceCache = new ResourceCache();
	private final ResourceGroupCache groupCache = new ResourceGroupCache();

	/**
	 * Per-call state of one checkSla run: names still to look up, split into resources and groups,
	 * plus the result sink and the addToCache flag.
	 */
	private class CheckRequest {
		final HashMap<String, RequestCache> requestResources;
		final HashMap<String, RequestCache> requestGroups;
		SlaValidationResult result;
		boolean addToCache;
		
		CheckRequest() {
			requestResources = new HashMap<String, RequestCache>();
			requestGroups = new HashMap<String, RequestCache>();
		}
		@SuppressWarnings({ "unchecked", "deprecation" })
		void addResource(Clause clause, ClauseElement elt) throws OMException {
			String clauseRT = clause.getResourceType();
			CachedResourceType topRT = rtCache.getResourceType(clauseRT);
			if (topRT == null)
				return;
			CachedResourceType[] baseRTs = topRT.getBaseTypes();
			SlaResource[] resources = elt.getResources();
			if (baseRTs.length != resources.length) {
			  throw new IllegalStateException("Inconsistent composite RT width: " +
					  resources.length + " (" + baseRTs.length + ")");
			}
			SlaResource resource = null;
			CachedResourceType baseRT = null;
			ResourceTypeKey resourceTypeKey = null;
			for (int i = 0; i < resources.length; i++) {
				resource = resources[i];
				baseRT = baseRTs[i];
				resourceTypeKey = (ResourceTypeKey) baseRT.getKey();
				String resourceName = resource.getName();
				// For example, type primary key 7 and name "db01" give "7\tdb01"; checkSla
				// rebuilds this key from fill answers and the caches' addObject methods build it
				// from RM values, so the formats must match.
				String mgmtKey = resourceTypeKey.getPrimaryKey().toString() + '\t' + resourceName;
				CEData ceData = null;
				RequestCache req = null;
				// The resource's rollup index selects a level of the base type, and that level's
				// id travels with the lookup request.
				RollupLevel level = baseRT.getLevels()[resource.getRollupIndex()];
				Integer rollupId = new Integer(level.getId());
				switch(resource.getType()) {
				case RESOURCE: {
					// resource case
					if (resourceName.equals(baseRT.getTotalResourceName())) {
						if (level.getLevel() == 100) {
							break;
						}
						result.populate(clause.getName(),
							1,
							116,
							new Object[] {resourceName,
								baseRT.getName()});
						elt.setCompromised(128);
					}
					// On a cache hit, the cached entry's code 128 state is copied onto this
					// element. With addToCache, the element also joins the entry's element list,
					// so later add and remove events update it too.
					ceData = resourceCache.direct.get(mgmtKey);
					if (ceData != null) {
						ceData.setCompromised(elt,
							128,
							addToCache,result);
						// found cached resource; skip request
						break;
					}
					// On a cache miss, a new entry with a null rmKey is created. It is stored only
					// with addToCache, and from then on rewoke and the event listeners can resolve
					// it.
					ceData = new CEData(baseRT, elt, resourceName, rollupId);
					if (addToCache) {
						resourceCache.direct.put(mgmtKey, ceData);
					}
					// new resource! put in the request & halt
					elt.setCompromised(128);
					// If the key is already queued in either map, that request is reused, so each
					// name is sent once and one RequestCache collects every element that named it.
					req = requestGroups.get(mgmtKey);
					if (req == null) {
						req = requestResources.get(mgmtKey);
					}
					if (req == null) {
						req = new RequestCache(resourceTypeKey, resource, rollupId, false);
						requestResources.put(mgmtKey, req);
					}
					req.clauses.add(new ClauseClauseElement(
						clause.getName(), elt, baseRT.getName()));
					break;
				} case GROUPASRESOURCE: {
					// Mirrors the RESOURCE case, but uses the group cache and code 512 and
					// requests the name as a TinyGroup.
					ceData = groupCache.direct.get(mgmtKey);
					if (ceData != null) {
						// found cached resource; skip request
						ceData.setCompromised(elt,
								512,
								addToCache, result);
						break;
					}
					ceData = new CEData(baseRT, elt, resourceName, rollupId);
					if (addToCache) {
						groupCache.direct.put(mgmtKey, ceData);
					}
					// new group! put in the request & halt
					elt.setCompromised(512);
					req = requestGroups.get(mgmtKey);
					if (req == null) {
						req = requestResources.get(mgmtKey);
					}
					if (req == null) {
						req = new RequestCache(
							resourceTypeKey, resource, rollupId, true);
						requestGroups.put(mgmtKey, req);
					}
					req.clauses.add(new ClauseClauseElement(
						clause.getName(), elt, baseRT.getName()));
					break;
				} case GROUPINSTANCES: {
					// With addToCache, each member sub-element is recursed first, so member names
					// enter the resource cache or the request maps before the group itself.
					if (addToCache) {
						// add/verify group members as well
						List<ClauseElement> list = elt.getSubElements();
						for (ClauseElement member : list)  {
							addResource(clause, member);
						}
					}
					ceData = groupCache.direct.get(mgmtKey);
					if (ceData != null) {
						// found cached resource; skip request
						ceData.setCompromised(elt,
								512,
								addToCache, result);
						break;
					}
					ceData = new CEData(baseRT, elt, resourceName, rollupId);
					if (addToCache) {
						groupCache.direct.put(mgmtKey, ceData);
					}
					// new group! put in the request & halt
					elt.setCompromised(512);
					// A key first queued as a plain resource is moved to the group map, and its
					// request object is replaced by a TinyGroup with the same type key and label.
					// This keeps it in the group array of the fill call; the RequestCache keeps
					// its original slaResource.
					req = requestGroups.get(mgmtKey);
					if (req == null) {
						req = requestResources.get(mgmtKey);
						if (req != null) {
							requestResources.remove(mgmtKey);
							if (req.resource.isGroup() == false) {
								if (trace.isDebug4On()) {
								  trace.debug4(req.resource.getUserLabel() + " is group, not resource");
								}
								TinyGroup g = new TinyGroup();
								g.setResourceTypeKey((EntityKey) req.resource.getResourceTypeKey());
								g.setUserLabel(req.resource.getUserLabel());
								req.resource = g;
							}
							requestGroups.put(mgmtKey, req);
						}
					}
					if (req == null) {
						req = new RequestCache(
							resourceTypeKey, resource, rollupId, true);
						requestGroups.put(mgmtKey, req);
					}
					req.clauses.add(new ClauseClauseElement(
						clause.getName(), elt, baseRT.getName()));
					break;
				} default: {
					throw new IllegalStateException("Impossible state");
				}
				}
			}
		}
	}
	
	/**
	 * Clauses are expanded with iterator(true), and each element goes through addResource under
	 * the lock. A clause with no elements gets message 134 and code 4096, and code 4096 is cleared
	 * otherwise; an OMException is logged and rethrown as IllegalStateException.
	 */
	public void checkSla(SlaValidationResult result, SlaBase sla, boolean addToCache) {
		CheckRequest req = new CheckRequest();

		req.result = result;
		req.addToCache = addToCache;

		if (sla.getClauses().isEmpty())
			return;
        for (Clause clause : sla.getClauses()) {
            Iterator<ClauseElement> it = clause.iterator(true);
            int count = 0;
            try {
   				synchronized(lock) {
                    while (it.hasNext()) {
                        ++count;
                        req.addResource(clause, it.next());
                    }
				}
            }
            catch(OMException ex) {
                trace.error(ex);
                throw new IllegalStateException("Unexpected exception caught");
            }
            if (count == 0) {
            	result.populate(clause.getName(), 1,
                        134,
                        new Object[] { clause.getName() });
            	clause.setCompromised(4096);
            	continue;
            }
            clause.clearCompromised(4096);
        }
        
        // ok, now fill the request
		if (req.requestResources.isEmpty() && req.requestGroups.isEmpty())
			return;
		// The group array cast works because addResource puts only TinyGroup request objects into
		// requestGroups.
		TinyResource[] resReq = new TinyResource[req.requestResources.size()];
		TinyGroup[] grpReq = new TinyGroup[req.requestGroups.size()];
		Iterator<RequestCache> it = req.requestResources.values().iterator();
		{
			int resIndex = 0;
			while (it.hasNext()) {
				resReq[resIndex] = it.next().resource;
				++resIndex;
			}
		}
		
		it = req.requestGroups.values().iterator();
		{
			int grpIndex = 0;
			while (it.hasNext()) {
				grpReq[grpIndex] = (TinyGroup) it.next().resource;
				++grpIndex;
			}
		}
		
		// If validation fails, state 2 is set and nothing is looked up, so elements keep the flags
		// addResource set.
		if (!validateRequest(resReq, grpReq, "session")) {
			if (result != null) {
				result.setValidationState(2);
			}
			return;
		}

		TinyResource[] ret = null;
		
		// The first RemoteException is treated as a stale reference and retried once with a fresh
		// session. Any other failure, or a failed retry, sets state 2, drops the session and
		// schedules rewoke so that cached unresolved entries are looked up later.
		try {
			if (session == null) {
				session = TinyLookupSessionProxy.getSession();
			}
			try {
				ret = session.fill(resReq, grpReq);
			} catch (java.rmi.RemoteException rex) {
				trace.debug1("Stale RMI reference, retrying");
				session = TinyLookupSessionProxy.getSession();
				ret = session.fill(resReq, grpReq);
			}
		}
		catch (Exception ex) {
			trace.error(ex);
			if (result != null) {
				result.setValidationState(2);
			}
			session = null;
			ServiceRewoker.getInstance().scheduleRewoke(this);
			return;
		}

		// Each answer is matched back by type id, tab and label, and removed from whichever map
		// held it, so whatever remains after the loop was not found. An answer present in neither
		// map throws. Routing follows whether the service reports a group, not what the SLA asked
		// for.
		synchronized(lock) {
			for (int i = 0; i < ret.length; i++) {
				String mgmtKey = ret[i].getResourceTypeID() + "\t" + ret[i].getUserLabel();
				RequestCache ce = req.requestResources.remove(mgmtKey);
				if (ce == null) {
					ce = req.requestGroups.remove(mgmtKey);
				}
				if (ce == null) {
					throw new IllegalStateException(ret[i].getUserLabel() + " is not in request");
				}
	            if (ret[i].isGroup()) {
	                processGroup(mgmtKey, ret[i], ce, result, addToCache);
	            }
	            else {
	                processResource(mgmtKey, ret[i], ce, result, addToCache);
	            }
			}
		}
		
		updateNotFound(req.requestResources, result);
		updateNotFound(req.requestGroups, result);
	}

	/**
	 * Every entry must be non-null with a label and a type key; the first bad entry in an array
	 * stops that array's scan, and a null array passes. On failure the method logs an error, dumps
	 * the whole request at debug1 and returns false.
	 */
	private boolean validateRequest(TinyResource[] res,
			TinyGroup[] grp, String where) {
		boolean passed = true;
		if (res != null) {
			for (int i = 0; i < res.length; i++) {
				if (res[i] == null || res[i].getUserLabel() == null ||
				  res[i].getResourceTypeKey() == null) {
					passed = false;
					break;
				}
			}
		}
		if (grp != null) {
			for (int i = 0; i < grp.length; i++) {
				if (grp[i] == null || grp[i].getUserLabel() == null ||
				  grp[i].getResourceTypeKey() == null) {
					passed = false;
					break;
				}
			}
		}
		if (passed) {
			return true;
		}
		trace.error(new RuntimeException(
		  "Resource validation request failed in " + where));
		if (res != null) {
			for (int i = 0; i < res.length; i++) {
				if (res[i] == null) {
					trace.debug1("No resource " + i);
				} else {
					trace.debug1("Resource " + i + " " + res[i].getUserLabel() +
					  " " + res[i].getResourceTypeKey());
				}
			}
		}
		if (grp != null) {
			for (int i = 0; i < grp.length; i++) {
				if (grp[i] == null) {
					trace.debug1("No group " + i);
				} else {
					trace.debug1("Group " + i + " " + grp[i].getUserLabel() +
					  " " + grp[i].getResourceTypeKey());
				}
			}
		}
		return false;
	}

	// scan elements, mark compromised
	private void updateNotFound(@SuppressWarnings("rawtypes") HashMap map, SlaValidationResult result) {
		@SuppressWarnings("unchecked")
		Iterator<Map.Entry<String, RequestCache>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, RequestCache> entry = it.next();
			String mgmtKey = entry.getKey();
			RequestCache ce = entry.getValue();
			for (ClauseClauseElement elt : ce.clauses) {
			  result.populate(elt.clauseName,
				1,
				116,
				new Object[] {ce.resource.getUserLabel(),
					elt.resourceType});
			  elt.element.setCompromised(128);
			}
			// not found in the RM or monitoring
			Object obj;
			synchronized(lock) {
				obj = resourceCache.direct.remove(mgmtKey);
				if (obj != null) {
					continue;
				}
				groupCache.direct.remove(mgmtKey);
			}
		}
	}
	
	/**
	 * Handles a name the service reported as a group, for each waiting element, only for resources
	 * equal to the request's slaResource. RESOURCE means the SLA wanted a plain resource: message
	 * 150, code 128, and with addToCache the resource-cache entry is dropped. The continue
	 * statements in that case and in default skip the cache update after the switch.
	 */
	private void processGroup(String mgmtKey, TinyResource res,
			RequestCache req, SlaValidationResult result, boolean addToCache) {
		Integer rmKey = res.getResourceKey();
		for (ClauseClauseElement celt : req.clauses) {
		  ClauseElement elt = celt.element;
		  String clauseName = celt.clauseName;
		  for (SlaResource resource : celt.element.getResources()) {
			if (!resource.equals(req.slaResource))
				continue;
			switch (resource.getType()) {
			case RESOURCE: {
				if (addToCache) {
					CEData o = resourceCache.direct.remove(mgmtKey);
				}
				result.populate(clauseName,
					1,
					150,
					new Object[] {resource.getName(),
						celt.resourceType,
						resource.getType()});
				elt.setCompromised(128);
				continue;
			} case GROUPASRESOURCE: {
				break;
			} case GROUPINSTANCES: {
				// go through group members in SLA, mark incorrect
				HashMap<String, TinyResource> mmap = new HashMap<String, TinyResource>();
				for (TinyResource member : res.getGroupMembers()) {
					mmap.put(member.getUserLabel(), member);
				}
				List<ClauseElement> list = elt.getSubElements();
				for (ClauseElement subElement : list) {
					for (SlaResource subResource : subElement.getResources()) {
						if (mmap.remove(subResource.getName()) == null) {
							result.populate(clauseName,
								1,
								135,
								new Object[] {subResource.getName(),
									resource.getName()});
							subElement.setCompromised(1024);
						}
						else {
							subElement.clearCompromised(1024);
						}
					}
				}
				if (mmap.isEmpty() == false) {
					// mmap contains group members that we didn't see
					result.populate(clauseName,
						1,
						117,
						new Object[] {resource.getName(),
							celt.resourceType});
					elt.setCompromised(2048);
					break;
				}
				elt.clearCompromised(2048);
				break;
			} default: {
				result.populate(clauseName,
					1,
					116,
					new Object[] {resource.getName(),
						celt.resourceType});
				elt.setCompromised(128);
				continue;
			} }

			// only update cached elements that were already in the cache
			if (addToCache) {
				CEData ce = groupCache.direct.get(mgmtKey);
				if (ce.rmKey == null) {
					ce.rmKey = rmKey;
					groupCache.reverse.put(ce.rmKey, ce);
					for (int j = 0; j < ce.elements.length; j++) {
						ce.elements[j].clearCompromised(512);
					}
				}
			}
			else {
				elt.clearCompromised(512);
			}
		  }
		}
	}
	
	/**
	 * Handles a name the service reported as a plain resource. For RESOURCE elements it resolves
	 * the cache entry or clears the element. For group types it reports message 149, sets code 512
	 * and, with addToCache, drops the group-cache entry.
	 */
	private void processResource(String mgmtKey, TinyResource res,
			RequestCache req, SlaValidationResult result, boolean addToCache) {
		Integer rmKey = res.getResourceKey();
		for (ClauseClauseElement elt : req.clauses) {
		  for (SlaResource resource : elt.element.getResources()) {
			if (!resource.equals(req.slaResource)) {
				continue;
			}
			switch (resource.getType()) {
			case RESOURCE: {
				// only update cached elements that were already in the cache
				if (addToCache) {
					CEData ce = resourceCache.direct.get(mgmtKey);
					if (ce.rmKey == null) {
						ce.rmKey = rmKey;
						resourceCache.reverse.put(ce.rmKey, ce);
						for (int j = 0; j < ce.elements.length; j++) {
							ce.elements[j].clearCompromised(128);
						}
					}
				} else {
					elt.element.clearCompromised(128);
				}
				break;
			} case GROUPINSTANCES:
			case GROUPASRESOURCE: {
				if (addToCache) {
					CEData o = groupCache.direct.remove(mgmtKey);
				}
				result.populate(elt.clauseName,
					1,
					149,
					new Object[] {resource.getName(),
						elt.resourceType,
						resource.getType()});
				elt.element.setCompromised(512);
				break;
			} default: {
				result.populate(elt.clauseName,
					1,
					116,
					new Object[] {resource.getName(),
						elt.resourceType});
				elt.element.setCompromised(512);
				break;
			} }
		  }
		}
	}
	
	// only the first resource of the element decides which cache is used
	private void removeElement(Clause clause, ClauseElement elt) throws OMException {
	    for (SlaResource resource : elt.getResources()) {
			switch (resource.getType()) {
			case RESOURCE: {
				resourceCache.removeElement(clause, elt);
				return;
			} case GROUPASRESOURCE: {
				groupCache.removeElement(clause, elt);
				return;
			} case GROUPINSTANCES: {
				// Sub-elements are removed before the group element itself, the reverse of the
				// order in which addResource added them.
				List<ClauseElement> list = elt.getSubElements();
				for (ClauseElement subElement : list) {
					removeElement(clause, subElement);
				}
				groupCache.removeElement(clause, elt);
				return;
			} default: {
				throw new IllegalStateException(resource.getName());
			} }
	    }
	}

	/**
	 * Walks clauses with iterator(false) and removes each element under the lock; an OMException
	 * is logged and rethrown as IllegalStateException.
	 */
	public void removeSla(SlaBase sla) {
		List<?> clauses = sla.getClauses();
		if (clauses.size() == 0)
			return;
		for (int i = 0; i < clauses.size(); i++) {
			Clause clause = (Clause) clauses.get(i);
	        Iterator<ClauseElement> it = clause.iterator(false);
			try {
  			synchronized(lock) {
	            while (it.hasNext()) {
					removeElement(clause, (ClauseElement) it.next());
	            }
			}
			} catch (OMException ex) {
				trace.error(ex);
				throw new  IllegalStateException("Unexpected exception caught");
			}
		}
	}
	
	/**
	 * Looks up the cached resources and groups that are not resolved yet
	 * and reschedules itself when the lookup fails.
	 */
	public void rewoke() {
		// If no session can be obtained, another run is scheduled. Otherwise three passes follow:
		// unresolved resource entries, then group entries used only as GROUPASRESOURCE, then
		// GROUPINSTANCES groups. Any failure reschedules and returns, leaving the remaining
		// batches for the next run.
		synchronized(lock) {
			if (session == null) {
				try {
					session = TinyLookupSessionProxy.getSession();
				} catch (Exception ex) {
					trace.error(ex);
					ServiceRewoker.getInstance().scheduleRewoke(this); 
					return;
				}
			}
		}
		
		// Candidates are snapshotted under the lock and sent in batches of at most
		// FILL_RESOURCE_THRESHOLD: 250 entries give batches of 100, 100 and 50. Entries resolved
		// meanwhile by an event are skipped when their batch is built.
		ArrayList<CEData> req = new ArrayList<CEData>();
		int n;
		synchronized(lock) {
			Iterator<CEData> it = resourceCache.direct.values().iterator();
			while (it.hasNext()) {
				CEData ce = it.next();
				if (ce.rmKey != null) {
					continue;
				}
				req.add(ce);
			}
			n = 0;
		}
		while (req.size() > n) {
			ArrayList<TinyResource> res = new ArrayList<TinyResource>();
			int size = ((req.size() - n) > FILL_RESOURCE_THRESHOLD)?
				(FILL_RESOURCE_THRESHOLD):(req.size() - n);
			synchronized(lock) {
				for (int i = 0; i < size; i++) {
					CEData ce = req.get(n++);
					if (ce.rmKey != null) {
						continue;
					}
					TinyResource r = new TinyResource();
					r.setResourceTypeKey(ce.rtKey);
					r.setUserLabel(ce.label);
					r.setRollupId(ce.rollupId);
					res.add(r);
				}
			}
			if (res.size() > 0) {
				try {
					TinyResource[] r = (TinyResource[]) res.toArray(
						new TinyResource[res.size()]);
					if (!validateRequest(r, null, "rewoke resources")) {
						ServiceRewoker.getInstance().scheduleRewoke(this);
						return;
					}
					try {
						r = session.fill(r, null);
					}
					catch (java.rmi.RemoteException rex) {
						// Dropping the session makes the next run reacquire it; the rethrow
						// reaches the handler that reschedules.
						session = null;
						throw rex;
					}
					for (int i = 0; i < r.length; i++) {
						if (r[i].isGroup()) {
							continue;
						}
						// addObject finds the entry by key, clears code 128 on all its elements
						// and records the resource key in both maps.
						resourceCache.addObject(
							r[i].getResourceTypeKey(),
							r[i].getResourceKey(),
							r[i].getUserLabel());
					}
				}
				catch (Exception ex) {
					trace.error(ex);
					ServiceRewoker.getInstance().scheduleRewoke(this);
					return;
				}
			}
		}
		
		req.clear();
		// Entries with any GROUPINSTANCES element go to greq, because only a TinyGroup lookup
		// returns member keys.
		ArrayList<CEData> greq = new ArrayList<CEData>();
		synchronized(lock) {
			Iterator<CEData> it = groupCache.direct.values().iterator();
			while (it.hasNext()) {
				CEData ce = it.next();
				if (ce.rmKey != null) {
					continue;
				}
				boolean groupLookup = false;
				for (ClauseElement element : ce.elements) {
				  for (SlaResource resource : element.getResources()) {
					if (resource.getType() == SlaResource.Type.GROUPINSTANCES) {
						groupLookup = true;
						break;
					}
				  }
				}
				if (groupLookup) {
					greq.add(ce);
					continue;
				}
				req.add(ce);
			}
			n = 0;
		}
		
		while (req.size() > n) {
			ArrayList<TinyResource> res = new ArrayList<TinyResource>();
			int size = ((req.size() - n) > FILL_RESOURCE_THRESHOLD)?
				(FILL_RESOURCE_THRESHOLD):(req.size() - n);
			synchronized(lock) {
				for (int i = 0; i < size; i++) {
					CEData ce = req.get(n++);
					if (ce.rmKey != null) {
						continue;
					}
					TinyResource r = new TinyResource();
					r.setResourceTypeKey(ce.rtKey);
					r.setUserLabel(ce.label);
					r.setRollupId(ce.rollupId);
					res.add(r);
				}
			}
			if (res.size() > 0) {
				try {
					TinyResource[] r = (TinyResource[]) res.toArray(new TinyResource[res.size()]);
					if (!validateRequest(r, null, "rewoke groups as resources")) {
						ServiceRewoker.getInstance().scheduleRewoke(this);
						return;
					}
					try {
					  r = session.fill(r, null);
					}
					catch (java.rmi.RemoteException rex) {
					  session = null;
					  throw rex;
					}
					// These values carry no member list; this is enough because entries in this
					// pass have no GROUPINSTANCES elements, so groupCache.addObject takes its
					// default branch.
					for (int i = 0; i < r.length; i++) {
						if (!r[i].isGroup()) {
							continue;
						}
						ResourceGroupContent value = new ResourceGroupContent();
						value.setResourceKey(r[i].getResourceKey());
						value.setUserLabel(r[i].getUserLabel());
						value.setResourceTypeKey(r[i].getResourceTypeKey());
						groupCache.addObject(value);
					}
				}
				catch (Exception ex) {
					trace.error(ex);
					ServiceRewoker.getInstance().scheduleRewoke(this);
					return;
				}
			}
		}
		n = 0;
		while (greq.size() > n) {
			ArrayList<TinyGroup> res = new ArrayList<TinyGroup>();
			int size = ((greq.size() - n) > FILL_RESOURCE_THRESHOLD)?
				(FILL_RESOURCE_THRESHOLD):(greq.size() - n);
			synchronized(lock) {
				for (int i = 0; i < size; i++) {
					CEData ce = greq.get(n++);
					if (ce.rmKey != null) {
						continue;
					}
					TinyGroup r = new TinyGroup();
					r.setResourceTypeKey(ce.rtKey);
					r.setUserLabel(ce.label);
					res.add(r);
				}
			}
			if (res.size() > 0) {
				try {
					TinyGroup[] g = (TinyGroup[]) res.toArray(new TinyGroup[res.size()]);
					if (!validateRequest(null, g, "rewoke groups")) {
						ServiceRewoker.getInstance().scheduleRewoke(this);
						return;
					}
					TinyResource[] r = null;
					try {
						r = session.fill(null, g);
					}
					catch (java.rmi.RemoteException rex) {
						session = null;
						throw rex;
					}
					for (int i = 0; i < r.length; i++) {
						if (!r[i].isGroup()) {
							continue;
						}
						ResourceGroupContent value = new ResourceGroupContent();
						value.setResourceKey(r[i].getResourceKey());
						value.setUserLabel(r[i].getUserLabel());
						value.setResourceTypeKey(r[i].getResourceTypeKey());
						// Member resource keys are collected so that groupCache.addObject can
						// compare them with the rmKeys of cached member entries.
						ArrayList<Integer> lst = new ArrayList<Integer>(r[i].getGroupMembers().length);
						for (int j = 0; j < r[i].getGroupMembers().length; j++) {
							lst.add(r[i].getGroupMembers()[j].getResourceKey());
						}
						value.setResources(lst);
						groupCache.addObject(value);
					}
				}
				catch (Exception ex) {
					trace.error(ex);
					ServiceRewoker.getInstance().scheduleRewoke(this);
					return;
				}
			}
		}
	}
	
	/**
	 * Registers with ServiceRewoker and schedules a first rewoke at construction.
	 */
	public TinyResourceValidator() {
		ServiceRewoker.getInstance().register(this);
		ServiceRewoker.getInstance().scheduleRewoke(this);
	}

	/**
	 * One cache entry per key, shared by every clause element naming it. A null rmKey means
	 * unresolved, and elements[0] is the reference whose flag state later elements copy.
	 */
	private static class CEData {
		
		Integer rmKey;
		final EntityKey rtKey;
		final String label;
		ClauseElement[] elements;
		final String resourceType;
		final int rollupId;
		
		CEData(CachedResourceType rt,
			ClauseElement e, String resourceName, int rollupId) {
            this.rtKey = rt.getKey();
            this.resourceType = rt.getName();
            this.label = resourceName;
            this.elements = new ClauseElement[] { e };
            this.rollupId = rollupId;
		}
		
		// if addToCache, adds e to the cached elements
		// returns true when the code was NOT already set
		boolean setCompromised(ClauseElement e, int code, boolean addToCache,
				SlaValidationResult result) {
			// The state of elements[0] is copied onto e; a true return means the code was not set
			// there.
			boolean compromised = elements[0].isCompromised(code);
			if (addToCache) {
				addElement(e);
			}
			if (compromised) {
				e.setCompromised(code);
				return false;
			}
			e.clearCompromised(code);
			return true;
		}
		void addElement(ClauseElement e) {
			ClauseElement[] newElement = new ClauseElement[elements.length + 1];
			System.arraycopy(elements, 0, newElement, 0, elements.length);
			newElement[elements.length] = e;
			elements = newElement;
		}
		/**
		 * Finds e by identity and returns false when it is absent. Removing the last element drops
		 * the entry from both maps and returns true; otherwise the array shrinks, for example
		 * [x,y,z] minus y gives [x,z], and false is returned.
		 */
		boolean removeElement(ClauseElement e, CacheHandler cache) {
			int ndx = 0;
			while (ndx < elements.length && elements[ndx] != e) {
				++ndx;
			}
			if (ndx >= elements.length) {
				return false;
			}
			if (elements.length == 1) {
				cache.direct.remove(rtKey.toString() + '\t' + label);
				cache.reverse.remove(rmKey);
				return true;
			}
			ClauseElement[] newElements = new ClauseElement[elements.length - 1];
			if (ndx > 0)
				System.arraycopy(elements, 0, newElements, 0, ndx);
			if (ndx < (elements.length - 1))
				System.arraycopy(elements, ndx + 1, newElements, ndx, elements.length - ndx - 1);
			elements = newElements;
			return false;
		}
	}
	
	/**
	 * Adds clause-element removal to the direct and reverse maps of the RMEventListener base.
	 */
	private abstract class CacheHandler<Res>
			extends RMEventListener<Res,CEData> {
		CacheHandler(String entityName) {
			super(entityName);
		}
		void removeElement(Clause clause, ClauseElement elt) throws OMException {
		    for (SlaResource resource : elt.getResources()) {
		      String resourceType = clause.getResourceType();
		      String mgmtKey = getKey(resourceType, resource.getName());
		      // An unknown clause type yields a null key and ends the whole loop.
		      if (mgmtKey == null) {
		        return;
		      }
		      CEData ce = direct.get(mgmtKey);
		      if (ce != null) {
		        ce.removeElement(elt, this);
		      }
		    }
		}
		}
	
	private class ResourceCache extends CacheHandler<ResourceValue> {
		
		ResourceCache() {
			super("RESOURCES");
		}
		
		/**
		 * Only names already cached matter; RM resources nobody asked about are ignored.
		 */
		void addObject(EntityKey resourceTypeKey, Integer resourceKey,
				String userLabel) throws OMException {
			String mgmtKey = resourceTypeKey.getPrimaryKey().toString() + '\t' + userLabel;
			synchronized(lock) {
				CEData ce = direct.get(mgmtKey);
				if (ce == null)
					return;
				if (trace.isDebug1On())
					trace.debug1("Monitored resource was added: " +
						userLabel);
				for (int i = 0; i < ce.elements.length; i++) {
					ce.elements[i].clearCompromised(128);
				}
				ce.rmKey = resourceKey;
				reverse.put(ce.rmKey, ce);
			}
		}
		
		@Override
		protected void addObject(ResourceValue value) throws OMException {
			addObject(value.getResourceTypeKey(),
				value.getResourceKey(), value.getUserLabel());
		}
	
		@Override
		protected void removeObject(ResourceValue value) throws OMException {
			// Looks the entry up by resource key. The entry stays in the direct map with a null
			// rmKey and every element flagged 128, so a later add event or rewoke can resolve it
			// again.
			synchronized(lock) {
				CEData ce = reverse.remove(value.getResourceKey());
				if (ce == null)
					return;
				ce.rmKey = null;
				if (trace.isDebug1On())
					trace.debug1("Monitored resource was removed " + ce.label);
				for (int i = 0; i < ce.elements.length; i++) {
					ce.elements[i].setCompromised(128);
				}
			}
		}
		
		@Override
		protected void updateObject(ResourceValue value) throws OMException {
		}
	}
	
	/**
	 * Returns null when the resource type is unknown to rtCache; an OMException is wrapped in
	 * Error.
	 */
	String getKey(String resourceType,
			String resource) {
		String key = null;
		CachedResourceType rt = 
			rtCache.getResourceType(resourceType);
		if (rt != null) {
			try {
				key = rt.getKey().getPrimaryKey() + "\t" + resource;
			} catch (OMException e) {
				throw new Error(e);
			}
		}
		return key;
	}

	private class ResourceGroupCache extends CacheHandler<ResourceGroupValue> {
		
		ResourceGroupCache() {
			super("RESOURCEGROUP");
		}
		
		@Override
		protected void addObject(ResourceGroupValue value) throws OMException {
			String name = value.getUserLabel();
			Object rtPkuid = value.getResourceTypeKey().getPrimaryKey();
			synchronized(lock) {
				CEData ce = direct.get(rtPkuid.toString()+'\t'+name);
				if (ce == null)
					return;
				if (trace.isDebug1On())
					trace.debug1("Monitored group created: " + name);
				ce.rmKey = value.getResourceKey();
				reverse.put(ce.rmKey, ce);
				for (int i = 0; i < ce.elements.length; i++) {
				  for (SlaResource resource : ce.elements[i].getResources()) {
						switch(resource.getType()) {
						default: {
							break;
						} case GROUPINSTANCES: {
							HashSet<Integer> resources = new HashSet<Integer>(value.getResources());
							List<?> rs = ce.elements[i].getSubElements();
							for (int j = 0; j < rs.size(); j++) {
								ClauseElement e = (ClauseElement) rs.get(j);
								// A member's name sits at the same position as the group resource
								// in the composite element: if the group is at index 1, the
								// sub-element's resource at index 1 is used.
								String memberName = e.getResources()[Arrays.asList(ce.elements[i].getResources()).indexOf(resource)].getName();
								String mgmtKey = getKey(ce.resourceType, memberName);
								if (mgmtKey == null) {
									continue;
								}
								CEData rce = resourceCache.direct.get(mgmtKey);
								if (rce == null) {
									trace.error(136,
										new Object[] {memberName, name});
									continue;
								}
								if (rce.rmKey == null) {
									if (trace.isDebug4On()) {
										trace.debug4("Group member does not exist: " +
										  memberName + " -> " + name);
									}
								}
								else {
								  if (resources.remove(rce.rmKey)) {
									e.clearCompromised(1024);
								  }
								  else {
									e.setCompromised(1024);
								  }
								}
							}
							if (resources.size() > 0) {
								ce.elements[i].setCompromised(2048);
								break;
							}
							ce.elements[i].clearCompromised(2048);
							break;
						} }
						ce.elements[i].clearCompromised(128);
						ce.elements[i].clearCompromised(512);
						ce.rmKey = value.getResourceKey();
						reverse.put(ce.rmKey, ce);
					}
				}
			}
		}
		
		@Override
		protected void removeObject(ResourceGroupValue value) throws OMException {
			synchronized(lock) {
				CEData ce = reverse.remove(value.getResourceKey());
				if (ce == null)
					return;
				ce.rmKey = null;
				if (trace.isDebug1On())
					trace.debug1("Monitored group was removed " + ce.label);
				for (int i = 0; i < ce.elements.length; i++) {
					ce.elements[i].setCompromised(128);
				}
			}
		}
		
		/**
		 * Implemented as remove then add, so that flags are recomputed from the new member list.
		 */
		@Override
		protected void updateObject(ResourceGroupValue value) throws OMException {
			removeObject(value);
			addObject(value);
		}
	}
	
	/**
	 * One lookup object per key, plus every clause element waiting on it. slaResource is the
	 * SlaResource that created the request, and processGroup and processResource match element
	 * resources against it with equals.
	 */
	private static class RequestCache {
		TinyResource resource;
		final ArrayList<ClauseClauseElement> clauses =
			new ArrayList<ClauseClauseElement>();
		final SlaResource slaResource;

		RequestCache(ResourceTypeKey resourceTypeKey,
				SlaResource slaResource, Integer rollupId, boolean isGroup) {
			this.slaResource = slaResource;
			resource = isGroup? (new TinyGroup()): (new TinyResource());
			resource.setResourceTypeKey(resourceTypeKey);
			resource.setUserLabel(slaResource.getName());
            resource.setRollupId(rollupId);
		}
	}
	
	/**
	 * Keeps the clause name and base type name needed for result messages about the element.
	 */
	private static class ClauseClauseElement {
		final String clauseName;
		final ClauseElement element;
		final String resourceType;
		ClauseClauseElement(String clauseName, ClauseElement element, String resourceType) {
			this.clauseName = clauseName;
			this.element = element;
			this.resourceType = resourceType;
		}
	}
	
	/**
	 * Batch size used only by rewoke; checkSla sends all its names in one fill call.
	 */
	private static int FILL_RESOURCE_THRESHOLD = 100;
}
