package com.ibm.flex.ui.service.context;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.flex.service.GenericService;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;

/**
 * ContextService: client can set a Context to be kept accross client/server communication.
 * The Context holds a IDENTIFIED set of name/values (must implement Serializable in order to be transported)
 * 
 */
public class ContextService extends GenericService {
	private static final CTLogger log = LoggingManager.getLogger(ContextService.class);

	/**
	 * Default constructor
	 */
	public ContextService() {
		super();
	}

	/**
	 * Set the session Context
	 */
	public void setSessionContext(ContextInput context) {
		if (log.isDebug1On()) {
			log.debug1("ContextService: set context: " + context);
		}
		FlexSession session = FlexContext.getFlexSession();
		String id = session.getId();
		// A destroy listener is added only while nothing is stored for this session, so each
		// session gets one listener that clears its contexts when the session ends.
		if (!SessionManager.getInstance().containsSession(id)) {
			if (log.isDebug2On()) {
				log.debug2("ContextService: adding destroyListener");
			}
			session.addSessionDestroyedListener(new DestroyListener(id));

		}
		if (log.isDebug3On()) {
			log.debug3("ContextService: set session context:" + id + " " + context.getIdentifier());
		}
		// This must run after the check above. Storing first would make containsSession true, and
		// the listener would never be added.
		SessionManager.getInstance().setSessionContext(id, context);
	}

	/**
	 * Return the session context associated to a given identifier (possibly null)
	 */
	public Context getSessionContext(String contextId) {
		if (log.isDebug1On()) {
			log.debug1("ContextService: getSessionContext:" + contextId);
		}
		// Contexts are scoped to the caller's Flex session. The result is null when the session or
		// the identifier has nothing stored.
		String identifier = FlexContext.getFlexSession().getId();
		Context tmp = SessionManager.getInstance().getSessionContext(identifier, contextId);
		if (log.isDebug2On()) {
			log.debug2("ContextService: getContext:" + identifier + " resultcontext=" + tmp);
		}
		return tmp;
	}

}
