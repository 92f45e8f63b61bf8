/*
 * Keeps the shared resource type cache loaded as a client service: activate creates the RTCache
 * singleton only when none exists, and isActive reads that singleton rather than any state of its
 * own.
 */
package com.caldazo.sm.rm.ui.services;

import com.caldazo.gui.service.GenericService;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.cache.RTCache;

/**
 * Client service keeping the resource type cache ({@link RTCache}) loaded.
 */
public class RTCacheService extends GenericService {

    private final CTLogger log = LoggingManager.getLogger(RTCacheService.class);

    public RTCacheService() {
        super("RTCacheService", "Resource type cache");
    }

    public synchronized boolean activate() {
        try {
            if (RTCache.getInstance() == null) {
                RTCache.init();
            }
            return true;
        } catch (OMException e) {
            // A failed load is logged and reported as false, so a later activate tries the load
            // again.
            log.warn("resource type cache not loaded: " + e);
            return false;
        }
    }

    public boolean isActive() {
        return RTCache.getInstance() != null;
    }
}
