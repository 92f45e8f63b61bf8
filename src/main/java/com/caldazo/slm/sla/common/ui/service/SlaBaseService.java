package com.caldazo.slm.sla.common.ui.service;

import com.caldazo.slm.sla.common.spi.transfer.SlaBase;

/**
 * Loads and saves the full data of an SlaBase for the UI.
 */
public interface SlaBaseService {

    /**
     * Fill Attibutes with data 
    * @param slaBase
    * @return a complete SLa object
    */
    public SlaBase getCompleteSlaBase(SlaBase slaBase);
    
    /** Update SLA Base 
     * @param slaBase
     */
    public void updateSlaBase(SlaBase slaBase);
    
}
