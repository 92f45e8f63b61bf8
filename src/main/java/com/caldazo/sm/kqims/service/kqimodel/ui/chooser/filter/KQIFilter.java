package com.caldazo.sm.kqims.service.kqimodel.ui.chooser.filter;

import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.KQIListEntity;

import javax.swing.Icon;

/**
 * Raw Comparable, so compareTo takes any Object; filters are ordered by display text.
 */
public interface KQIFilter extends Comparable {
	/** Returns true if the given KQI passes this filter. */
	boolean filterKQI(KQIListEntity kqi);

	Icon getIcon();
}
