package com.caldazo.slm.sla.slam.service;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.transfer.GenericEntityKey;

/**
 * Holder of a single shared factory whose keys are all tagged with the same session URN and entity
 * type.
 */
public class EntityKeyFactory {

    /**
     * private constructor for static class
     */
    private EntityKeyFactory() {
    }

    /**
     * Entity key factory implementation
     */
    private static final com.caldazo.service.spi.transfer.EntityKeyFactory FACTORY =
    	new com.caldazo.service.spi.transfer.EntityKeyFactory() {
			private static final long serialVersionUID = 1L;

			public EntityKey makeEntityKey() {
		        // A new key is built on every call, so callers never share or mutate each other's
		        // keys.
		        GenericEntityKey key = new GenericEntityKey();
		        key.setSessionURN("sla.management");
		        key.setEntityType("sla");
		        return key;
		    }
		};

    /**
     * Get the entity key factory
     *
     * @return entity key factory
     */
    public static com.caldazo.service.spi.transfer.EntityKeyFactory getEntityKeyFactory() {
        // Always the same instance, created once when the class loads.
        return FACTORY;
    }
}
