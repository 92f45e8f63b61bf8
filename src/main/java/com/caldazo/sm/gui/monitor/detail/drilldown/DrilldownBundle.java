package com.caldazo.sm.gui.monitor.detail.drilldown;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

/**
 * Shared resource bundle for the drilldown screens; every lookup goes through the single static
 * instance built at class load.
 */
public class DrilldownBundle extends CTGenericUIBundle
{
    /** Instance of the bundle */
    private static DrilldownBundle bundle =
            new DrilldownBundle();
    /** Bundle name */
    public final static String RESOURCE ="gui/monitor/detail/drilldown/drilldown";

    /**
     * Creates the drilldown resource bundle.
     */
    public DrilldownBundle()
    {
        super(RESOURCE);
    }

    /**
     * Gets the UI client local resources.
     * @return The client local resources, never null.
     */
    public static CTUILocalResource getUILocalResource()
    {
        return bundle;
    }
    
    /**
     * Gets the referenced resource.
     * @param aKey String describing the resource to retrieve.
     * @return The resource, null if unknown.
     */
    public static String getString(String aKey)
    {
        // Lookups return null for unknown keys, so callers that concatenate or display the text
        // must tolerate null.
        return getUILocalResource().loadString(aKey);
    }
}
