package com.caldazo.slm.slat.spec.service.spi.event;

import com.caldazo.service.spi.event.SessionEvent;

/**
 * <p>SLATEvent is the base interface for SLAT specific session events.</p>
 * 
 */
public interface SLATEvent extends SessionEvent {
}
