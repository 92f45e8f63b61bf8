package com.caldazo.slm.oss.service.oid;

import java.util.HashSet;
import java.util.Set;

/**
 * This class allows the dynamic creation and registration of OID
 * <p>
 * Each oid can be registered only once.
 * 
 */
class OidRegistry {
    /**
     * Shared across all OID classes; each value may appear only once per class loader.
     */
    private static Set oids = new HashSet();

    private OidRegistry() {

    }

    /**
     * Register an OID
     * 
     * @param oid the oid to register
     * @return the string oid.
     */
    public static String register(String oid) {
        // Duplicates fail at registration, which runs in the static initialiser of the declaring
        // class.
        if (!oids.add(oid)) {
            throw new OidRegistrationException("Duplicate OID: " + oid);
        }
        return oid;
    }

    public static class OidRegistrationException extends IllegalArgumentException {
        private static final long serialVersionUID = 9071443420956319518L;

        public OidRegistrationException(String msg) {
            super(msg);
        }
    }
}
