package com.caldazo.sm.gui.monitor.detail.kqi.filters;

/**
 * NodeStateFilter allows to filter on node state!
 */
public final class NodeStateClearFilter
    extends StateFilter {

    /**
     * Keeps nodes whose state test passes for 5.
     */
    public NodeStateClearFilter() {
        super(5);
    }
}
