/*
 * Supplies the table preferences tab's label resources from the RESOURCE path through one shared
 * instance, which getUILocalResource returns.
 */
package com.caldazo.sm.gui.monitor.preference.ui;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

/**
 * 
 * Resources de libellé de l'onglet des préférences de Table 
 */
public class TablePrefBundle extends CTGenericUIBundle {

	/**
	 * Built at class load, before RESOURCE is assigned, which works because RESOURCE is a
	 * constant.
	 */
	private static TablePrefBundle bundle = new TablePrefBundle();
	
	public static final String RESOURCE = "gui/monitor/preferences/tablepref";
	
	public TablePrefBundle() {
		super(RESOURCE);
	}
	
	public static CTUILocalResource getUILocalResource() {
		return bundle;
	}
}
