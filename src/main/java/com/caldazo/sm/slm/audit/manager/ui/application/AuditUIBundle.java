package com.caldazo.sm.slm.audit.manager.ui.application;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.slm.ui.util.CTGenericUIBundle;

/**
 * Provides access to the resource bundle specific to the Audit
 * UI client.
 */
public class AuditUIBundle extends CTGenericUIBundle {

    /** The name of the resource bundle. */
    public static final String RESOURCE_BUNDLE = 
        "sm/slm/audit/manager/ui/application/AuditApplication";

    /**
     * Created eagerly when the class loads, so all callers share one loaded bundle.
     */
    private static AuditUIBundle bundle = new AuditUIBundle();

    /**
     * Creates the bundle loading the resource configured in the constructor.
     */
    private AuditUIBundle() {
        super(RESOURCE_BUNDLE);
    }

    /**
     * Returns the application's resource bundle.
     * 
     * @return the application's resource bundle
     */
    public static CTUILocalResource getUILocalResource() {
        // The cast works because CTGenericUIBundle is a CTUILocalResource.
        return (CTUILocalResource) bundle;
    }
}
