package com.caldazo.om.support.events;

import com.caldazo.om.events.EventFilter;

/**
 * Selects the "Create" events.
 */
public class CreateEventFilterImpl implements EventFilter
{
  private static final long serialVersionUID = 1L;

  /** The event type this filter selects. */
  public static final String EVENT_TYPE = "Create";

  public CreateEventFilterImpl()
  {
  }

  public String getEventType()
  {
    return EVENT_TYPE;
  }

  /**
   * Filters hold no state, so a fresh instance serves as the clone.
   */
  public Object clone()
  {
    return new CreateEventFilterImpl();
  }
}
