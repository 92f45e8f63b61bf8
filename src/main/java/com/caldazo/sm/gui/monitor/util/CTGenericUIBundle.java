package com.caldazo.sm.gui.monitor.util;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.lang.CTStringBuffer;

/**
 * Resource bundle usage
 *
 */
public class CTGenericUIBundle extends CTUILocalResource {

    /**
     * Load bundle file
     * @param name : name of the file eg: CTGenericUIStrings
     */
    public CTGenericUIBundle(String name) {
        // Builds the path resources/<name>, e.g. resources/CTGenericUIStrings for the name
        // CTGenericUIStrings.
        CTStringBuffer sb = new CTStringBuffer();
        sb.append("resources"); //bundle dir
        sb.append("/");
        sb.append(name); //file
        super.load(sb.toString());
    } // CTGenericUIBundle
}
