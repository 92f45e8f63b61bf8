/*
 * Sorting rows with this comparator groups entries of equal type together, with lower type numbers
 * first; entities of equal type compare as 0, so the sort decides their relative order.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.table.selected;

import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ResourceListEntity;

import java.util.Comparator;

/**
 * Orders resource list entities by their type; null entries come first.
 */
public class ManageCellComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		if (o1 == null && o2 != null) {
			return -1;
		} else if (o2 == null && o1 != null) {
			return 1;
		} else if (o1 == null && o2 == null) {
			return 0;
		} else {
			// Non-null arguments must be ResourceListEntity instances; anything else throws
			// ClassCastException.
			ResourceListEntity entity1 = (ResourceListEntity)o1;
			ResourceListEntity entity2 = (ResourceListEntity)o2;
			if (entity1.getType() == entity2.getType()) {
				return 0;
			} else if (entity1.getType() < entity2.getType()) {
				return -1;
			} else {
				return 1;
			}
		}
	}
}
