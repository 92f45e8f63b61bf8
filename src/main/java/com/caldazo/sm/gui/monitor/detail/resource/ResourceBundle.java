/*
 * Holds one shared bundle over the resource path, built when the class loads; both static methods
 * use that instance instead of creating new ones.
 */
package com.caldazo.sm.gui.monitor.detail.resource;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

public class ResourceBundle extends CTGenericUIBundle {
	private static ResourceBundle bundle = new ResourceBundle();

	public static final String RESOURCE = "gui/monitor/detail/resource/resource";

	public ResourceBundle() {
		super(RESOURCE);
	}

	public static CTUILocalResource getUILocalResource() {
		return bundle;
	}

	/**
	 * Reads the key through the shared instance's inherited loadString.
	 */
	public static String getString(String key) {
		return bundle.loadString(key);
	}
}
