/*
 * Base chooser filter that lets every KQI through and carries a display label and an icon. The
 * label doubles as the filter's identity, so toString, equals and compareTo all work on that text.
 * Subclasses keep the label, swap the icon and narrow filterKQI.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui.chooser.filter;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.KQIChooserBundle;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.KQIListEntity;

import javax.swing.Icon;

public class BasicKQIFilter implements KQIFilter {
	protected String filterText;
	protected Icon icon = null;

	public BasicKQIFilter (final String text) {
		filterText = text;
		setIcon(CTIcon.getIcon("icon.star.grey"));
	}

	public BasicKQIFilter () {
		this(KQIChooserBundle.getString("chooser.filter.all.text"));
	}

	public boolean filterKQI(final KQIListEntity kqi) {
		// accepts every KQI
		return true;
	}

	@Override
	public String toString() {
		return filterText;
	}

	/**
	 * Matches any filter whose toString gives the same label, whatever its class.
	 */
	public boolean equals(final KQIFilter otherFilter) {
		if (otherFilter != null) {
			return filterText.equals(otherFilter.toString());
		} else {
			return false;
		}
	}

	public void setIcon (final Icon icon) {
		this.icon = icon;
	}

	public Icon getIcon() {
		return this.icon;
	}

	public int compareTo(final Object o) {
		return filterText.compareTo(((BasicKQIFilter)o).toString());
	}
}
