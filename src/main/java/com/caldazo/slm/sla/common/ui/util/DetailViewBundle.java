/*
 * Gives singleton access to the localized SlaCommonDV bundle, with the one instance built when the
 * class loads. The two constants are key prefixes that end in a dot.
 */
package com.caldazo.slm.sla.common.ui.util;

import com.caldazo.gui.util.CTUILocalResource;

public final class DetailViewBundle extends CTUILocalResource {
     /** the bundle*/
    private static final DetailViewBundle bundle = new DetailViewBundle();

    public static final String RESOURCE_BUNDLE = 
               "slm/sla/common/ui/SlaCommonDV";
    
    public static final String ATTRIBUTE_LABEL = "slac.attributes.label.";
    public static final String BUTTON_LABEL = "slac.button.label.";

    private DetailViewBundle()
    {
        super(RESOURCE_BUNDLE);
    }

    public static DetailViewBundle getUILocalResource()
    {
        return bundle;
    }
}
