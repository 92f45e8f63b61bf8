/*
 * Groups the search results found on one panel under a single parent result and, when displayed,
 * brings that panel's tab to the front. Each child added through addSearchResult is linked back to
 * this set as its parent. Display reaches the container controller through the global controller
 * and selects the tab whose title equals the stored panel identifier.
 */
package com.caldazo.sm.gui.monitor.panel.find;

import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.panel.ContainerController;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class SearchResultSet extends SearchResult {
	protected List result = new ArrayList();

	// identifier of the panel
	protected String panelId = null;

	/**
	 * @param panel
	 * @param icon
	 * @param text
	 * @param desc
	 */
	public SearchResultSet(String panel, Icon icon, String text, String desc) {
		super(icon, text, desc);
		panelId = panel;
	}

	public SearchResultSet(String panel, String text, String desc) {
		super(text, desc);
		panelId = panel;
	}

	public String getPanelIdentifier() {
		return panelId;
	}

	public List getResultList() {
		return result;
	}

	public void addSearchResult(SearchResult res) {
		result.add(res);
		res.setParent(this);
	}

	public void display() {
		Controller ctr = Controller.getCtrl();
		ContainerController ctctr = ctr.getChildController();
		if (ctctr != null) {
			// select does nothing when no tab has this title, so an identifier whose panel has
			// since been removed is ignored.
			ctctr.select(panelId);
		}
	}
}
