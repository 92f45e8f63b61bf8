package com.valvalia.sqm.svc.service.spi;

import java.util.Date;

/**
 * The ServiceStateDescriptor of the service status session "sla.service", as ServiceStateDescriptorImpl implements it.
 */
public interface ServiceStateDescriptor extends java.io.Serializable {

    /**
     * A count, with the type and source it applies to.
     */
    public int getCount();
    public int getType();
    public Date getLastModified();
    public String getSource();
}
