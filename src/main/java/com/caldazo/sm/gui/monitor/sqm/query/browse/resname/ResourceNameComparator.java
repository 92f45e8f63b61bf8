/*
 * Orders resource entries by casting both arguments to ResourceListEntity and delegating to its
 * compareTo; any other argument type throws ClassCastException.
 */
package com.caldazo.sm.gui.monitor.sqm.query.browse.resname;

import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ResourceListEntity;

import java.util.Comparator;

public class ResourceNameComparator implements Comparator {

	public ResourceNameComparator () {			
	}

	public int compare( Object arg1, Object arg2 ) {
		return ((ResourceListEntity) arg1).compareTo((ResourceListEntity) arg2);
	}

}
