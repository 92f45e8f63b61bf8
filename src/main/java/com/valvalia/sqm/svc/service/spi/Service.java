/*
 * Describes a serializable service as a read view of its description, icon, model name, elements,
 * relations and status, with setters for its naming context, container key and package name, and
 * updateStatus to apply a list of clauses to it.
 */
package com.valvalia.sqm.svc.service.spi;

import com.caldazo.service.spi.transfer.EntityKey;
import java.util.List;
import java.util.Map;

/**
 * The Service of the service status session "sla.service", as ServiceImpl implements it.
 */
public interface Service extends java.io.Serializable {

    public Map getAdditionalInfo();
    public String getDescription();
    public String getIconURL();
    public String getName();
    public String getModelName();
    public List getServiceElements();
    public List getServiceRelations();
    public ServiceStatus getServiceStatus();
    public String getNamingContext();
    public void setNamingContext(String namingContext);
    public EntityKey getContainer();
    public void setContainer(EntityKey entityKey);
    public void updateStatus(List clauses);
    public void setPackageName(String packageName);
    public String getPackageName();
}
