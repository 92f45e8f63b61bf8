package com.caldazo.slm.sla.common.spi.util.validation.event;

import com.caldazo.slm.sla.common.spi.transfer.SlaBase;

/**
 * Implementations receive every entity passed to ValidationEventManager.fireEvent, including null.
 */
public interface ValidationEventPublisher {

    /**
     * Invoked to fire a validation event.
     *  
     * @param entity instance requesting validation after change
     */
    void fireValidationEvent(SlaBase entity);
}
