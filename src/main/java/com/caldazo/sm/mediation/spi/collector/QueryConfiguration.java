/*
 * Query settings; adds nothing to the polling settings of PullConfiguration.
 */
package com.caldazo.sm.mediation.spi.collector;

import com.caldazo.sm.mediation.spi.detector.PullConfiguration;

public interface QueryConfiguration extends PullConfiguration {
}
