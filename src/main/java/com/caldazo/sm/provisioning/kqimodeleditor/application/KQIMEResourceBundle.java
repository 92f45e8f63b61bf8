/*
 * Holds one shared localized string bundle, built once at class load from a fixed bundle path; the
 * static getString looks every key up through that single instance.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.application;

import com.caldazo.gui.util.CTUILocalResource;

public class KQIMEResourceBundle extends CTUILocalResource {
	public static final String RESOURCE_BUNDLE = "sm/provisioning/desktop/Application";
	
	public static final KQIMEResourceBundle bundle = new KQIMEResourceBundle();
	
	private KQIMEResourceBundle() {
		super( RESOURCE_BUNDLE );
	}
	
	public static KQIMEResourceBundle getLocalUIBundle() {
		return bundle;
	}
	
	public static String getString( String key ) {
		return getLocalUIBundle().loadString( key );
	}
}
