/*
 * Callback that output in RPKQIRouter calls once for each snapshot routed to it.
 */
package com.caldazo.sm.kqims.kqifeed.spi;

import com.caldazo.sm.kqims.om.kqi.KQIValue;

public interface CPHandler {
    public void process (KQIValue snapshot);
}
