/*
 * Loads every resource type from the RESOURCETYPE management session into two lookup maps, one
 * keyed by entity key and one by user label. It also subscribes to every filter type of the
 * matching event session. The event callbacks have empty bodies, and add is called only from the
 * constructor, so the maps hold what was loaded at construction.
 */
package com.caldazo.sm.gui.cache.monitor;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSession;

import java.rmi.RemoteException;
import java.util.HashMap;

public final class ResourceTypeCache implements EventListener {

  private final HashMap<EntityKey, ResourceTypeValue>  keyMap = new HashMap<EntityKey, ResourceTypeValue>();
  private final HashMap<String, ResourceTypeValue>  nameMap = new HashMap<String, ResourceTypeValue>();
  private static ResourceTypeCache instance;
  private final EventSession     rtEventSession;

  /**
   * The instance is created lazily on the first call; if construction throws OMException, the
   * exception is dropped and null is returned, and the next call tries again.
   */
  public static ResourceTypeCache getInstance(){
      if (instance == null) {
          try {
              instance = new ResourceTypeCache();
          }
          catch (OMException ex) {
          }
      }
      return instance;
  }


  private ResourceTypeCache() throws OMException{

    SessionLocator locator = SessionLocatorImpl.getSessionLocator();
    RTManagementSession rtManagementSession = (RTManagementSession)
        locator.lookupSession("RESOURCETYPE", "Management", "DEFAULT");
    rtEventSession = (EventSession) locator.lookupSession(
        "RESOURCETYPE", "Event", "DEFAULT");

    String[]     filters = rtEventSession.getFilterTypes();

    for(int i = 0; i < filters.length; i++){
      EventFilter  filter  = rtEventSession.makeEventFilter(filters[i]);
      rtEventSession.subscribe(filter, this);
    }


    // A null array from the session leaves both maps empty, although the event subscriptions made
    // above remain in place.
    ResourceTypeValue[] rtValues = rtManagementSession.getAllResourceTypes().getTypes();
    

    if ( rtValues == null ) {
      return;
    }
    for(ResourceTypeValue rtV : rtValues){
      add(rtV);
      System.out.println(rtV);
    }

  }

  
  /**
   * A later type with the same entity key or user label replaces the earlier one in that map.
   */
  private synchronized void add(ResourceTypeValue rt)throws OMException{
      keyMap.put(rt.getEntityKey(), rt);
      nameMap.put(rt.getUserLabel(), rt);

    }
    
  

  public void endPackage() {
  }


  public void event(Event arg0) throws RemoteException {
  }


  public void startPackage() {
  }

  public static void main(String args[]){
      ResourceTypeCache.getInstance();
  }
  
  /**
   * Returns null when no loaded type has that label.
   */
  public ResourceTypeValue getResourceType(String userLabel){
      return this.nameMap.get(userLabel);
  }
  
  public ResourceTypeValue getResourceType(EntityKey key){
	  return this.keyMap.get(key);
  }



}
