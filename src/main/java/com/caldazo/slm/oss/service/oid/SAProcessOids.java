/*
 * Builds process OID strings under SA .4: SA_PROCESS_NUMBER at .1 and a table at .2 whose entry .1
 * holds five column OIDs; each is registered, so any repeat fails class initialization.
 */
package com.caldazo.slm.oss.service.oid;

public final class SAProcessOids {
    private SAProcessOids() {

    }

    private static final String SA_PROCESS = OidRegistry.register(ValvaliaOids.SA + ".4");
    public static final String SA_PROCESS_NUMBER = OidRegistry.register(SA_PROCESS + ".1");
    /**
     * Table and entry stay private, so callers see only the columns; for example, SA_PROCESS_NAME
     * is SA + .4.2.1.2.
     */
    private static final String SA_PROCESS_TABLE = OidRegistry.register(SA_PROCESS + ".2");
    private static final String SA_PROCESS_ENTRY = OidRegistry.register(SA_PROCESS_TABLE + ".1");
    public static final String SA_PROCESS_INDEX = OidRegistry.register(SA_PROCESS_ENTRY + ".1");
    public static final String SA_PROCESS_NAME = OidRegistry.register(SA_PROCESS_ENTRY + ".2");
    public static final String SA_PROCESS_STATE = OidRegistry.register(SA_PROCESS_ENTRY + ".3");
    public static final String SA_PROCESS_HOST = OidRegistry.register(SA_PROCESS_ENTRY + ".4");
    public static final String SA_PROCESS_UPTIME = OidRegistry.register(SA_PROCESS_ENTRY + ".5");

}
