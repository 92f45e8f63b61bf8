/*
 * Builds the recovery table's header texts by resolving three keys through the recovery bundle
 * into a new array on each call.
 */
package com.caldazo.sm.slm.service.ui.recovery;

import com.caldazo.gui.util.CTUILocalResource;

public class ServiceRecoveryColumns {
	public static String[] getColumnNames() {
		// Order matters: name, status and time match columns 0, 1 and 2 of
		// ServiceRecoveryEntity.getValueAt.
		String[] columns = new String[] {
			"sm.rm.ui.recovery.name",
			"sm.rm.ui.recovery.status",
			"sm.rm.ui.recovery.time"
		};
		
		CTUILocalResource resource = ServiceRecoveryBundle.getUILocalResource();
		String[] names = new String[columns.length];

		for (int i = 0; i < columns.length; i++) {
			names[i] = resource.loadString(columns[i]);
		}
		
		return names;
	}
}
