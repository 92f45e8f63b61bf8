/*
 * One shared instance is built from the RESOURCE path at class load and handed out by a static
 * accessor.
 */
package com.caldazo.sm.gui.monitor.slaevent;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

public class SlaBundle extends CTGenericUIBundle
{
    private static SlaBundle bundle = new SlaBundle();
    public static final String RESOURCE = "gui/monitor/slaevent/sla";

    public SlaBundle()
    {
	super(RESOURCE);
    }

    public static CTUILocalResource getUILocalResource()
    {
	// Every call returns that same instance, even though the constructor stays public.
	return bundle;
    }
}
