/*
 * Loads the localized strings for the rollup selector once, from "resources/" followed by the
 * RESOURCE path, and shares that single instance through static accessors.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.rollupselector;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.lang.CTStringBuffer;

public class RollupSelectorBundle extends CTUILocalResource {

    /**
     * Created when the class initializes. RESOURCE is a compile-time constant, so the constructor
     * can read it even though it is declared below.
     */
    private static RollupSelectorBundle bundle = new RollupSelectorBundle();

    public static final String RESOURCE = "sm/provisioning/kqimodeleditor/rollups/RollupSelector";

    private RollupSelectorBundle() {
        super();
        CTStringBuffer buffer = new CTStringBuffer();
        buffer.append("resources");
        buffer.append("/");
        buffer.append(RESOURCE);
        super.load(buffer.toString());

    }

    public static String getString(String key) {
        return bundle.loadString(key);
    }

    public static RollupSelectorBundle getUILocalResource() {
        return bundle;
    }
}
