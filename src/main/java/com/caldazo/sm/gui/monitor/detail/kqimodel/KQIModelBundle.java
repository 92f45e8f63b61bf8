/*
 * Holds one shared bundle over the kqimodel resource path, built when the class loads; both static
 * methods use that instance instead of creating new ones.
 */
package com.caldazo.sm.gui.monitor.detail.kqimodel;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

public class KQIModelBundle extends CTGenericUIBundle {
	private static KQIModelBundle bundle = new KQIModelBundle();
	public static final String RESOURCE = "gui/monitor/detail/kqimodel/kqimodel";

	public KQIModelBundle() {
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
