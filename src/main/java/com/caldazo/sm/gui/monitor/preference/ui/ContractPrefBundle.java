/*
 * Supplies the contract tab's label resources from the RESOURCE path through one shared instance,
 * which getUILocalResource returns.
 */
package com.caldazo.sm.gui.monitor.preference.ui;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

/**
 * 
 * Resources de libellés de l'onglet Contrat
 */
public class ContractPrefBundle extends CTGenericUIBundle {

	/**
	 * Created before RESOURCE is assigned, which works because RESOURCE is a compile-time
	 * constant.
	 */
	private static ContractPrefBundle bundle = new ContractPrefBundle();
	
	public static final String RESOURCE = "gui/monitor/preferences/contractpref";
	
	public ContractPrefBundle() {
		super(RESOURCE);
	}
	
	public static CTUILocalResource getUILocalResource() {
		return bundle;
	}
}
