/*
 * GlazedLists table format with a single column whose cell value is the whole row object, so
 * renderers and editors receive the ResourceListEntity itself. Edits arrive through
 * setColumnValue. For column 1 and a group entity, it turns the chosen policy string into a new
 * entity type and, where needed, a converted data element.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.table.selected;

import ca.odell.glazedlists.swing.WritableTableFormat;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.GroupElement;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooserBundle;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ResourceListEntity;

/**
 * Table format for the table of selected resources.
 */
public class SelectedResourceTableFormat implements WritableTableFormat {
	private final CTUILocalResource bundle =  ResourceChooserBundle.getUILocalResource();

	/** This array contains the column names */
	private String[] columns = new String[1];
	
	/**
	 * Constructor
	 */
	public SelectedResourceTableFormat() {
		columns[0] = bundle.loadString("slac.resource.selected.column.name.label");
	}
	
/* (non-Javadoc)
 * @see ca.odell.glazedlists.swing.TableFormat#getColumnCount()
 */
public int getColumnCount() {
	return columns.length;
}

/* (non-Javadoc)
 * @see ca.odell.glazedlists.swing.TableFormat#getColumnName(int)
 */
public String getColumnName(int iColumn) {
	switch(iColumn) {
	case 0:return columns[0];
	case 1:return columns[1];
	default: return null;
}
}

/* (non-Javadoc)
 * @see ca.odell.glazedlists.swing.TableFormat#getColumnValue(java.lang.Object, int)
 */
public Object getColumnValue(Object baseObj, int iColumn) {
	return baseObj;
}

/* (non-Javadoc)
 * @see ca.odell.glazedlists.swing.WritableTableFormat#isEditable(java.lang.Object, int)
 */
public boolean isEditable(Object baseObj, int column) {
	// Null rows cannot be edited; otherwise only column 1 of a group entity is reported editable.
	if (baseObj == null) {
		return false;
	}
	ResourceListEntity entity = (ResourceListEntity)baseObj;
	if (column == 1) {
		if (entity instanceof ResourceListEntity) {
			return ((ResourceListEntity)baseObj).isGroup();
		}
	}
	return false;
}

/* (non-Javadoc)
 * @see ca.odell.glazedlists.swing.TableFormat#isColumnEditable(int)
 */
public boolean isColumnEditable(int columnIndex) {
	return false;
}


/* (non-Javadoc)
 * @see ca.odell.glazedlists.swing.WritableTableFormat#setColumnValue(java.lang.Object, java.lang.Object, int)
 */
public Object setColumnValue(Object baseObj, Object editedValue, int col) {
	// Changes the given entity in place and always returns that same instance; editedValue must be
	// non-null for group edits in column 1.
	ResourceListEntity entity = (ResourceListEntity)baseObj;
	switch(col) {
	case 0: return entity;
	case 1:
		if (entity.isGroup()) {
			// Example: a group whose data has element type 4, edited to GROUP_AS_INSTANCE, gets
			// type 3 and a new GroupElement of element type 1 carrying the old resource name and
			// resource type; data of any other element type is kept.
			if (editedValue.equals(SelectedResourceTable.GROUP_AS_INSTANCE)) {
				entity.setType(3);
				ClauseElement oldData = (ClauseElement)entity.getData();
				if (oldData.getElementType() == 4) {
					ClauseElement newData = new GroupElement();
					newData.setElementType(1);
					newData.setResourceName(oldData.getResourceName());
					newData.setResourceType(oldData.getResourceType());
					entity.setData(newData);;
				}
			}
			// The reverse: GROUP_AS_ITSELF sets type 2 and swaps element-type-1 data for a plain
			// ClauseElement of element type 4, again copying name and resource type.
			if (editedValue.equals(SelectedResourceTable.GROUP_AS_ITSELF)) {
				entity.setType(2);
				ClauseElement oldData = (ClauseElement)entity.getData();
				if (oldData.getElementType() == 1) {
					ClauseElement newData = new ClauseElement();
					newData.setElementType(4);
					newData.setResourceName(oldData.getResourceName());
					newData.setResourceType(oldData.getResourceType());
					entity.setData(newData);;
				}
			}
		}
		return entity;
	default: return entity;
	}
}
}
