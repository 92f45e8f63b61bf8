package com.caldazo.sm.mediation.collector.agent;

import com.caldazo.sm.mediation.configuration.MediationConfigurationItem;
import com.caldazo.sm.mediation.spi.collector.agent.AgentCollectorConfiguration;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;

/**
 * Agent settings read under the given prefix; time values are configured in seconds and returned
 * in milliseconds.
 */
public class MediationAgentConfigurationItem
    extends MediationConfigurationItem
    implements AgentCollectorConfiguration
{

    public MediationAgentConfigurationItem (ConfigurationParameters parameters, String prefix, String [] args)
    {
        super(parameters, prefix, args);
    }

    public String getAgentName ()
    {
        return super.getString("name");
    }

  /**
   * @return The address host where the agent runs.
   */
    public String getAgentHost ()
    {
        return super.getString("host");
    }

    /**
     * @return The port which the agent listen on for control connections.
     */
    public int getAgentPort ()
    {
        return super.getInt("port", 0);
    }

    /**
     * @return The timeout in milliseconds for the agent operations.
     */
    public long getAgentTimeout ()
    {
        // Configured in seconds, defaulting to 60, so the result is 60000 ms when unset.
        long timeout = super.getLong("timeout", 60);

        return timeout * 1000;
    }

    /**
     * @return The retry interval in milliseconds for failed transfer operations.
     */
    public long getAgentRetryInterval ()
    {
        // Seconds, default 5; for example a value of 3 yields 3000 ms.
        long retryInterval = super.getLong("retryinterval", 5);

        return retryInterval * 1000;
    }

    /**
     * @return The maximum number of retries for failed transfer operations.
     */
    public int getAgentMaxRetries ()
    {
        return super.getInt("maxretries", 5);
    }

    /**
     * @return The Listen port where the agent files collected are notified.
     */
    public int getAgentCallbackPort ()
    {
        // Defaults to 0 when the key is absent, as does the control port.
        return super.getInt("callbackport", 0);
    }

    /**
     * @return The agent callback factory name.
     */
    public String getAgentCallbackFactory ()
    {
        return super.getString("callbackfactory");
    }

  /**
   * @return the class name of the object that is used to create data
   * transfers parameters
   */
  public String getAgentTransferParamsBuilder () {
    return super.getString("transferparamsbuilder");
  }
}
