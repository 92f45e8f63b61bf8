package com.caldazo.sm.kqims.kqifeed.spi;

import com.caldazo.sm.kqims.om.kqi.KQIContent;

/**
 * Receives every snapshot that matches a subscription added with addSubscriber.
 */
public interface CPHandler {
    public void process (KQIContent snapshot);
}
