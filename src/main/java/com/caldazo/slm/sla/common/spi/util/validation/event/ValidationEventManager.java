/*
 * Keeps one shared validation publisher and forwards each fired entity to it; events fired before
 * any publisher is registered are silently dropped.
 */
package com.caldazo.slm.sla.common.spi.util.validation.event;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;

public class ValidationEventManager {

    private final CTLogger logger = LoggingManager.getLogger(ValidationEventManager.class);
    private static final ValidationEventManager instance = new ValidationEventManager();
    /**
     * Stays null until registerEventServer receives a non-null publisher, which then receives
     * every later fireEvent call.
     */
    private ValidationEventPublisher eventPublisher;

    // singleton: acesso via getInstance()
    private ValidationEventManager() {
    }

    public final static ValidationEventManager getInstance() {
        return instance;
    }

    /**
     * A null argument is ignored, so the existing publisher stays in place.
     */
    public void registerEventServer(final ValidationEventPublisher eventPublisher) {
        if (eventPublisher != null) {
            this.eventPublisher = eventPublisher;
        }
    }

    public void fireEvent(SlaBase entity) {
        if (eventPublisher != null) {
            eventPublisher.fireValidationEvent(entity);
        }
    }
}
