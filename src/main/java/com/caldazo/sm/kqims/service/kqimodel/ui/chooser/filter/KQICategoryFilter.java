/*
 * Filter that keeps only KQIs whose cached model category equals the label text exactly, since the
 * category passed in becomes the label itself.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui.chooser.filter;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.KQIListEntity;

public class KQICategoryFilter extends BasicKQIFilter {
	public KQICategoryFilter(final String category) {
		super(category);
		setIcon(CTIcon.getIcon("icon.category"));
	}

	@Override
	public boolean filterKQI(final KQIListEntity kqi) {
		if (kqi != null && kqi.getKQIValue() != null) {
			CachedKQIModel ckm = kqi.getKQIValue();

			if (ckm.getCategory() != null) {
				return filterText.equals(ckm.getCategory());
			}

		}
		// A null entity, model or category counts as no match.
		return false;
	}
}
