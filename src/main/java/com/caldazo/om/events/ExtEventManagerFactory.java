package com.caldazo.om.events;

/**
 * The transport side of the event managers: builds (and keeps) one per entity type.
 */
public interface ExtEventManagerFactory extends EventManagerFactory
{
}
