package com.caldazo.sm.provisioning.cache;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSession;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The SourceTypeCache caches resource type details.
 * It also incorporates a basic  mechanism to ensure 
 * the cache is kept current.
 *  
 *
 */
public class SourceTypeCache {

	private static SourceTypeCache singleton=null;
    private Set sourceTypeSet=null;
    private List resTypeStrings = null;
	private RTManagementSession session=null;
	protected CTLogger category=null;
	
    /**
     * Daemon timer, so it does not keep the JVM alive; period 240000 ms is four minutes.
     */
    Timer refresher = null;	// A task to refresh the contents every four minutes
    
	
	/*
	 * Refresh cache and ensure that it is kept up to date
	 * every four minutes
	 */
	private SourceTypeCache() {
		// Allocate memory for the contents
	    this.sourceTypeSet = new HashSet();
	    this.resTypeStrings = new ArrayList();
		this.category = LoggingManager.getLogger(this.getClass());
		
		// Retrieve the current set of entity values
		this.refresh();
		
		// Create a thread to refresh the entity list every four minutes
		refresher = new Timer(true); // deamon
        // The first run comes four minutes after construction, because refresh has just been
        // called directly.
        refresher.schedule(new TimerTask() { public void run() { refresh(); } }
                          ,240000L
                          ,240000L);
	}
	
	/**
	 * Up to three lookup attempts; only OMException triggers a retry, and any other exception
	 * propagates to the caller.
	 */
	public synchronized boolean refreshConnection() {
		SessionLocator locator;
		int tries = 0;

		while (tries < 3) {
			tries++;
			try {
				locator = SessionLocatorImpl.getSessionLocator();

                this.session = ((RTManagementSession)(locator.lookupSession("RESOURCETYPE", "Management", "DEFAULT")));
				break;
			} catch (OMException ex) {
				session = null;
			}
		}
		if (session == null)
			return false;

		else
			return true;
	}

	/**
	 * Lazy and synchronized, so concurrent first calls still build only one cache and one timer.
	 */
	public static synchronized SourceTypeCache getCache() {
		if (singleton == null)
			singleton= new SourceTypeCache();
		return singleton;
	}
    
    
	public synchronized List getResourceTypeStrings() {
        if (null == this.session) {
            refresh();
        }
        
        // Copies are returned, so callers cannot change the cache, and a later refresh does not
        // alter lists already handed out.
        return new ArrayList(this.resTypeStrings);        
    }
    
	public synchronized Set getResourceTypes() {
        if (null == this.session) {
            refresh();
        }
                
        return new HashSet(this.sourceTypeSet);        
    }
	public synchronized String resolveEntityKey(EntityKey key) {
		// A null session means the last connect or query failed; the lookup then retries before
		// scanning.
		if (null == this.session) {
            refresh();            
        }
        
		try {
            EntityValue currResourceType = null;
            // Linear scan over the cached values; returns null when the cache is empty or the key
            // is absent.
            for (Iterator iterator = this.sourceTypeSet.iterator(); iterator.hasNext(); ) {
                currResourceType = (EntityValue)iterator.next();                
				if (currResourceType.getEntityKey().equals(key)) {                    
                    // name been found so stop looking
                    return ((Object)currResourceType.getAttributeValue("USERLABEL")).toString();
                }
			}
            
            // The value is not in there
			return null;
        }
		catch (OMIllegalStateException omise) {
            this.category.error (138);
            // The value is not in there
			return null;
		}
		catch (OMIllegalArgumentException omise) {
            this.category.error (139);
            // The value is not in there
			return null;
		}
		catch (Exception ex) {
            this.category.error (140);
			return null;
		}
	}

