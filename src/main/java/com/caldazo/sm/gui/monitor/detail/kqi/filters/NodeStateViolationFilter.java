package com.caldazo.sm.gui.monitor.detail.kqi.filters;

/**
 * NodeStateFilter allows to filter on node state!
 */
public final class NodeStateViolationFilter
    extends StateFilter {

    /**
     * Keeps nodes whose state test passes for 1.
     */
    public NodeStateViolationFilter() {
        super(1);
    }
}
