package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.service.spi.event.SessionEvent;

/**
 * Base interface for SLA Session Events
 */
public interface SlaSessionEvent extends SessionEvent {

}
