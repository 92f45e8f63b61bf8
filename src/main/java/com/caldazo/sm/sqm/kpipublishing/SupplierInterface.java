package com.caldazo.sm.sqm.kpipublishing;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;

/**
 * Supplies the {@link KPIMessageProcessor} through which KPIs of a data source are delivered to KPISubscriber
 * consumers. It is exposed to other components through the Component Manager.
 * 
 */
public interface SupplierInterface {

    /**
     * Returns the {@link com.caldazo.sm.sqm.kpipublishing.KPIMessageProcessor} responsible for the
     * {@link com.caldazo.sm.shared.interfaces.datasource.DataSource} argument.
     * 
     * @param dataSource -
     *            the DataSource whose processor is requested
     * @return the message processor for the data source
     */
    public KPIMessageProcessor getKPIMessageProcessor(DataSource dataSource);
}
