/*
 * Eagerly created singleton localized resource for the recovery UI, bound to the fixed bundle
 * path; the recovery classes read their strings through getUILocalResource.
 */
package com.caldazo.sm.slm.service.ui.recovery;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.slm.ui.util.CTGenericUIBundle;

public class ServiceRecoveryBundle extends CTGenericUIBundle {
	private static ServiceRecoveryBundle bundle = new ServiceRecoveryBundle();
	public static final String RESOURCE_BUNDLE = "sm/rm/services/recovery/ServiceRecovery";

	private ServiceRecoveryBundle() {
		super(RESOURCE_BUNDLE);
	}

	public static CTUILocalResource getUILocalResource() {
		return bundle;
	}
}
