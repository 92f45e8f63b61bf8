/*
 * Holds the check-box states for clear, warning, critical and indeterminate clauses and mirrors
 * each as the on/off state of a matching node-state filter. The four filters are registered by
 * label in one FilterGroup, and isValid returns that group's verdict for a tree-table node.
 * Setters change both a flag and its filter. clone rebuilds a model through those setters, and
 * equals compares models by the on/off state of their groups' filters.
 */
package com.caldazo.sm.gui.monitor.detail.kqi;

import com.caldazo.sm.gui.monitor.detail.kqi.filters.Filter;
import com.caldazo.sm.gui.monitor.detail.kqi.filters.FilterGroup;
import com.caldazo.sm.gui.monitor.detail.kqi.filters.NodeStateClearFilter;
import com.caldazo.sm.gui.monitor.detail.kqi.filters.NodeStateUnknownFilter;
import com.caldazo.sm.gui.monitor.detail.kqi.filters.NodeStateViolationFilter;
import com.caldazo.sm.gui.monitor.detail.kqi.filters.NodeStateWarningFilter;
import com.caldazo.sm.gui.monitor.detail.kqi.filters.OrFilter;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTableEntityNode;

import java.util.Iterator;
import java.util.Map;

public class ClauseFilterModel {

	/**
	 * The flags start true, but the constructor does not call the setters, so the filters keep the
	 * on/off state they are created with until a setter runs.
	 */
	private boolean clearSelected = true;
	private boolean warningSelected = true;
	private boolean criticalSelected = true;
	private boolean indeterminateSelected = true;

	private Filter indeterminateFilter = new NodeStateUnknownFilter();
	private Filter clearFilter = new NodeStateClearFilter();
	private Filter warningFilter = new NodeStateWarningFilter();
	private Filter criticalFilter = new NodeStateViolationFilter();
	private FilterGroup kqiGroupFilter = new OrFilter();

	public ClauseFilterModel() {
		// Each filter is keyed by its own label, the key equals later looks up in the other
		// model's group.
		kqiGroupFilter.addFilter(indeterminateFilter.getFilterLabel(), indeterminateFilter);
		kqiGroupFilter.addFilter(clearFilter.getFilterLabel(), clearFilter);
		kqiGroupFilter.addFilter(warningFilter.getFilterLabel(), warningFilter);
		kqiGroupFilter.addFilter(criticalFilter.getFilterLabel(), criticalFilter);

	}

	// a selected state turns the corresponding filter off
	/**
	 * @return the clearSelected
	 */
	public boolean isClearSelected() {
		return clearSelected;
	}

	/**
	 * @param clear
	 *            the clear to set
	 * 
	 */
	public void setClearSelected(boolean clear) {
		this.clearSelected = clear;
		// For example, setClearSelected(false) turns clearFilter on, and setClearSelected(true)
		// turns it off again.
		clearFilter.setFilterTurnedOn(!clear);
	}

	/**
	 * @return the criticalSelected
	 */
	public boolean isCriticalSelected() {
		return criticalSelected;
	}

	/**
	 * @param critical
	 *            the critical to set
	 */
	public void setCriticalSelected(boolean critical) {
		this.criticalSelected = critical;
		criticalFilter.setFilterTurnedOn(!critical);
	}

	/**
	 * @return the indeterminateSelected
	 */
	public boolean isIndeterminateSelected() {
		return indeterminateSelected;
	}

	/**
	 * @param indeterminate
	 *            the indeterminate to set
	 */
	public void setIndeterminateSelected(boolean indeterminate) {
		this.indeterminateSelected = indeterminate;
		indeterminateFilter.setFilterTurnedOn(!indeterminate);
	}

	/**
	 * @return the warningSelected
	 */
	public boolean isWarningSelected() {
		return warningSelected;
	}

	/**
	 * @param warning
	 *            the warning to set
	 */
	public void setWarningSelected(boolean warning) {
		this.warningSelected = warning;
		warningFilter.setFilterTurnedOn(!warning);
	}

	public Object clone() {
		// The clone gets its own new group and filters; only the four flags are copied, through
		// the setters so its filters follow them, and a group installed with setKqiGroupFilter is
		// not carried over.
		ClauseFilterModel clone = new ClauseFilterModel();
		clone.setClearSelected(this.isClearSelected());
		clone.setWarningSelected(this.isWarningSelected());
		clone.setCriticalSelected(this.isCriticalSelected());
		clone.setIndeterminateSelected(this.isIndeterminateSelected());
		return clone;
	}

	public FilterGroup getKqiGroupFilter() {
		return kqiGroupFilter;
	}

	public void setKqiGroupFilter(FilterGroup gf) {
		// After replacing the group, the setters still toggle the four filter fields, which affect
		// isValid only if the caller put them in gf.
		this.kqiGroupFilter = gf;
	}

	public boolean isValid(FilteredTableEntityNode node) {
		return kqiGroupFilter.doFilter(node);
	}

	public boolean equals(Object obj) {
		if (obj instanceof ClauseFilterModel) {
			ClauseFilterModel fif = (ClauseFilterModel) obj;

			// Only keys in this model's group are checked: each must exist in the other group with
			// the same on/off state, so entries present only in the other group do not affect the
			// result.
			Map anotherGroupMap = fif.getKqiGroupFilter().getFilters();
			Iterator it = kqiGroupFilter.getFilters().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Filter f = (Filter) entry.getValue();
				Filter anotherFilter = (Filter) anotherGroupMap.get(entry.getKey());
				if (anotherFilter == null) {
					return false;
				}
				if (f.isFilterTurnedOn() != anotherFilter.isFilterTurnedOn()) {
					return false;
				}
			}
		} else {
			// Any other object, including null, falls back to identity comparison and so gives
			// false.
			return super.equals(obj);
		}
		return true;
	}
}
