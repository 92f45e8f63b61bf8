package com.caldazo.slm.oss.service.oid;

/**
 * This class holds OIDs for the SA platform MIB
 * <p>
 * The root of this MIB is 1.2.826.0.1336 plus 99.3, that the final tag is
 * the .3 subdivision.
 * 
 */
public final class SAPlatformOids {
    private SAPlatformOids() {

    }

    /**
     * Platform subtree is SA + ".3"; for example SA_CUSTOMER is 1.2.826.0.1336.99.3.1.
     */
    private static final String SA_PLATFORM = OidRegistry.register(ValvaliaOids.SA + ".3");

    /** The OID for the SA customer name */
    public static final String SA_CUSTOMER = OidRegistry.register(SA_PLATFORM + ".1");

    /** The OID for the SA host name */
    public static final String SA_HOST_NAME = OidRegistry.register(SA_PLATFORM + ".2");

    /** The OID for the SA host location */
    public static final String SA_HOST_LOCATION = OidRegistry.register(SA_PLATFORM + ".3");

    /** The OID for the SA host time zone */
    public static final String SA_TIMEZONE = OidRegistry.register(SA_PLATFORM + ".4");
}
