/*
 * Leaf node at the bottom of the hierarchy: addNode always throws, so no node can be attached
 * beneath an area.
 */
package com.caldazo.sm.provisioning.regn.top.nrma;

import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.sm.provisioning.regn.top.Path;
import com.caldazo.sm.provisioning.regn.top.TopologyException;

class Area extends Node {
    
     public Area(String n, Path p, String tzone, String giTimezone) {
        super(n, p, tzone, giTimezone);
    }
    
    public void addNode(Node n) throws TopologyException { 
        throw new TopologyException("An Area node may not have children");
    }

}
