/*
 * Holds one shared resource bundle for the validation UI, built eagerly when the class loads and
 * reached only through getUILocalResource, since the constructor is private.
 */
package com.caldazo.slm.sla.common.ui.validate;

import com.caldazo.gui.util.CTUILocalResource;

public class ValidateBundle extends CTUILocalResource {

    private static ValidateBundle bundle = new ValidateBundle();

    /*
     * Name of the bundle:
     */
    protected static final String RESOURCE_BUNDLE = "slm/sla/common/ui/validate/Validate";

    private ValidateBundle() {
        super(RESOURCE_BUNDLE);
    }

    public static CTUILocalResource getUILocalResource() {
        return bundle;
    }
}
