package com.caldazo.sm.gui.monitor.detail.drilldown.diagnose;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

/**
 * Resource internationalization bundle
 */
public class DiagnoseBundle extends CTGenericUIBundle
{
    /**
     * One eager instance is created at class load, so every caller shares it and getString needs
     * no setup first.
     */
    private static DiagnoseBundle bundle = new DiagnoseBundle();

    /**
     * Resource
     */
    public final static String RESOURCE = "gui/monitor/detail/drilldown/diagnose/diagnose";

    /**
     * Private so the static bundle stays the only instance.
     */
    private DiagnoseBundle()
    {
        super(RESOURCE);
    }


    /**
     * @return the shared bundle instance
     */
    public static CTUILocalResource getUILocalResource()
    {
        return bundle;
    }


    /**
     * Looks up a localized string.
     * @param key resource key
     * @return the localized string
     */
    public static String getString(String key)
    {
        return getUILocalResource().loadString(key);
    }
}
