/*
 * Node between region and area; addArea accepts only Area arguments and passes them to the
 * inherited addNode, so areas attach beneath markets.
 */
package com.caldazo.sm.provisioning.regn.top.nrma;

import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.sm.provisioning.regn.top.Path;
import com.caldazo.sm.provisioning.regn.top.TopologyException;

class Market extends Node {
    
    public Market(String n, Path p, String tzone, String giTimezone) {
        super(n, p, tzone, giTimezone);
    }    
    
    public void addArea(Area a) throws TopologyException {
        addNode(a);
    }
}
