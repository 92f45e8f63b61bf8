package com.caldazo.slm.sla.common.ui.control.resource.chooser.filter;

import ca.odell.glazedlists.AbstractFilterList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.event.ListEvent;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

import java.util.ArrayList;
import java.util.List;

public class ResourceTypeFilter extends AbstractFilterList{
	
	private List types = new ArrayList();

	private String selectedFilter = "";
	
	public ResourceTypeFilter(EventList source) {
		super(source);
	}

	/**
	 * Test to decide if this element of the underlying <code>EventList</code>
	 * is present in the filtered list.
	 * 
	 * @return true to mark <code>element</code> as present in the filtered
	 *         view, false to remove it from the filtered view.
	 */
	public boolean filterMatches(Object element) {
				
		// An empty label means no type is selected, so every element passes; this is the initial
		// state.
		if (selectedFilter.equals(""))
			return true;
		else {
			// Elements of any other class are always hidden while a type is selected.
			if (element instanceof ResourceListEntity) {
	            ResourceListEntity entity = ((ResourceListEntity) element);
	            if (selectedFilter.equals(entity.getResourceType()))
	    			return true;
	    		else
	    			return false;
	        }
	        else
	            return false;
		}
	}

	public void reFilter(ResourceTypeValue rt) {
		// If the label cannot be read the previous filter stays in force and no refilter is
		// triggered.
		try {
			selectedFilter = rt.getUserLabel();
		} catch (OMIllegalStateException ex) {
			return;
		}
		// Makes the list re-run filterMatches over the source after the selected label changes.
		handleFilterChanged();
	}

	public void listChanged2(ListEvent listChanges) {
		updates.forwardEvent(listChanges);
	}

	/* (non-Javadoc)
	 * @see ca.odell.glazedlists.AbstractEventList#isWritable()
	 */
	protected boolean isWritable() {
		return true;
	}
	
	public void dispose() {
    }

}
