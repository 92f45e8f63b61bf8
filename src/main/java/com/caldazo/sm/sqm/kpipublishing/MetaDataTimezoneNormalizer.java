package com.caldazo.sm.sqm.kpipublishing;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;

import java.util.Date;

/**
 * This specialization of the TimezoneNormalizer assumes that time zones don't apply to this datasource (their timezones
 * are applied there), so the timezone normalization is therefore a no-op.
 * <p>
 * 
 */
public class MetaDataTimezoneNormalizer implements TimezoneNormalizer {

    /**
     * Constructor.
     * <p>
     * 
     * @param dataSource -
     *            the DataSource for which this TimezoneNormalizer works; not used
     */
    public MetaDataTimezoneNormalizer(DataSource dataSource) {
        // all metadata datestamps are set by their timezones, so we don't need
        // to worry about that here.
    }

    /**
     * This implementation assumes that no normalizaion is needed as time zones do not apply to this remote datasource.
     * We simply return the date.
     * <p>
     * 
     * @param remoteTime -
     *            the time in GMT at which the dateTime was sent from the remote {@link DataSource}
     * @return the date
     */
    public Date normalizeTime(Long remoteTime) {

        // The time is returned unchanged; no offset is applied. A null remoteTime throws
        // NullPointerException.
        Date date = new Date(remoteTime.longValue());

        return (date);
    }

}
