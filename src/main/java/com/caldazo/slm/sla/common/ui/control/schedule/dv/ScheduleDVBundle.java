package com.caldazo.slm.sla.common.ui.control.schedule.dv;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * Singleton para manejar los recursos de localización
 */
public class ScheduleDVBundle extends CTUILocalResource {

    /**
     * Set up when the class loads, before RESOURCE_BUNDLE is read; this works only because that
     * constant is a compile-time string.
     */
    private static ScheduleDVBundle bundle = new ScheduleDVBundle();
    protected static final String RESOURCE_BUNDLE = "slm/sla/common/ui/control/schedule/ScheduleDVBundle";

    /**
     * Private so the shared instance is the only one.
     */
    private ScheduleDVBundle() {
        super(RESOURCE_BUNDLE);
    }

    /**
     * Devuelve la instancia compartida del bundle
     * @return CTUILocalResource
     */
    public static CTUILocalResource getUILocalResource() {
        return bundle;
    }
}
