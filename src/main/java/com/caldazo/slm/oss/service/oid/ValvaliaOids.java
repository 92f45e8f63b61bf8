package com.caldazo.slm.oss.service.oid;

import org.snmp4j.smi.OID;

/**
 * This class holds OIDs for the SA MIB
 * <p>
 * The root of this MIB is 1.2.826.0.1336 plus 99, that the final tag is
 * only the 'SA' subdivision.
 */
public final class ValvaliaOids {
    private ValvaliaOids() {

    }

    /**
     * Registered first because every other OID class builds on SA and so loads this class before
     * registering its own OIDs.
     */
    private static final String CALDAZO = OidRegistry.register("1.2.826.0.1336");
    public static final String SA = OidRegistry.register(CALDAZO + ".99");
    /**
     * snmp4j parses the dotted string into its numeric form.
     */
    public static final OID SA_OID = new OID(SA);
}
