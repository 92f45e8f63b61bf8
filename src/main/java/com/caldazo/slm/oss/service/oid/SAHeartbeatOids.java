/*
 * Builds heartbeat OID strings under the SA root and registers each one, so a duplicate fails
 * class initialization.
 */
package com.caldazo.slm.oss.service.oid;

public final class SAHeartbeatOids {
    /**
     * Parents must be declared before the children they prefix.
     */
    private static final String SA_HEARTBEAT = OidRegistry.register(ValvaliaOids.SA + ".5");
    private static final String SA_HEARTBEAT_ENTRY = OidRegistry.register(SA_HEARTBEAT + ".1");

    public static final String SA_HEARTBEAT_FREQUENCY = OidRegistry.register(SA_HEARTBEAT_ENTRY + ".1");
    public static final String SA_HEARTBEAT_TIMESTAMP = OidRegistry.register(SA_HEARTBEAT_ENTRY + ".2");

    private SAHeartbeatOids() {

    }
}
