package com.caldazo.processmgmt.framework;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.process.ProcessConfiguration;
import com.caldazo.processmgmt.process.status.ProcessState;
import com.caldazo.processmgmt.process.status.Status;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The framework manager of the calling process: it reports the process it runs in, named after
 * the process name of the logging configuration (application.name), on the local host, with the
 * time since the JVM started.
 */
public final class FrameworkManagerProxy implements FrameworkManager {

    private static final FrameworkManagerProxy INSTANCE = new FrameworkManagerProxy();

    private FrameworkManagerProxy() {
    }

    /**
     * Always the same instance; nothing here throws the declared exception.
     */
    public static FrameworkManager getFrameworkManagerProxy() throws ProcessManagementException {
        return INSTANCE;
    }

    public Status[] getStatus() throws ProcessManagementException {
        try {
            String name = LoggingManager.getLoggingManager().getLoggingConfiguration().getProcessName();
            // Resolving the local host name can fail; that failure is raised as a process
            // management exception.
            ProcessConfiguration configuration = new ProcessConfiguration(InetAddress.getLocalHost().getHostName());
            // Milliseconds since the JVM started, as the runtime MXBean reports them.
            long upTime = ManagementFactory.getRuntimeMXBean().getUptime();
            return new Status[] {new Status(name, ProcessState.RUNNING, configuration, upTime)};
        } catch (UnknownHostException e) {
            throw new ProcessManagementException(e);
        }
    }
}
