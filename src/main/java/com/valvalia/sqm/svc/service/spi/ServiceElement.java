package com.valvalia.sqm.svc.service.spi;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import java.util.List;
import java.util.Map;

/**
 * The ServiceElement of the service status session "sla.service", as ServiceElementImpl implements it.
 */
public interface ServiceElement extends java.io.Serializable {

    public Map getAdditionalInfo();
    public String getDescription();
    public String getIconURL();
    public String getName();
    public List getServiceElementItems();
    public ServiceStatus getStatus();
    /**
     * Takes typed clauses, unlike the raw list of Service.updateStatus.
     */
    public void updateStatus(List<Clause> clauses);
}
