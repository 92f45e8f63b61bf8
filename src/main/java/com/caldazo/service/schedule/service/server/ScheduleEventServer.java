package com.caldazo.service.schedule.service.server;

import com.caldazo.service.OMException;
import com.caldazo.service.event.AbstractOMEventServer;
import com.caldazo.service.schedule.service.event.ScheduleEventImpl;
import com.caldazo.service.schedule.service.spi.event.ScheduleEvent;
import com.caldazo.service.schedule.service.spi.transfer.GlobalDayPattern;

/**
 * Schedule event server
 *
 */
public class ScheduleEventServer extends AbstractOMEventServer {

    /**
     * Eager singleton; the private constructor registers the server under the name "schedule".
     */
    private static ScheduleEventServer instance = new ScheduleEventServer();

    private ScheduleEventServer() {
        super("schedule");
    }

    public static ScheduleEventServer getScheduleEventServer() {
        return instance;
    }

    /**
     * Fires create event
     *
     * @param schedule Schedule
     */
    public void fireCreate(GlobalDayPattern schedule) {
        // Type codes used here: 1 create, 2 update, 3 delete.
        fireEvent(schedule, 1);
    }

    /**
     * Fires delete event
     *
     * @param schedule Schedule
     */
    public void fireDelete(GlobalDayPattern schedule) {
        fireEvent(schedule, 3);
    }

    /**
     * Fires update event
     *
     * @param schedule Schedule
     */
    public void fireUpdate(GlobalDayPattern schedule) {
        fireEvent(schedule, 2);
    }

    /**
     * Fires the event
     *
     * @param schedule Schedule
     * @param eventType the event type
     */
    private void fireEvent(GlobalDayPattern schedule, int eventType) {
        // A failed delivery is only logged, so callers of the fire methods never see an
        // OMException.
        ScheduleEvent event = new ScheduleEventImpl(schedule, eventType);
        try {
            super.fireEvent(event);
            // Logged only after super.fireEvent returns without throwing.
            logger.debug1("Sent event for: " + schedule + ". Type: " + eventType);
        } catch (OMException e) {
            logger.error(0, e);
        }
    }

    /**
     * Does nothing.
     */
    public void startup() {
    }

}
