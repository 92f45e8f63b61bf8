package com.caldazo.sm.shared.interfaces.gi;

import com.caldazo.sqm.gi.service.spi.transfer.GI;

/**
 * Lookup responsible for providing GIs
 */
public interface GILookup
{
    /**
     * Returns the GI associated with the give name
     *
     * @param name Name of the GI to retrieve
     */
    public GI getGI(String name);
}
