package com.caldazo.sm.report.client.reportclient;

/**
 * Exception (unchecked: the monitor's report calls do not catch it) for failures while preparing or showing a report through a report tool
 * connector.
 */
public class ReportConnectorException extends RuntimeException {

    private static final long serialVersionUID = -6565082329795984252L;

    public ReportConnectorException() {
        super();
    }

    public ReportConnectorException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReportConnectorException(String message) {
        super(message);
    }

    public ReportConnectorException(Throwable cause) {
        super(cause);
    }

}
