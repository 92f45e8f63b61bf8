/*
 * Serves localized desktop strings from one shared bundle instance built on the desktop resource
 * path; the static getString passes each key lookup to that instance.
 */
package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

public class DesktopBundle extends CTGenericUIBundle {

	private static DesktopBundle bundle = new DesktopBundle();

	private static final String RESOURCE = "gui/monitor/desktop/Desktop";

	public DesktopBundle() {
		super(RESOURCE);
	}

	private static CTUILocalResource getUILocalResource() {
		return bundle;
	}

	/**
	 * The delete action uses this for its dialog title and text.
	 */
	public static String getString(String key) {
		return getUILocalResource().loadString(key);
	}
}
