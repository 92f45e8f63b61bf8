/*
 * Marker interface extending Subscriber without adding any members.
 */
package com.caldazo.sm.combiner.server;

public interface InstantSubscriber extends Subscriber {
}
