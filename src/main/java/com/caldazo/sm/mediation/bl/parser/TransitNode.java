package com.caldazo.sm.mediation.bl.parser;

import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * Base for nodes that carry a pipe array; pipes stays null until a subclass or package code sets
 * it.
 */
public class TransitNode extends SimpleNode {

    protected Pipe[] pipes;

    /**
     * Constructor for a SimpleNode
     *
     * @param i
     *          the node code
     */
    public TransitNode(int i) {
        super(i);
    }

    /**
     * Constructor for a SimpleNode
     *
     * @param p
     *          parser from where it derives
     * @param i
     *          the node code
     */
    public TransitNode(Parser p, int i) {
        super(p, i);
    }

}
