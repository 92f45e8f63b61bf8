/*
 * Draws the severity column of the SLA event table as an icon with no text. Each cell value is
 * cast to SlaEventEntity, and its severity code picks one of four icons loaded once when the
 * renderer is built.
 */
package com.caldazo.sm.gui.monitor.slaevent.table;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.gui.monitor.table.ObjectTableRenderer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

final class SlaEventSeverityRenderer extends ObjectTableRenderer 
{
	private ImageIcon clearIcon = CTIcon.getIcon("icon.clear"); 
	
	private ImageIcon indIcon = CTIcon.getIcon("icon.indeterminate"); 
	
	private ImageIcon majorIcon = CTIcon.getIcon("icon.major"); 
	
	private ImageIcon minorIcon = CTIcon.getIcon("icon.minor"); 
	
	public SlaEventSeverityRenderer()
	{
		super();
		setText(null);
	}
	
      public Component getTableCellRendererComponent (
                           JTable table, Object value, 
                           boolean isSelected, boolean hasFocus, 
                           int row, int col)
      {
    	  	// The base renderer runs first, so the icon and empty text set below replace whatever
    	  	// it set.
    	  	super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,col);

			// choose the icon matching the event severity
			if (value !=null)
			{
				int severity=((SlaEventEntity)value).getSeverity();
			
				// The mapping matches the labels in SlaEventEntity.toString: 0 is indeterminate,
				// 1–2 major, 3–4 minor and 5 clear. Any other code, such as 7 or -1, also shows
				// the indeterminate icon.
				switch (severity)
				{
					case 0: setIcon(indIcon); break;
					case 1:
					case 2: setIcon(majorIcon); break;
					case 3:
					case 4: setIcon(minorIcon); break;
					case 5: setIcon(clearIcon); break;
					default: setIcon(indIcon);
				}		
			}
			// Text is cleared on every call, including a null value, so the cell never shows the
			// entity's toString text.
			setText(null);
			return this;
		   }


		
}
