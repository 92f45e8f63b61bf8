/*
 * Immutable, serializable record of one process: its name, state, host configuration and uptime.
 * Its natural order is by name, so sorting an array of statuses lists the processes alphabetically
 * by name.
 */
package com.caldazo.processmgmt.process.status;

import com.caldazo.processmgmt.process.ProcessConfiguration;

import java.io.Serializable;

/**
 * The status of one process; statuses sort by process name.
 */
public class Status implements Comparable, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final ProcessState state;
    private final ProcessConfiguration configuration;
    /**
     * For the proxy's own process this is the JVM's uptime in milliseconds.
     */
    private final long upTime;

    public Status(String name, ProcessState state, ProcessConfiguration configuration, long upTime) {
        this.name = name;
        this.state = state;
        this.configuration = configuration;
        this.upTime = upTime;
    }

    public String getName() {
        return name;
    }

    public ProcessState getState() {
        return state;
    }

    public ProcessConfiguration getProcessConfiguration() {
        return configuration;
    }

    /**
     * @return the time the process has run, in milliseconds
     */
    public long getUpTime() {
        return upTime;
    }

    public int compareTo(Object o) {
        // Uses String.compareTo, which orders by character code and is case-sensitive, so "Zeta"
        // sorts before "alpha". A null name or an argument that is not a Status throws.
        return name.compareTo(((Status) o).name);
    }
}
