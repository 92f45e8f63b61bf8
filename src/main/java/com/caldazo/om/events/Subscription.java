package com.caldazo.om.events;

import java.io.Serializable;

/**
 * The handle of a subscription, given back by subscribe() and passed to unsubscribe().
 */
public interface Subscription extends Serializable
{
}
