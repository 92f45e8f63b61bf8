/*
 * Keeps one shared in-memory map of GI entities keyed by context, filled by reload() when the
 * singleton is built. reload() pulls every GI from the "GI" session in batches of 100 and
 * registers a listener once. Session events later reach onGIEvent, which adds, updates or removes
 * single entries. Keys are the context with the database delimiter swapped for the UI delimiter,
 * and getGI applies the same swap to its argument. Each stored GI gets its timezone resolved
 * through TimeZoneLookup, and every map access locks on giMap.
 */
package com.caldazo.sm.sqm.gi;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.sm.shared.interfaces.gi.GILookup;
import com.caldazo.sqm.gi.service.spi.session.GIManagementLocal;
import com.caldazo.sqm.gi.service.spi.transfer.GI;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**
 * Static cache of GI entities, keyed by context
 */
public class GICache implements GILookup {
  private static final CTLogger category = LoggingManager.getLogger(GICache.class);

  /**
   * Built eagerly when the class loads, so the constructor's full reload runs before the first
   * getInstance call returns.
   */
  private static final GICache instance = new GICache();

  /**
   * Maps the normalized context string to its GI and also serves as the lock for every read and
   * write of the map.
   */
  private final Map giMap = new HashMap();
  /**
   * Both delimiters are the first character of the strings the session returns during reload, and
   * createKeyForCache replaces every dbDeliminator with uiDeliminator.
   */
  private char uiDeliminator;
  private char dbDeliminator;

  /**
   * Created only on the first reload and then kept, so later reloads do not register the callback
   * again.
   */
  private GIListener listener = null;
  private TimeZoneLookup tzLookup;
  
  private GICache() {
    if (category.isDebug4On())
      category.debug4("GICache()");
    
    // If no lookup can be obtained, tzLookup stays null and resolveTimezone then leaves every GI
    // unresolved.
    try {
      tzLookup = TimeZoneLookup.getInstance();
    } catch (TimeZoneManagementException ex) {
      category.error(5);
    }
    
    reload();
  }

  public static GICache getInstance() {
    return instance;
  }

  public void reload() {
    // The clear and the full reload run under one lock, so getGI callers wait rather than see a
    // half-filled map.
    synchronized (giMap) {
      giMap.clear();
      EntityValueIterator itr = null;

      try {
        if (listener == null)
          listener = new GIListener();

        SessionRegistrar locator = SessionRegistrar.getSessionRegistrar();
        GIManagementLocal session = (GIManagementLocal) locator.lookupSession("GI", "default");

        // An empty delimiter string makes toCharArray()[0] throw; the general catch logs it and
        // leaves the map empty.
        uiDeliminator = session.getUIDeliminator().toCharArray()[0];
        dbDeliminator = session.getDBDeliminator().toCharArray()[0];

        itr = session.getAllGIs();

        // Batches are read until getNext returns an empty array, and the finally block releases
        // the iterator whether or not loading failed.
        EntityValue[] entities = itr.getNext(100);
        while (entities.length > 0) {
          for (int i = 0; i < entities.length; i++) {
            GI gi = (GI) entities[i];
            add(gi);
          }
          entities = itr.getNext(100);
        }
      } catch (Exception ex) {
        category.error(1, ex);
      } finally {
        if (itr != null)
          try {
            itr.release();
          } catch (RemoteException ex1) {
          }
      }
    }
  }

  private void add(GI gi) {
    if (category.isDebug4On())
      category.debug4("Adding GI " + gi.getContext());

    Object key = createKeyForCache(gi);
    
    synchronized (giMap) {
      giMap.put(key, gi);
    }

    // Runs after the put and changes the same object that is already in the map.
    resolveTimezone(gi);
  }
  
  private void update(GI gi) {
    if (category.isDebug4On())
      category.debug4("Updating GI " + gi.getContext());

    Object key = createKeyForCache(gi);
    GI oldGI;
    
    synchronized (giMap) {
      oldGI = (GI) giMap.get(key);
      giMap.put(key, gi);
    }

    // Timezone is resolved again only for new entries or when the timezone value changed; an
    // unchanged entry takes over the earlier resolution.
    if (oldGI == null || oldGI.getTimezone() != gi.getTimezone())
      resolveTimezone(gi);
    else
      gi.setResolvedTimezone(oldGI.getResolvedTimezone());
  }

  /**
   * Removal works by key alone, so the GI passed in only needs a matching context.
   */
  private void remove(GI gi) {
    if (category.isDebug4On())
      category.debug4("Removing GI " + gi.getContext());

    Object key = createKeyForCache(gi);
    
    synchronized (giMap) {
      giMap.remove(key);
    }
  }

  /**
   * Returns null for a null or blank context (debug log only) and for an unknown one (error logged
   * with the context). For example, with '.' as the database delimiter and '/' as the UI one,
   * "a.b" and "a/b" find the same entry.
   */
  public GI getGI(String context) {
    if (context == null || context.trim().length() == 0) {
      if (category.isDebug1On())
        category.debug1("Unable to resolve GI with null or zero length context");
      return null;
    }

    Object key = createKeyForCache(context);

    GI gi;
    synchronized (giMap) {
      gi = (GI) giMap.get(key);
    }

    if (gi == null) {
      Object[] data = new Object[] { context };
      category.error(2, data);
      return null;
    }

    return gi;
  }
  
  private final Object createKeyForCache(GI gi) {
    String context = gi.getContext();
    return createKeyForCache(context);
  }
  
  private final Object createKeyForCache(String context) {
    // A null context gives a null key, which HashMap accepts as an ordinary key.
    return context == null ? null : context.replace(dbDeliminator, uiDeliminator);
  }

  /**
   * Events whose entity is not a GI are ignored; types 1, 2 and 3 map to add, update and remove,
   * and any other type logs error 4.
   */
  void onGIEvent(SessionEvent evt) {
    if (evt.getEntityValue() instanceof GI) {
      GI gi = (GI) evt.getEntityValue();
      switch (evt.getEventType()) {
      case 1:
        add(gi);
        break;
      case 2:
        update(gi);
        break;
      case 3:
        remove(gi);
        break;
      default:
        category.error(4);
      }
    }
  }

  private void resolveTimezone(GI gi) {
    // A value of -1 means no timezone is set; an ID the lookup does not know logs error 6 and
    // leaves any earlier resolution in place.
    int tzi = (int) gi.getTimezone();
    if (tzi != -1 && tzLookup != null) {
      TimeZone tz = tzLookup.getSelectableTimeZoneByID(tzi);
      if (tz == null) {
        Object[] data = new Object[] { new Integer(tzi), gi.getContext() };
        category.error(6, data);
      } else {
        if (category.isDebug4On())
          category.debug4("Resolved GI <" + gi.getContext() + "> timezone to <" + tz.getFullName() + ">");
        gi.setResolvedTimezone(tz);
      }
    }
  }
  
  /**
   * Creating this callback subscribes it to "GI" session events, and each event is passed straight
   * to onGIEvent on the enclosing cache.
   */
  private class GIListener implements SessionEventCallback {
    private static final long serialVersionUID = 1L;

    private GIListener() throws OMException {
      register();
    }

    private void register() throws OMException {
      SessionEventRegistrar.getSessionEventRegistry().register("GI", this, 4);
    }

    public void unregister() throws OMException {
      SessionEventRegistrar.getSessionEventRegistry().unregister("GI", this, 4);
    }

    public void sessionUp() {}

    public void sessionDown() {
      // no action to take
    }

    public void onEvent(SessionEvent evt) {
      onGIEvent(evt);
    }
  }
}
