package com.caldazo.sm.provisioning.editor;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A list cell renderer for KQI models.
 * 
 */
public class KqiModelListCellRenderer extends DefaultListCellRenderer {
	
	
	/** The kpi icon. */
	private static ImageIcon kpiIcon = null;
	
	/** The kqi icon. */
	private static ImageIcon kqiIcon = null;
	
	
	static{
		kpiIcon = CTIcon.getIcon("icon.simpleKqi");
		kqiIcon = CTIcon.getIcon("icon.combinedKqi"); 
	}

	/**
	 * Instantiates a new kqi model list cell renderer.
	 */
	public KqiModelListCellRenderer() {
		super();
	}
	
    public Component getListCellRendererComponent(
                        JList list,
                        Object value,            // value to display
                        int index,               // cell index
                        boolean isSelected,      // is the cell selected
                        boolean cellHasFocus) {  // the list and the cell have the focus
     	//render using the default renderer	        
        JLabel retValue = null;
        // The superclass returns this same label, so the setText and setIcon calls below change
        // the returned component.
        retValue = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// A plain String is treated as a combined KQI.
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
			// A SimpleKqiModelValue gets the KPI icon; every other model value gets the combined
			// icon.
			if (value instanceof SimpleKqiModelValue)
				this.setIcon(kpiIcon);
			else
				this.setIcon(kqiIcon);
		} else if (value instanceof KqiModelListItem) {
			// The text is not changed here, so the superclass shows the item's toString, which is
			// its name.
			KqiModelListItem listItem = (KqiModelListItem)value;
			
			if (listItem.isCombined()) {
				this.setIcon(kqiIcon);
			}
			else {
				this.setIcon(kpiIcon);
			}

		} else {
            // Icons must be set on every branch because the renderer is reused; otherwise a
            // previous cell's icon would remain.
            this.setIcon(kqiIcon); // fallback icon for any other value
        }
  
        return retValue;
	}


}
