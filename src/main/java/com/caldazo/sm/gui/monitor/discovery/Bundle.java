package com.caldazo.sm.gui.monitor.discovery;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

final class Bundle extends CTGenericUIBundle {
    /**
     * A single shared instance loaded eagerly from the discovery resource bundle.
     */
    private static Bundle bundle = new Bundle();
    private static final String RESOURCE = "gui/monitor/discovery/discovery";

    /**
     * Creates the Bundle utility class for the <code>discovery</code> module.
     */
    private Bundle() {
        super( RESOURCE );
    }

    /**
     * Obtains the handler.
     */
    private static CTUILocalResource getUILocalResource() {
        return bundle;
    }

    /**
     * Obtains message depending the specified <code>key</code>.
     */
    protected static String getString( String key ) {
        // Every key lookup goes through that one shared instance.
        return getUILocalResource().loadString( key );
    }
}
