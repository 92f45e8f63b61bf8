package com.caldazo.service.transfer;

import com.caldazo.service.spi.transfer.EntityKey;

/**
 * Maps the services that own entities (session URN and entity type) to the numbers stored with
 * the entities in the database, and back.
 */
public final class GenericOmServiceMapper {

    /**
     * The services: number, session URN, server DN, entity type. The numbers are stored, so they
     * must not change.
     */
    private static final OmServiceData[] SERVICES = {
        new OmServiceData(1, "sla.management", "default", "sla"),
        new OmServiceData(2, "slat", "default", "slat"),
        new OmServiceData(3, "schedule", "default", "Schedule"),
        new OmServiceData(4, "category", "default", "category"),
    };

    private GenericOmServiceMapper() {
    }

    /**
     * @return the number of the service that owns the key's entity
     * @throws IllegalArgumentException if the service is not known
     */
    public static int getOmServiceId(EntityKey key) {
        // The first match wins, so each URN and entity type pair must appear only once. Matching
        // is case-sensitive: "Schedule" is not "schedule".
        for (int i = 0; i < SERVICES.length; i++) {
            // equals is called on the table's strings, so a key with a null URN or type finds no
            // match and throws IllegalArgumentException.
            if (SERVICES[i].sessionURN.equals(key.getSessionURN())
                && SERVICES[i].entityType.equals(key.getEntityType())) {
                return SERVICES[i].id;
            }
        }
        throw new IllegalArgumentException("No OM service for " + key.getSessionURN() + "/" + key.getEntityType());
    }

    /**
     * @return the service with this number
     * @throws IllegalArgumentException if the number is not known
     */
    public static OmServiceData getOmServiceData(Integer id) {
        for (int i = 0; i < SERVICES.length; i++) {
            // A null id fails here with a NullPointerException.
            if (SERVICES[i].id == id.intValue()) {
                return SERVICES[i];
            }
        }
        throw new IllegalArgumentException("No OM service number " + id);
    }

    /**
     * One service.
     */
    public static final class OmServiceData {

        private final int id;

        private final String sessionURN;

        /**
         * Not used for lookup; it is only copied into keys.
         */
        private final String serverDN;

        private final String entityType;

        OmServiceData(int id, String sessionURN, String serverDN, String entityType) {
            this.id = id;
            this.sessionURN = sessionURN;
            this.serverDN = serverDN;
            this.entityType = entityType;
        }

        /**
         * Fills the session URN, server DN and entity type of the key.
         */
        public void setServiceData(GenericEntityKey key) {
            // Example: for service 3 the key gets "schedule", "default" and "Schedule"; the
            // primary key is left unchanged.
            key.setSessionURN(sessionURN);
            key.setServerDN(serverDN);
            key.setEntityType(entityType);
        }
    }
}
