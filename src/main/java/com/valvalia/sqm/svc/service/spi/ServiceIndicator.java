package com.valvalia.sqm.svc.service.spi;


/**
 * The ServiceIndicator of the service status session "sla.service", as ServiceIndicatorImpl implements it.
 */
public interface ServiceIndicator extends java.io.Serializable {

    public String getDescription();
    public String getName();
    /**
     * An int code. Its values are not defined by this interface.
     */
    public int getAggregationType();
}
