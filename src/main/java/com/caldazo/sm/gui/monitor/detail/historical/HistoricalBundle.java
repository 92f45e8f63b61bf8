/*
 * Supplies the historical detail view's localized strings from one resource path, through a shared
 * instance that getString uses to look up each key.
 */
package com.caldazo.sm.gui.monitor.detail.historical;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

public class HistoricalBundle extends CTGenericUIBundle {

	public static final String RESOURCE = "gui/monitor/detail/historical/historical";

	/**
	 * Built when the class initializes, so both static accessors always reach this instance.
	 */
	private static HistoricalBundle bundle = new HistoricalBundle();

 
	public HistoricalBundle() {
		super(RESOURCE);
	}

	public static CTUILocalResource getUILocalResource() {
		return bundle;
	}

	public static String getString(String key) {
		return getUILocalResource().loadString(key);
	}  
}
