package com.caldazo.slm.sla.common.ui.control.resource.chooser;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * <p> Resource Chooser Resource Bundle. </p>
 */
public class ResourceChooserBundle extends CTUILocalResource {

    /**
     * A single shared instance, created when the class is first loaded and returned by
     * getUILocalResource.
     */
    private static final ResourceChooserBundle bundle =
        new ResourceChooserBundle();

    /** path of the resource bundle */
    public static final String RESOURCE_BUNDLE =
        "slm/sla/common/ui/control/resource/ResourceChooser";


    /**
     * Public so further instances can be made, though getUILocalResource always returns the shared
     * one.
     */
    public ResourceChooserBundle() {
        super(RESOURCE_BUNDLE);
    }


    /**
     * Returns the shared bundle instance.
     *
     * @return The uILocalResource value
     */
    public static ResourceChooserBundle getUILocalResource() {
        return bundle;
    }
}
