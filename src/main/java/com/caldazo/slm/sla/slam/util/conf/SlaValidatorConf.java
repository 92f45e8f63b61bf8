package com.caldazo.slm.sla.slam.util.conf;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

/**
 * Reconnect settings for the Sla validator, read once from the "dom/slam" service configuration.
 */
public class SlaValidatorConf
{
    /**
     * On Reconnect, when the reconnection fails, ignore it leave the validator
     * in that same state
     */
    public static final int whenFailedSkip = 0;
    /**
     * On Reconnect, when the reconnection fails, ignore it, stop future
     * reconnections attempts, but leave the validator is its intial state
     */
    public static final int whenFailedIgnore = 1;
    /**
     * On Reconnect, when the reconnection fails, put halt in validating Slas
     */
    public static final int whenFailedExit = 2;

    /*
     * How to reconnect after a connection is lost. It indicates the maximum
     * number of consecutive reconnect attempts.
     */
    private final int numReconnects;
    private static final int numReconnectsDefault = 3;
    /*
     * How to reconnect after a connection is lost. It indicates the interval
     * between consecutive reconnecct attempts
     */
    private final long waitBetweenReconnects;
    private static final long waitBetweenReconnectsDefault = 180000L; // 3
                                                                      // minutes
    /*
     * Policy applied when reconnecting fails
     */
    private int failPolicy;
    /*
     * When a Sla version is older then its older then the latest than we can
     * keep it or dicard it
     */
    private boolean discardInvalidVersions;

    /**
     * Equals whenFailedExit.
     */
    private static final int failPolicyDefault = 2;
    private static final String configurationName = "dom/slam";
    private static final String configurationType = "service";
    private static final String validatorNumReconnects = "validatorNumReconnects";
    private static final String validatorWaitBetweenReconnect = "validatorWaitBetweenReconnects";
    private static final String validatorReconnectFailPolicy = "validatorReconnectFailPolicy";
    private static final String discardInvalidVersionsPolicy = "discardInvalidVersions";

    /**
     * The constant order must match the int constants above, since ordinals are compared against
     * the configured number.
     */
    private enum failPolicyEnum
    {
        whenFailedSkip, whenFailedIgnore, whenFailedExit
    }

    /**
     * A failed configuration lookup is rethrown unchecked. A non-numeric count or wait value
     * throws NumberFormatException.
     */
    public SlaValidatorConf()
    {
        ConfigurationManager manager = ConfigurationManagerFactory
                .getInstance();
        URLPropertiesConfiguration conf = null;
        try
        {
            conf = (URLPropertiesConfiguration) manager.lookup(
                    configurationType, configurationName);
        }
        catch (CTException e)
        {
            throw new RuntimeException(e);
        }

        String s;
        s = conf.getProperty(validatorNumReconnects, Long
                .toString(numReconnectsDefault));
        numReconnects = Integer.parseInt(s);

        s = conf.getProperty(validatorWaitBetweenReconnect, Long
                .toString(waitBetweenReconnectsDefault));
        waitBetweenReconnects = Long.parseLong(s);

        boolean success = false;
        s = conf.getProperty(validatorReconnectFailPolicy, Long
                .toString(failPolicyDefault));
        // A value that is empty or a single space leaves failPolicy at its field default of 0
        // (whenFailedSkip), not failPolicyDefault.
        if (!s.equals("") && !s.equals(" "))
        {
            // A non-numeric value throws NumberFormatException. An in-range number such as 1 maps
            // to whenFailedIgnore.
            int checkFailPolicy = Integer.parseInt(s);
            failPolicyEnum[] values = failPolicyEnum.values();
            for (failPolicyEnum policy : values)
            {
                if (policy.ordinal() == checkFailPolicy)
                {
                    failPolicy = policy.ordinal();
                    success = true;
                }
            }
            if (!success)
            {
                // unknown policy value, fall back to the default policy
                failPolicy = failPolicyEnum.whenFailedExit.ordinal();
            }
        } // no else to keep the default state
        
        s = conf.getProperty(discardInvalidVersionsPolicy, "false");
        // Any text other than "true", ignoring case, gives false.
        discardInvalidVersions = Boolean.valueOf(s);
    }

    public int getNumReconnectAttempts()
    {
        return numReconnects;
    }

    public long getWaitBetweenReconnect()
    {
        return waitBetweenReconnects;
    }

    public int getReconnectFailPolicy()
    {
        return failPolicy;
    }
    
    public boolean discardInvalidVersions()
    {
    	return discardInvalidVersions;
    }

}
