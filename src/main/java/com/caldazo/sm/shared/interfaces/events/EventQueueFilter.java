package com.caldazo.sm.shared.interfaces.events;

/**
 * Filter interface used by the EventQueueController for event subscription
 */
public interface EventQueueFilter
{
    /**
     * Returns the entity type for the filter
     *
     * @return The entity type
     */
    public String getEntityType();

    /**
     * Returns the event type for the filter
     *
     * @return The event type
     */
    public String  getFilterType();
}
