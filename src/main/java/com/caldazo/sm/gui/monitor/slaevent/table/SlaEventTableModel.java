package com.caldazo.sm.gui.monitor.slaevent.table;

import com.caldazo.sm.gui.monitor.table.KQIModelCell;
import com.caldazo.sm.gui.monitor.table.MonitorTableModel;

public class SlaEventTableModel extends MonitorTableModel implements SlaEntityListener
{
	
	/**
	 * Constructor which allows datatype and column name
	 * to be initialised for the table.
	 */
	public SlaEventTableModel(String[] names)
	{
		// The value 50 is passed to MonitorTableModel as given.
		super (names, 50);
	}
	
	/**
	 * This method returns the class type of the cell
	 * by column given.
	 */
	
	public Class getColumnClass (int col)
	{
		switch (col)
		{
			case 0: return SlaEventEntity.class;
			case 1:return String.class;
			case 2:return KQIModelCell.class;
			default: return super.getColumnClass(col);
		}		
	}
	
	
	public void removeRowAt(int row)
	{
		
		// Removing the cache entry first, with a key built the same way as in EventCache, means a
		// later event for this row creates a new one instead of updating a hidden entity.
		if (row<container.size())
		{ 
			SlaEventEntity removedEntity=((SlaEventEntity)container.get(row));

			//remove from cache 
			String removedKey=EventCache.getInstance().makeKey(removedEntity.getModelName(),removedEntity.getSlaId(),removedEntity.getResourceNames(),removedEntity.getResourceType());
			EventCache.getInstance().remove(removedKey);				

		}
		super.removeRowAt(row);
	} 
	
	public void createEntityEvent(SlaEventEntity entity) 
	{ 
		addTableEntity(entity);
	}
		
	public void deleteEntityEvent(SlaEventEntity entity) 
	{
		removeTableEntity(entity); 
	}
	
	
}
