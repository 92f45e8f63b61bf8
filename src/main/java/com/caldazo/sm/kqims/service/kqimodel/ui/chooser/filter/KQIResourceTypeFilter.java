/*
 * Filter that keeps only KQIs whose cached model resource type, turned into text by toString,
 * equals the label exactly.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui.chooser.filter;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.KQIListEntity;

public class KQIResourceTypeFilter extends BasicKQIFilter {
	public KQIResourceTypeFilter(final String type) {
		super(type);
		setIcon(CTIcon.getIcon("icon.resourceType"));
	}

	@Override
	public boolean filterKQI(final KQIListEntity kqi) {
		if (kqi != null && kqi.getKQIValue() != null) {
			CachedKQIModel ckm = kqi.getKQIValue();

			if (ckm.getResourceType() != null) {
				return filterText.equals(ckm.getResourceType().toString());
			}

		}
		// A null entity, model or resource type counts as no match rather than throwing.
		return false;
	}
}
