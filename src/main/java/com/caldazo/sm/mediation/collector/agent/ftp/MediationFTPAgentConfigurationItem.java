/*
 * Reads FTP agent settings by giving the base agent item a prefix made of the agent root name plus
 * ".ftp", so every key below is looked up under that prefix. Login, password, host, port and FTP
 * timeout are returned as read, while the root directory is normalised to end with the platform
 * file separator.
 */
package com.caldazo.sm.mediation.collector.agent.ftp;

import com.caldazo.sm.mediation.collector.agent.MediationAgentConfigurationItem;
import com.caldazo.sm.mediation.spi.collector.agent.ftp.FTPAgentCollectorConfiguration;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;

import java.io.File;

public class MediationFTPAgentConfigurationItem
    extends MediationAgentConfigurationItem
    implements FTPAgentCollectorConfiguration
{
    /**
     * Joins the agent root name and the "ftp" suffix into one prefix.
     */
    private static final String SEP = ".";

    public MediationFTPAgentConfigurationItem (ConfigurationParameters param, String agentRootName, String [] args)
    {
        super(param, agentRootName + SEP + "ftp", args);
    }


    public String getAgentFTPLogin ()
    {
        return super.getString("login");
    }


    public int getAgentFTPTimeout ()
    {
        return super.getInt("ftptimeout",0);
    }


    /**
     * Unlike the inherited agent port lookup, this one passes no default value.
     */
    public int getAgentFTPPort ()
    {
        return super.getInt("port");
    }


    public String getAgentFTPHost ()
    {
        return super.getString("host");
    }


    public String getAgentFTPRoot ()
    {

        String directory = super.getDirectory("root", false);

    // Make sure the root directory ends with a file separator.
        if (!directory.endsWith(File.separator)) {
            // For example, where the separator is "/", a root of "/data/in" becomes "/data/in/",
            // while "/data/in/" is returned unchanged.
            StringBuffer buf = new StringBuffer();
            buf.append(directory);
      buf.append(File.separator);
            directory = buf.toString();
      }

    return directory;
    }


    public String getAgentFTPPasswd ()
    {
        return super.getString("passwd");
    }
}
