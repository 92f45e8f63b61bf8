/*
 * Supplies the preference dialog's resource labels from the RESOURCE path through one shared
 * instance, which getUILocalResource returns.
 */
package com.caldazo.sm.gui.monitor.preference.ui;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

/**
 * 
 * Resource labels
 */
public class DialogBundle extends CTGenericUIBundle {

	private static DialogBundle bundle = new DialogBundle();

	public static final String RESOURCE = "gui/monitor/preferences/dialog";

	public DialogBundle() {
		super(RESOURCE);
	}

	public static CTUILocalResource getUILocalResource() {
		return bundle;
	}

}
