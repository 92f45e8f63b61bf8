package com.caldazo.sm.kqims.om.kqi.pdm;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.container.Container;
import com.caldazo.persist.container.ContainerFactory;

/**
 * The KQI Container Factory knows how to create containers for the KQI.
 * 
 */
public class KQIPersistentContainerFactory implements ContainerFactory {

	/**
	 * Simple constructor.
	 */
	public KQIPersistentContainerFactory() {
	}

	/**
	 * Return a new instance of the KQIContainer.
	 * 
	 * @return new instance of the KQIContainer
	 * @exception PersistenceException -
	 *                container not creatable
	 */
	public Container getContainer() throws PersistenceException {
		// Each call returns a new, empty container; no instance is shared between calls.
		return new KQIPersistentContainer();
	}
}
