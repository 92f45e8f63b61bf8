/*
 * Gives singleton access to the localized DialogResources bundle; the private constructor leaves
 * the one instance, built when the class loads, as the only one.
 */
package com.caldazo.slm.sla.common.ui.util;

import com.caldazo.gui.util.CTUILocalResource;

public final class DialogResourcesBundle extends CTUILocalResource {
     /** the bundle*/
    private static final DialogResourcesBundle bundle = new DialogResourcesBundle();
                             

    public static final String RESOURCE_BUNDLE = 
               "slm/sla/common/ui/DialogResources";
    

    private DialogResourcesBundle()
    {
        super(RESOURCE_BUNDLE);
    }

    public static DialogResourcesBundle getUILocalResource()
    {
        return bundle;
    }
}
