/*
 * Mutable status record holding a command id, a reason code such as a CmdStatus constant, an
 * optional message and optional structured data; AbstractCmd stores one and hands out clones.
 */
package com.caldazo.agent.cmd.support;

import com.caldazo.agent.cmd.spi.CmdStatus;
import com.caldazo.agent.cmd.spi.CmdStatusData;

public class DefaultCmdStatus implements CmdStatus, Cloneable {
	
    private static final long serialVersionUID = (long)-8401614233117934985L;

    private long commandId = 0;
	
	private int reasonCode = 0;
	
	private String message = null;    
    
    private CmdStatusData customData = null;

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
		// A null message reads as an empty string, so toString never prints null for it.
		return (message == null) ? "" : message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Shallow copy: the clone shares the same message and customData objects. The class implements
	 * Cloneable, so Object.clone does not throw and the null branch is not reached.
	 */
	public Object clone() {		
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}	

	public String toString() {
		return new StringBuffer()
			.append("status(")
			.append(commandId)
			.append(",")
			.append(reasonCode)
			.append(",")
			.append(getMessage())
			.append(")")
			.toString();
	}

    public CmdStatusData getCustomData() {
        return customData;
    }

    public void setCustomData(CmdStatusData customData) {
        this.customData = customData;
    }
}
