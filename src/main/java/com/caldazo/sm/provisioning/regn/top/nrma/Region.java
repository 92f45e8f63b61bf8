/*
 * Node below a nation; addMarket accepts only Market arguments and passes them to the inherited
 * addNode, so markets attach beneath regions.
 */
package com.caldazo.sm.provisioning.regn.top.nrma;

import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.sm.provisioning.regn.top.Path;
import com.caldazo.sm.provisioning.regn.top.TopologyException;

class Region extends Node {
    
    public Region(String n, Path p, String tzone, String giTimezone) {
        super(n, p, tzone, giTimezone);
    }   
    
    public void addMarket(Market m) throws TopologyException {
        addNode(m);
    }


}
