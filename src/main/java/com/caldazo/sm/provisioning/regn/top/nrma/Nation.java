/*
 * Top node of the hierarchy; addRegion accepts only Region arguments and passes them to the
 * inherited addNode, so regions attach beneath nations.
 */
package com.caldazo.sm.provisioning.regn.top.nrma;

import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.sm.provisioning.regn.top.Path;
import com.caldazo.sm.provisioning.regn.top.TopologyException;

class Nation extends Node {

    public Nation(String n, Path p, String tzone, String giTimezone) {
        super(n, p, tzone, giTimezone);
    }

    
    public void addRegion(Region r) throws TopologyException {
        addNode(r);
    }

}
