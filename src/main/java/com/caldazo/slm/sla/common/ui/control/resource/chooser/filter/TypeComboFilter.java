/*
 * Builds a filtered view of a resource list whose filter is driven by a combo box the class owns.
 * Callers fill the box with resource types through addItem, which also records them in types, and
 * turn it on with setEnabled. While enabled, each combo action reads the chosen type's user label
 * into selectedFilter and re-runs the filter through handleFilterChanged. The result keeps only
 * entries whose resource type equals that label, or every entry when no types are loaded or no
 * label is chosen.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.filter;

import ca.odell.glazedlists.AbstractFilterList;
import ca.odell.glazedlists.EventList;

import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooserBundle;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.combobox.ResourceTypeCellRenderer;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class TypeComboFilter extends AbstractFilterList implements ActionListener {

private final CTComboBox comboBox;

	/**
	 * Only its size is read, in filterMatches: while no types have been added, filtering is
	 * switched off whatever label is held.
	 */
	private List types = new ArrayList();	

	/**
	 * An empty label means no type is chosen and every element passes.
	 */
	private String selectedFilter = "";
	
	public TypeComboFilter(EventList source) {
		super(source);		               
        
        CTUILocalResource bundle = ResourceChooserBundle.getUILocalResource();
        // The box starts with one localized placeholder label and stays disabled, so no action
        // events reach this filter until setEnabled(true).
        this.comboBox = new CTComboBox(new Object[] { new CTLabel(
        		bundle.loadString("slac.resource.combobox.type.empty"), CTIcon.getIcon("icon.clock"), SwingConstants.LEFT) });
        this.comboBox.setRenderer(new ResourceTypeCellRenderer());
        this.comboBox.setSize(this.comboBox.getSize());
        this.comboBox.setEnabled(false);		       
	}

	/**
	 * Test to decide if this element of the underlying <code>EventList</code>
	 * is present in the filtered list.
	 * 
	 * @return true to mark <code>element</code> as present in the filtered
	 *         view, false to remove it from the filtered view.
	 */
	public boolean filterMatches(Object element) {
		
		if (types.size() == 0)
			return true;
		
		if (selectedFilter.equals(""))
			return true;
		else {
			// With selectedFilter "Router", an entity of type "Router" is kept, one of type
			// "Switch" is dropped, and any object that is not a ResourceListEntity is always
			// dropped.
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

	public void actionPerformed(ActionEvent event) {
		
		Object item = comboBox.getSelectedItem();
		// A null selection, as when the box is empty, leaves the current filter unchanged.
		if (item == null)
			return;
		
		ResourceTypeValue rt = ((ResourceTypeValue) item);
		try {
			selectedFilter = rt.getUserLabel();
		} catch (OMIllegalStateException ex) {
			// If the label cannot be read, the old filter label stays and the view is not
			// re-filtered.
			return;
		}
		handleFilterChanged();
	}
	
	/**
	 * Clears the held types, the combo entries and the label, but does not itself re-run the
	 * filter.
	 */
	public void reset() {
		types.clear();
		this.comboBox.removeAllItems();
		this.selectedFilter = "";
	}
	
	public void addItem(ResourceTypeValue rt) {
		this.types.add(rt);
		this.comboBox.addItem(rt);
	}
	
	public void setSelectedItem(ResourceTypeValue rt) 
	{
		try {
			selectedFilter = rt.getUserLabel();
		} catch (OMIllegalStateException ex) {
		}
		
		this.comboBox.setSelectedItem(rt);
		
		handleFilterChanged();	
	}
	
	public Object getSelectedItem() {
		return this.comboBox.getSelectedItem();
	}
	
	public void setEnabled(boolean isEnabled) {
		this.comboBox.setEnabled(isEnabled);
		// Registering only while enabled means user selections re-filter the list only when the
		// box is active; disabling detaches this filter again.
		if (isEnabled)
			this.comboBox.addActionListener(this);
		else
			this.comboBox.removeActionListener(this);
	}
	
	public void addActionListener(ActionListener al) {
		this.comboBox.addActionListener(al);
	}
	
	public void removeActionListener(ActionListener al) {
		this.comboBox.removeActionListener(al);
	}
	
	public CTComboBox getComboBox() {
		return this.comboBox;
	}

}
