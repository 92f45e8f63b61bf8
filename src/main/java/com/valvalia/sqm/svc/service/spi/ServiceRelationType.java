package com.valvalia.sqm.svc.service.spi;


/**
 * The ServiceRelationType of the service status session "sla.service", as ServiceRelationTypeImpl implements it.
 */
public interface ServiceRelationType extends java.io.Serializable {

    public String getName();
    /**
     * The type as an int, next to its name.
     */
    public int getOrdinal();
}
