package com.ibm.flex.ui.service.context;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * SessionManager is a container for the session context. The Context is stored in a store where the key is the session identifier (and where the value is another
 * Map, keyed by the Context identifier)
 */

public final class SessionManager {
	private static final CTLogger log = LoggingManager.getLogger(SessionManager.class);
	/**
	 * Created eagerly and shared by all sessions.
	 */
	private static final SessionManager instance = new SessionManager();
	/**
	 * contents is: keyedby sessionId valueof Map keyedby identifier valueof Context object (named contextsInSession)
	 */
	private final Map sessionContainers = new Hashtable();

	/**
	 * Private empty constructor: this is a singleton
	 */
	private SessionManager() {
		super();
		if (log.isDebug1On()) {
			log.debug1("SessionManager: Build SessionManager...");
		}
	}

	/**
	 * Singleton method
	 */
	public static final SessionManager getInstance() {
		return instance;
	}

	/**
	 * Get the context for the session identified by a given identifier (if any, else null is returned)
	 */
	public Context getSessionContext(String sessionId, String contextId) {
		Map container = (Map) sessionContainers.get(sessionId);
		if (log.isDebug2On()) {
			log.debug2("SessionManager: getContext:" + sessionId + " " + contextId);
		}
		// A missing session and a missing context identifier both yield null.
		if (container != null) {
			Context ctx = (Context) container.get(contextId);
			if (log.isDebug3On()) {
				log.debug3("SessionManager: getContext: returning:" + ctx);
			}
			return ctx;
		}
		if (log.isDebug3On()) {
			log.debug3("SessionManager: getContext: returning null");
		}
		return null;

	}

	/**
	 * Store the ContextInput in the session, creating the session container if not found
	 */
	public void setSessionContext(String sessionId, ContextInput context) {
		if (log.isDebug3On()) {
			log.debug3("SessionManager: set session context:" + sessionId + " " + context + " size=" + sessionContainers.size());
		}
		Map container = (Map) sessionContainers.get(sessionId);
		if (container == null) {
			// A context with an identifier already stored replaces the earlier one in this
			// per-session map.
			container = new HashMap();
			sessionContainers.put(sessionId, container);
		}
		// The stored Context is a copy built from the input, not the input object.
		Context ctx = ContextUtil.get(context);
		container.put(context.getIdentifier(), ctx);
	}

	/**
	 * Remove the given session reference DestroyListener calls this method when the session is expiring
	 */
	public void cleanup(final String sessionId) {
		if (log.isDebug3On()) {
			log.debug3("SessionManager: cleanup:" + sessionId);
		}
		// Drops every context of the session at once. An unknown id does nothing.
		sessionContainers.remove(sessionId);
	}

	/**
	 * Test if a session is present
	 */
	public boolean containsSession(String sessionId) {
		// ContextService uses this to decide whether a destroy listener is still needed.
		return sessionContainers.containsKey(sessionId);
	}

}
