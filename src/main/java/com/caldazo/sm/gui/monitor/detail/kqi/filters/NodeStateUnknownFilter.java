package com.caldazo.sm.gui.monitor.detail.kqi.filters;

/**
 * NodeStateFilter allows to filter on node state!
 */
public final class NodeStateUnknownFilter
    extends StateFilter {

    /**
     * Keeps nodes whose state test passes for 6.
     */
    public NodeStateUnknownFilter() {
        super(6);
    }
}
