/*
 * Root of the evaluated tree. Its children are category nodes, and validate refreshes each one
 * before folding their cells into a single service quality cell for the whole contract, shown in
 * column 2.
 */
package com.caldazo.sm.gui.monitor.detail.kqi.treetable;

import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;

import java.util.Iterator;

public class EvaluatedCategoryRootNode extends CategoryNode {

	private ServiceQualityCell severity = new ServiceQualityCell();

	public EvaluatedCategoryRootNode(String category) {
		super(category);
	}

	public Object getValueAt(int column) {
		switch (column) {
		case 0:
			return category;
		case 2:
			return severity;
		default:
			return null;
		}
	}

	/**
	 * Validates the category nodes and aggregates their service quality
	 */
	public void validate() {
		int worst = 6;
		Iterator values = children.iterator();
		Object tmp = null;
		ServiceQualityCell cell = null;
		EvaluatedCategoryNode ent = null;
		int ind = 0;
		int violation = 0;
		int warning = 0;
		int ok = 0;
		int worstSeverity = 6;
		int severity = worstSeverity;
		while (values.hasNext()) {
			tmp = values.next();
			// Every child must be an EvaluatedCategoryNode; an entity node placed directly under
			// the root makes this cast throw.
			ent = (EvaluatedCategoryNode) tmp;
			cell = ent.getServiceQualityCell();
			ent.validate();
			// The lowest severity wins, so categories at 6, 4 and 5 give the root 4, and if every
			// category is at 6 the starting value of 6 remains.
			severity = cell.getSeverity();
			// Severity 6 is not taken into account
			if (severity < worstSeverity && severity != 6) {
				worstSeverity = severity;
			}
			ind += cell.getIndeterminate();
			violation += cell.getViolation();
			warning += cell.getWarning();
			ok += cell.getOk();
		}

		this.severity.setSeverity(worstSeverity);
		this.severity.setValues(violation, warning, ind, ok);
		this.severity.validate();
		this.severity.setSortCriterion(8 - worst);
	}
}
