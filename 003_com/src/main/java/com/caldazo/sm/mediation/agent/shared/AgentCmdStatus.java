/*
 * Holds a command status record: a command id, a reason code, a message, optional custom data, an
 * output file path and a flag for whether that output is compressed. Only the id, reason code and
 * message accessors are synchronized on the instance. The other accessors are not. clone gives a
 * field-by-field copy.
 */
package com.caldazo.sm.mediation.agent.shared;

import com.caldazo.agent.cmd.spi.CmdStatus;
import com.caldazo.agent.cmd.spi.CmdStatusData;

public class AgentCmdStatus implements CmdStatus, Cloneable {
    static final long serialVersionUID = -4407470248183356355L;
    private long commandId = 0;
    private int reasonCode = 0;
    private String message = null;
    private CmdStatusData customData = null;
    private String outputFile;
	private boolean outputCompressed = false;

    public synchronized long getId() {
        return commandId;
    }

    public synchronized void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public synchronized int getReasonCode() {
        return reasonCode;
    }

    public synchronized void setId(long commandId) {
        this.commandId = commandId;
    }

    public synchronized String getMessage() {
        // A null message reads back as an empty string, so getMessage never returns null.
        return message == null ? "" : message;
    }

    public synchronized void setMessage(String message) {
        this.message = message;
    }

    public Object clone() {
        try {
            // The copy is shallow: the clone shares the same customData object.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String toString() {
        // The output file has no default, so it prints as "null" until set, unlike the message.
        return "status(" + commandId + "," + getReasonCode() + "," + getMessage() + "," + getOutputFile() + ")";
    }

    public CmdStatusData getCustomData() {
        return customData;
    }

    public void setCustomData(CmdStatusData data) {
        customData = data;
    }

	public String getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}

	public boolean isOutputCompressed() {
		return outputCompressed;
	}

	/**
	 * Returns the same flag as isOutputCompressed.
	 */
	public boolean getOutputCompressed() {
		return outputCompressed;
	}

	public void setOutputCompressed(boolean outputIsCompressed) {
		this.outputCompressed = outputIsCompressed;
	}
}
