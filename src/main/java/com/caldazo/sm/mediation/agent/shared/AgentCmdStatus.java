package com.caldazo.sm.mediation.agent.shared;

import com.caldazo.agent.cmd.spi.CmdStatus;
import com.caldazo.agent.cmd.spi.CmdStatusData;

/**
 * default command status
 * 
 */
public class AgentCmdStatus implements CmdStatus, Cloneable {

    /**
     * for serialization.
     */
    static final long serialVersionUID = -4407470248183356355L;

    /**
     * command id of this status
     */
    private long commandId = 0L;

    /**
     * reason code of this status
     */
    private int reasonCode = 0;

    /**
     * message of this status
     */
    private String message = null;

    /**
     * custom data to be retrieved by caller
     */
    private CmdStatusData customData = null;
    
    /**
     * output file path
     */
    private String outputFile;
    
    /**
     * output compression status (true if compressed)
     */
    private boolean outputCompressed = false;

    /**
     * @see com.caldazo.agent.cmd.spi.CmdStatus#getId()
     */
    public synchronized long getId() {
        return commandId;
    }

    /**
     * @see com.caldazo.agent.cmd.spi.CmdStatus#setReasonCode(int)
     */
    public synchronized void setReasonCode(int c) {
        reasonCode = c;
    }

    /**
     * @see com.caldazo.agent.cmd.spi.CmdStatus#getReasonCode()
     */
    public synchronized int getReasonCode() {
        return reasonCode;
    }

    /**
     * @see com.caldazo.agent.cmd.spi.CmdStatus#setId(long)
     */
    public synchronized void setId(long i) {
        commandId = i;
    }

    /**
     * @see com.caldazo.agent.cmd.spi.CmdStatus#getMessage()
     */
    public synchronized String getMessage() {
        // Never returns null; an unset message reads as an empty string, so callers and toString
        // need no null check.
        return (message == null) ? "" : message;
    }

    /**
     * @see com.caldazo.agent.cmd.spi.CmdStatus#setMessage(java.lang.String)
     */
    public synchronized void setMessage(String msg) {
        message = msg;
    }

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ce) {
            // Cannot normally happen because the class implements Cloneable; the copy is shallow,
            // so customData is shared with the original.
            return null;
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Reads commandId directly but the other fields through getters; an unset output file
        // prints as "null", e.g. status(7,0,,null).
        return new StringBuffer().append("status(").append(commandId)
                .append(",").append(getReasonCode()).append(",")
                .append(getMessage()).append(",").append(getOutputFile()).append(")")
                .toString();
    }

    /**
     * @see com.caldazo.agent.cmd.spi.CmdStatus#getCustomData()
     */
    public CmdStatusData getCustomData() {
        // Unlike the id, reason code and message accessors, this one is not synchronized, so
        // threads sharing a status see no locking here.
        return customData;
    }

    /**
     * @see com.caldazo.agent.cmd.spi.CmdStatus#setCustomData(com.caldazo.agent.cmd.spi.CmdStatusData)
     */
    public void setCustomData(CmdStatusData cstData) {
        customData = cstData;
    }

    /**
     * @return {@link AgentCmdStatus#outputFile}
     */
    public String getOutputFile() {
        return outputFile;
    }

    /**
     * @param file value
     */
    public void setOutputFile(String file) {
        outputFile = file;
    }

    /**
     * @return {@link AgentCmdStatus#outputCompressed}
     */
    public boolean isOutputCompressed() {
        return outputCompressed;
    }

    /**
     * @return {@link AgentCmdStatus#outputCompressed}
     */
    public boolean getOutputCompressed() {
        // Same value as isOutputCompressed; both accessor forms exist for callers that expect
        // either naming.
        return outputCompressed;
    }

    /**
     * Sets the flag to know if output file is compressed.
     * 
     * @param compressed output compression status
     */
    public void setOutputCompressed(boolean compressed) {
        outputCompressed = compressed;
    }

}
