package com.caldazo.sm.kqims.om.kqi.pdm;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.container.PersistentContainer;

import java.util.Map;

/**
 * Container of KQI Persistent instances.
 * 
 */
public final class KQIPersistentContainer extends PersistentContainer {

	// logging manager
	private CTLogger category = null;

	/**
	 * Simple constructor.
	 */
	public KQIPersistentContainer() {
		category = LoggingManager.getLogger(this.getClass());
	}

	/**
	 * Return the collection of persisted KQI objects cached in memory.
	 * 
	 * @return collection of persisted Persistent objects
	 */
	public Map getCachedPersistents() {

		if (category.isDebug4On()) {
			category.debug4("Returning list of cached KQI persistents...");
		}

		// return cache persistents from parent class
		return super.persistents.persistents;
	}
}
