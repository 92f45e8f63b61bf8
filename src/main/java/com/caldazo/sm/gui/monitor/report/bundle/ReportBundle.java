package com.caldazo.sm.gui.monitor.report.bundle;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

/**
 * Bundle class.
 * 
 */
public class ReportBundle extends CTGenericUIBundle {

    /**
     * reference to instantiate the bundle
     */
    private static ReportBundle bundle = new ReportBundle();

    /**
     * full path of the bundle directory
     */
    public static final String RESOURCE = "gui/monitor/report/report";

    /**
     * Initializes the Generic UI resource bundle wrapper
     */
    public ReportBundle() {
        // Resources are loaded from the RESOURCE path relative to the resource root.
        super(RESOURCE);
    }

    /**
     * Creates and returns an instance of the UILocalResource to load the
     * languages files
     */
    private static CTUILocalResource getUILocalResource() {
        // The shared instance is created when the class loads, so all static lookups use one
        // bundle.
        return bundle;
    }

    /**
     * Returns the language file value for the key passed as a parameter
     */
    public static String getString(String key) {
        // How a missing key is handled depends on loadString in the parent resource class.
        return getUILocalResource().loadString(key);
    }

    /**
     * Returns the language file int value for the key passed as a parameter
     */
    public static int getInt(String key) {
        return getUILocalResource().loadInt(key);
    }
}
