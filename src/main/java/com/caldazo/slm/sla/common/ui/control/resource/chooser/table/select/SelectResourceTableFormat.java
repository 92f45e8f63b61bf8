/*
 * Describes a two-column table of ResourceListEntity rows, with localized name and description
 * headers. Column 0 yields the entity itself, so a column renderer can draw it, and column 1
 * yields its description. Any other column index, and a null row, yield null.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.table.select;

import ca.odell.glazedlists.swing.TableFormat;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooserBundle;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ResourceListEntity;

public class SelectResourceTableFormat implements TableFormat {
	
    private final CTUILocalResource bundle;
    
	/**
	 * The array length sets the column count; its order must match the column indexes used in
	 * getColumnName and getColumnValue.
	 */
	String [] columns = new String[2];
    
	public SelectResourceTableFormat() {
		
		bundle = ResourceChooserBundle.getUILocalResource();

		columns[0] = bundle.loadString("slac.resource.selection.column.name");
		columns[1] = bundle.loadString("slac.resource.selection.column.desc");
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see ca.odell.glazedlists.swing.TableFormat#getColumnCount()
	 */
	public int getColumnCount() {
		return columns.length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ca.odell.glazedlists.swing.TableFormat#getColumnName(int)
	 */
	public String getColumnName(int index) {
		switch (index) {
			case 0:
				return columns[0];
			case 1:
				return columns[1];
			default:
				return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ca.odell.glazedlists.swing.TableFormat#getColumnValue(java.lang.Object,
	 *      int)
	 */
	public Object getColumnValue(Object resource, int column) {
		// A null row gives empty cells instead of failing on the cast below.
		if (resource == null)
			return null;
		
		ResourceListEntity entity = (ResourceListEntity) resource;
				
		switch (column) {
		case 0:
			// The whole entity is returned, not a string, so the renderer on column 0 can choose
			// what to show; for example, column 1 of the same row gives only its description.
			return entity;
		case 1:
            return entity.getDescription();
		default:
			return null;

		}
	}

}
