package com.caldazo.sm.mediation.agent.shared.ftp;

import com.caldazo.sm.mediation.agent.shared.AgentTransferParams;

/**
 * Parameters for FTP transfer
 * 
 */
public class FTPAgentTransferParams implements AgentTransferParams {

    /**
     * for serialization
     */
    static final long serialVersionUID = 9040972284963858933L;

    /**
     * Login to FTP
     */
    private String login = null;

    /**
     * FTP port
     */
    private int port = 21;

    /**
     * FTP host
     */
    private Object host = "localhost";

    /**
     * FTP files root
     */
    private String root = ".";

    /**
     * FTP passwd
     */
    private String passwd = null;

    /**
     * FTP timeout
     */
    private int agentFTPTimeout = 0;

    /**
     * @return Returns the login.
     */
    public String getAgentFTPLogin() {
        return login;
    }

    /**
     * @param l The login to set.
     */
    public void setAgentFTPLogin(String l) {
        login = l;
    }

    /**
     * @return Returns the port.
     */
    public int getAgentFTPPort() {
        return port;
    }

    /**
     * @param p The port to set.
     */
    public void setAgentFTPPort(int p) {
        // No range check; any int is kept, even outside the valid TCP port range 1 to 65535.
        port = p;
    }

    /**
     * @return Returns the host
     */
    public Object getAgentFTPHost() {
        // Typed as Object rather than String, so callers must know what kind of host value was
        // set; defaults to "localhost".
        return host;
    }

    /**
     * @param ho Set the FTP host
     */
    public void setAgentFTPHost(Object ho) {
        host = ho;
    }

    /**
     * @return Returns the root.
     */
    public String getAgentFTPRoot() {
        // Defaults to "." when never set, which names the current directory of the FTP session.
        return root;
    }

    /**
     * @param r The root to set.
     */
    public void setAgentFTPRoot(String r) {
        root = r;
    }

    /**
     * @return Returns the passwd.
     */
    public String getAgentFTPPasswd() {
        // Null until set, as is the login.
        return passwd;
    }

    /**
     * @param pass The passwd to set.
     */
    public void setAgentFTPPasswd(String pass) {
        passwd = pass;
    }

    /**
     * @return Returns the agentFTPTimeout.
     */
    public int getAgentFTPTimeout() {
        // Defaults to 0 when never set; how zero is read is up to the code that uses these
        // parameters.
        return agentFTPTimeout;
    }

    /**
     * @param time The agentFTPTimeout to set.
     */
    public void setAgentFTPTimeout(int time) {
        agentFTPTimeout = time;
    }

}
