package com.ibm.flex.ui.service.context;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import flex.messaging.FlexSession;
import flex.messaging.FlexSessionListener;

/**
 * Used to be notified when the session is destroyed (so that we can clean up the stored context)
 */
final class DestroyListener implements FlexSessionListener {
	private static final CTLogger log = LoggingManager.getLogger(DestroyListener.class);
	/**
	 * The session id is captured at registration, and cleanup uses it rather than the destroyed
	 * session object.
	 */
	private final String identifier;

	/**
	 * Default constructor
	 */
	protected DestroyListener(final String id) {
		super();
		identifier = id;
	}

	/**
	 * Nothing to do here, because the listener is only added to a session that already exists.
	 */
	public void sessionCreated(FlexSession session) {

	}

	public void sessionDestroyed(FlexSession session) {
		if (log.isDebug2On()) {
			log.debug2("DestroyListener:Flex session destroyed:" + identifier);
		}
		SessionManager.getInstance().cleanup(identifier);
	}

}
