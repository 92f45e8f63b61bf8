/*
 * Declares a single accessor that returns the configured SLAs as an untyped Collection.
 */
package com.caldazo.slm.sla.slam.service;

import java.util.Collection;

public interface SlaListAccessor {

    Collection getConfiguredSla();
}
