package com.caldazo.slm.sla.common.ui.control.resource.chooser.table;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TableFormat;

import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.GroupFilter;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ResourceTypeFilter;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

import java.util.List;

public abstract class ResourceTableModel {	

    protected List dataSource;
    
    protected EventList unfilteredList = null;
    
    protected EventSelectionModel selectionModel = null;
    
    private EventTableModel tableModel = null; 

    private SortedList sortedList = null;
    
    private GroupFilter groupfilterList = null;    
    
    protected ResourceTypeFilter resourceTypeFilterList = null;
    
    /** The list used to connect the different filters; swapped in and out when filters are refreshed. */
	protected EventList filteredList = null;
    
    /**
     * init runs inside the constructor, so subclass applyFilters runs before subclass fields are
     * initialised.
     */
    public ResourceTableModel(List source, TableFormat tableFormat) {
    	this.dataSource = source;
    	init(tableFormat);
    }
    
    /**
     * Initialises the Models, ready for use.
     *
     */
    public void init(TableFormat tableFormat) {
    	//Put the data into an EventList
    	unfilteredList = new BasicEventList(dataSource);
        // filteredList is the tail of the chain; each stage wraps the current tail and then
        // becomes the new tail.
        filteredList = unfilteredList; 
        
        // Sorting sits below the filters, so the filters see sorted elements.
        sortedList = new SortedList( filteredList);
        filteredList = sortedList;	 
		
		// Must run before the table and selection models are built, because they bind to whatever
		// filteredList is at that moment.
		applyFilters();
        
		//Create the EventTableModel for the filtered data
        tableModel =  new EventTableModel(filteredList,tableFormat);
        
        //Create the EventSelectionModel for the filtered data
		selectionModel = new EventSelectionModel(filteredList);
    }
    
    public EventList getFilteredList() {
    	return filteredList;
    }
    
    /**
     * Calling this after init adds a stage that the existing table model does not see.
     */
    protected void applyGroupFilter(int filterID) {
    	//Create the filter
    	groupfilterList = new GroupFilter(filteredList);
    	groupfilterList.reFilter(filterID);    
        
        //This is now the filtered list
        filteredList = groupfilterList;
    }   
    
    protected void applyTextFilter(String text) {
    	// No text filter is applied
    }
    
    protected void applyResourceTypeFilter() {
    	//Create the filter
    	resourceTypeFilterList = new ResourceTypeFilter(filteredList);
        
        //This is now the filtered list
        filteredList = resourceTypeFilterList;
    }
    
    protected abstract void applyFilters();
       
    public void handleResourceTextChange(String text) {
    	// Text changes are ignored
    }
    
    public void handleGroupChange(int filterID) {
    	// Does nothing unless applyFilters installed a group filter.
    	if (groupfilterList != null)
    		groupfilterList.reFilter(filterID);
    }
    
    public void handleResourceTypeChange(ResourceTypeValue rt) {
    	if (resourceTypeFilterList != null)
    		resourceTypeFilterList.reFilter(rt);
    }
    
    public EventList getUnfilteredList() {
		return unfilteredList;
	}
    
    public EventList getfilteredList() {
		return filteredList;
	}

    public EventTableModel getModel() {
		return tableModel;
	}

	public EventSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/**
	 * Changes go into the source list and propagate up through the sort and filter stages.
	 */
	public void addAll(List list) {
		this.unfilteredList.addAll(list);
	}
	
	public void clear() {
		this.unfilteredList.clear();
	}
}
