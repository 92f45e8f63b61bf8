package com.caldazo.sm.gui.monitor.detail.kqi.filters;

/**
 * NodeStateFilter allows to filter on node state!
 */
public final class NodeStateWarningFilter
    extends StateFilter {

    /**
     * Keeps nodes whose state test passes for 4.
     */
    public NodeStateWarningFilter() {
        super(4);
    }
}
