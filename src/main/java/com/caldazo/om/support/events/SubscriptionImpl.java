package com.caldazo.om.support.events;

import com.caldazo.om.events.Subscription;

/**
 * The handle of a subscription made through an EventDemultiplexorImpl.
 */
public class SubscriptionImpl implements Subscription
{
  private static final long serialVersionUID = 1L;

  /** Source of the subscription numbers. */
  private static long next = 0;

  /** The number of this subscription. */
  private final long id;

  public SubscriptionImpl()
  {
    // The class lock keeps the numbers unique across threads; the first is 1.
    synchronized (SubscriptionImpl.class) {
      id = ++next;
    }
  }

  public boolean equals(Object o)
  {
    // Equality uses the number only, so it matches hashCode and works as a map key.
    return (o instanceof SubscriptionImpl) && (((SubscriptionImpl) o).id == id);
  }

  public int hashCode()
  {
    // Same folding as Long.hashCode of the id.
    return (int) (id ^ (id >>> 32));
  }

  public String toString()
  {
    return "Subscription " + id;
  }
}
