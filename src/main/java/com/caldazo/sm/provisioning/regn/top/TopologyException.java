/*
 * Checked error for topology lookups and edits. The constructor that wraps another exception also
 * prints the cause's stack trace.
 */
package com.caldazo.sm.provisioning.regn.top;

import com.caldazo.sm.provisioning.regn.RegionalizationException;

public class TopologyException
    extends RegionalizationException {

    public TopologyException() {
    }

    public TopologyException(String s) {
        super(s);
    }

    public TopologyException(Exception e) {
        super(e);
        e.printStackTrace();
    }

}
