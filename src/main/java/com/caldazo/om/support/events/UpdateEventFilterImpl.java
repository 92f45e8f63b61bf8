package com.caldazo.om.support.events;

import com.caldazo.om.events.EventFilter;

/**
 * Selects the "Update" events.
 */
public class UpdateEventFilterImpl implements EventFilter
{
  private static final long serialVersionUID = 1L;

  /** The event type this filter selects. */
  public static final String EVENT_TYPE = "Update";

  public UpdateEventFilterImpl()
  {
  }

  public String getEventType()
  {
    return EVENT_TYPE;
  }

  /**
   * The filter holds no state, so a new instance is the clone.
   */
  public Object clone()
  {
    return new UpdateEventFilterImpl();
  }
}
