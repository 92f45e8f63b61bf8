package com.caldazo.sm.kqims.service.kqimodel.ui.chooser;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * Supplies the localised resources to the main UI.
 */
public class KQIChooserBundle extends CTUILocalResource
{
    public static final String KQI_CHOOSER_BUNDLE = "sm/kqims/ui/chooser/KQIChooserBundle";
    public static final KQIChooserBundle bundle = new KQIChooserBundle();

    /**
     * Private so the single shared instance below is the only one.
     */
    private KQIChooserBundle()
    {
        super(KQIChooserBundle.KQI_CHOOSER_BUNDLE);
    }

    public static KQIChooserBundle getLocalUIBundle()
    {
        return bundle;
    }

    /**
    * Gets a string from this bundle.
    *
    * @param key The name of the property.
    * @return The value of the property (String).
    */
    public static String getString(String key)
    {
        // The key is looked up in the resource set named by KQI_CHOOSER_BUNDLE.
        return bundle.loadString(key);
    }
}
