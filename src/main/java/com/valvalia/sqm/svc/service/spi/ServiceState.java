package com.valvalia.sqm.svc.service.spi;


/**
 * The ServiceState of the service status session "sla.service", as ServiceStateImpl implements it.
 */
public interface ServiceState extends java.io.Serializable {

    public int getOrdinal();
    /**
     * Severity is a separate number from the ordinal.
     */
    public int getSeverity();
    public String getStatusName();
}
