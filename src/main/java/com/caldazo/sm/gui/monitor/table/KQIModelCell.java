/*
 * Wraps a KQI model name as a sortable table cell with an icon. When the cell is built from a
 * CachedKQIModel, its combined flag chooses the renderer singleton's kqi or kpi icon. The String
 * constructor leaves the icon null and combined false. toString picks the displayed text, and
 * compareTo sorts on that text.
 */
package com.caldazo.sm.gui.monitor.table;

import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTableRenderer;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import javax.swing.ImageIcon;

public class KQIModelCell implements Comparable {
	/**
	 * This flag is static and shared, so changing it changes the text and sort order of every cell
	 * at once.
	 */
	public static boolean SHOW_ALIAS = false;

	private String model = null;

	private String alias = null;

	private boolean combined = false;

	private ImageIcon icon = null;

	private CachedKQIModel cell = null;

	public KQIModelCell(CachedKQIModel model) {
		super();
		this.cell = model;
		this.model = model.getModelName();
		this.combined = model.isCombined();
		this.alias = this.model;

		if (combined) {
			icon = MonitorTreeTableRenderer.getInstance().kqi;
		} else {
			icon = MonitorTreeTableRenderer.getInstance().kpi;
		}
	}

	public String getModelName() {
		return model;
	}

	public KQIModelCell(final String aModel) {
		super();
		model = aModel;
		this.alias = model;
		this.combined = false;
	}

	public String toString() {
		// With a cached model, the friendly name is shown only when it is non-empty, otherwise the
		// model name. Without one, alias equals the model name, so both paths show the same text.
		if (cell != null) {
			if (SHOW_ALIAS) {
				String tmp = cell.getFriendlyName();
				if (tmp != null && tmp.length() > 0)
					return tmp;
			}
		} else {
			if (SHOW_ALIAS)
				return alias;
		}

		return model;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public int compareTo(final Object ob) {
		if (ob != null) {
			// The comparison uses the displayed text, so the order depends on SHOW_ALIAS.
			return toString().compareTo(ob.toString());
		}
		return 1;
	}

	public boolean isCombined() {
		return combined;
	}

}