	// Refresh the cache from the database
	public synchronized void refresh() {
		EntityValueIterator iterator = null;
		
		// If no connection can be obtained, the old contents are kept rather than cleared.
		if (null == this.session) {
            if (!refreshConnection()) {
                return;
            }
        }
        
		this.category.debug4("Populating Resource Type Cache");
		
		try {
            // Get an iterator to iterate over all entity values. Note: These are entity values not entity value keys
			try {
                QueryValue queryForAll =
                        this.session.makeQueryValue(classForName("com.caldazo.sm.rm.om.query.QueryForAll").getName());
				iterator = this.session.queryEntityValues(queryForAll,null);                
			}
			catch (OMIllegalArgumentException iae) {
                this.category.error (144);
				iae.printStackTrace();
				this.session=null;
			}
			catch (OMIllegalStateException ise) {
                this.category.error (145);
				ise.printStackTrace();
				this.session=null;
			}
			catch (Exception ex) {
                this.category.error (146);
				this.session=null;
			}
			
			// A failed query keeps the previous contents.
			if (null == this.session) {
                return;
            }
			
            // Ensure that the contents is empty
            this.sourceTypeSet.clear();
            this.resTypeStrings.clear();
            
			// Iterate over all entities.
			try {
				if (iterator != null) {                
					EntityValue[] array =null;
					do {
                        // get the next set of values from the iterator
						array = iterator.getNext(400);	// Get next batch of values
                        // iterate over each and add to the collections
						for (int i = 0; i < array.length; i++) {
							this.sourceTypeSet.add(array[i]);
                            // Both collections are filled in one pass, so the label list matches
                            // the set's contents.
                            this.resTypeStrings.add(((ResourceTypeValue)array[i]).getAttributeValue("USERLABEL"));
						}							
					}
					while (array.length != 0);
				}
			}
			catch (RemoteException rmex) {
                this.category.error (147);
				this.session=null;
			}
			catch (OMIllegalStateException exception) {
                this.category.error (148);
			}
			catch (Exception exception) {
                this.category.error (148);
			}
		}
		finally {
			// The iterator is always released, even after a failed batch, and release errors are
			// ignored.
			if (iterator != null) {			
				try {
                    category.debug4("Releasing Resource Type Iterator");
					iterator.release();
				}
				catch (Exception ignore) { }//Ignore
				iterator=null;
			}			
		}
	}

	public synchronized ResourceTypeValue getResourceTypeValue(ResourceTypeKey key) throws OMIllegalStateException {
		if (null == this.session) {
            refresh();
        }

		for (Iterator iterator = this.sourceTypeSet.iterator(); iterator.hasNext(); ) {
            EntityValue resourceType = (EntityValue)iterator.next();
			if (resourceType.getEntityKey().equals(key)) {
                return (ResourceTypeValue)resourceType;
            }
		}
		return null;
	}

	public synchronized ResourceTypeKey resolveEntityName(String name) throws OMIllegalArgumentException,OMIllegalStateException {
		if (null == name) {
            throw new OMIllegalArgumentException("Entity Name cannot be null.");
        }
        
		if (null == this.session) {
            refresh();
        }
        
		EntityValue resourceType = null;
		try {
			for (Iterator iterator = this.sourceTypeSet.iterator(); iterator.hasNext(); ) {
                resourceType = (EntityValue)iterator.next();                
				// The match ignores case, so "Router" and "router" resolve to the same key.
				if (((Object)resourceType.getAttributeValue("USERLABEL")).toString().compareToIgnoreCase(name) == 0) {                    
                    // name been found so stop looking
                    return (ResourceTypeKey)resourceType.getEntityKey();
                }
			}
            
            // The value is not in there
			return null;
		}
		catch (OMIllegalStateException statexp) {
            this.category.error (149);
			// The value is not in there
			return null;
		}
		catch (OMIllegalArgumentException argexp) {
			this.category.error (150);
			// The value is not in there
			return null;
		}
	}

    
    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException notFound) {
    		// A missing query class is rethrown as an Error with the original exception as its
    		// cause.
    		throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(notFound);
    	}
    }
}
