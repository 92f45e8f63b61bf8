/*
 * Marker type that places schedule events under the general session event type.
 */
package com.caldazo.service.schedule.service.spi.event;

import com.caldazo.service.spi.event.SessionEvent;

public interface ScheduleEvent extends SessionEvent {

}
