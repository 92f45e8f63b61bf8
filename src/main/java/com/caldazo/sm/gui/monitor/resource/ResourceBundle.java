package com.caldazo.sm.gui.monitor.resource;

import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

/**
 * Class allowing to access UI external information (properties file).
 */
public class ResourceBundle extends CTGenericUIBundle {
    /**
     * A single shared instance backs the static getString, so the properties are loaded once per
     * class load.
     */
    private static ResourceBundle bundle = new ResourceBundle();

    /**
     * Resource associated to this class (properties for UI labels and defaults value).
     */
    public static final String RESOURCE = "gui/monitor/resource/resource";

    /**
     * Default constructor.
     */
    public ResourceBundle() {
        super(RESOURCE);
    }

    /**
     * Get a string from the resource bundle.
     *
     * @param key
     *            the key for the property in the resource bundle.
     * @return the value of the property
     */
    public static String getString(String key) {
        // Every lookup goes through the inherited loadString on the shared instance.
        return bundle.loadString(key);
    }
}
