package com.caldazo.sm.sqm.kpipublishing;

import java.util.Date;

/**
 * Interface that all classes normalizing dates and times must implement.
 * <p>
 * 
 */
public interface TimezoneNormalizer {

    /**
     * Normalizes incoming dates in GMT to the local timezone.
     * <p>
     * 
     * @param remoteTime -
     *            the time in GMT at which the dateTime was sent from the remote
     *            {@link com.caldazo.sm.shared.interfaces.datasource.DataSource}
     * @return the dateTime read normalized to the local time zone.
     */
    public Date normalizeTime(Long remoteTime);
}
