package com.valvalia.sqm.svc.service.spi;


/**
 * The ServiceResource of the service status session "sla.service", as ServiceResourceImpl implements it.
 */
public interface ServiceResource extends java.io.Serializable {

    public String getDescription();
    public String getResourceName();
    /**
     * Typed Object: the concrete type is up to the implementation.
     */
    public Object getResourceType();
}
