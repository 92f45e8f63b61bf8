package com.valvalia.sqm.svc.service.spi;

import java.util.Map;

/**
 * The ServiceRelation of the service status session "sla.service", as ServiceRelationImpl implements it.
 */
public interface ServiceRelation extends java.io.Serializable {

    public Map getAdditionalInfo();
    public String getName();
    public String getDescription();
    public ServiceRelationType getRelationType();
    /**
     * Typed Object: the concrete ends are up to the implementation.
     */
    public Object getSource();
    public Object getTarget();
}
