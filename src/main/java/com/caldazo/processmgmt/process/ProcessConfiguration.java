/*
 * Serializable value naming the host a process runs on; FrameworkManagerProxy fills it with the
 * local host name.
 */
package com.caldazo.processmgmt.process;

import java.io.Serializable;

/**
 * Where a process runs.
 */
public class ProcessConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String host;

    public ProcessConfiguration(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
