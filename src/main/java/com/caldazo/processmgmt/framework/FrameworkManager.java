package com.caldazo.processmgmt.framework;

import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.process.status.Status;

/**
 * The process management framework: the status of the processes it runs.
 */
public interface FrameworkManager {

    /**
     * One status for each process the framework runs.
     */
    Status[] getStatus() throws ProcessManagementException;
}
