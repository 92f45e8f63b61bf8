/*
 * Gives static access to the strings and icons of the "gui/monitor/sqm/sqm" resource through one
 * instance created when the class loads.
 */
package com.caldazo.sm.gui.monitor.sqm.bundle;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

import javax.swing.ImageIcon;

public final class SQMBundle extends CTGenericUIBundle {

    /**
     * The static getters always use this instance; the public constructor can still create others,
     * which they ignore.
     */
    private static SQMBundle bundle = new SQMBundle();
    public static final String RESOURCE = "gui/monitor/sqm/sqm";

    /**
     * Creates new SQMBundle
     */
    public SQMBundle() {
        super(RESOURCE);
    }

    private static CTUILocalResource getUILocalResource() {
        return bundle;
    }

    public static String getString(String key) {
        return getUILocalResource().loadString(key);
    }

    public static ImageIcon getIcon(String key) {
        return getUILocalResource().loadIcon(key);
    }

}
