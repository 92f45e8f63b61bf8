/*
 * Renders a KQI model table cell by letting the inherited ObjectCellRenderer build the component
 * first, then setting this renderer's text and icon by the value's type. A String gets the
 * combined icon, while cached models and model values show their model name with the simple or
 * combined icon.
 */
package com.caldazo.sm.provisioning.editor;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.provisioning.ui.table.ObjectCellRenderer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * A table cell renderer for KQI models.
 * 
 */
public class KqiModelCellRenderer extends ObjectCellRenderer{
	
	
	/** The kpi icon. */
	private static ImageIcon kpiIcon = null;
	
	/** The kqi icon. */
	private static ImageIcon kqiIcon = null;
	
	
	static{
		// Loaded once in the static block, so every instance shares the same two icons.
		kpiIcon = CTIcon.getIcon("icon.simpleKqi");
		kqiIcon = CTIcon.getIcon("icon.combinedKqi"); 
	}

	/**
	 * Instantiates a new kqi model cell renderer.
	 */
	public KqiModelCellRenderer() {
		super();
	}
	
	public Component getTableCellRendererComponent(JTable table,Object value,
			boolean isSelected,boolean hasFocus, int row,int column){
		Component retValue = null;
       
        // The superclass call comes first so that the text and icon set below are applied after
        // it.
        retValue = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
		if (value instanceof String) {
			final String str = (String) value;
			this.setText(str);
			this.setIcon(kqiIcon);
		} else if (value instanceof CachedKQIModel) {
			final CachedKQIModel model = (CachedKQIModel) value;
			this.setText(model.getModelName());
			if (model.isCombined())
				this.setIcon(kqiIcon);
			else
				this.setIcon(kpiIcon);
		} else if (value instanceof KqiModelValue) {
			final KqiModelValue model = (KqiModelValue) value;
			this.setText(model.getModelName());
			// Any model value that is not a SimpleKqiModelValue gets the combined icon, whereas
			// the cached-model branch asks isCombined.
			if (value instanceof SimpleKqiModelValue)
				this.setIcon(kpiIcon);
			else
				this.setIcon(kqiIcon);
		}

        // A null value or a value of any other type falls through with no text or icon change
        // here.
        return retValue;
	}
}
