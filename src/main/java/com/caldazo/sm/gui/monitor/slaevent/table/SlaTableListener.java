/*
 * Handles mouse and popup actions on the SLA event table. A right press with rows selected
 * rebuilds the popup: drilldown and detail entries appear only for a single selection, and delete
 * is always offered. A left double-click, or the detail entry, opens the aggregate or atomic KQI
 * detail window for the first selected row. Delete removes every selected row through
 * SlaEventTableModel.removeRowAt, which also drops the matching EventCache entry. The table's
 * current selection, not the row under the pointer, drives every action.
 */
package com.caldazo.sm.gui.monitor.slaevent.table;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.desktop.control.CTInternalFrame;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownMenuItem;
import com.caldazo.sm.gui.monitor.detail.kqi.KQIDialog;
import com.caldazo.sm.gui.monitor.slaevent.SlaBundle;
import com.caldazo.sm.gui.monitor.util.PopupHelper;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class SlaTableListener extends MouseAdapter implements ActionListener
{
	private CTMenuItem delete = null;
	private CTMenuItem detail = null;
	private JPopupMenu menu = new JPopupMenu();
	private SlaEventTable table = null;
	private CTUILocalResource res = null;

	public SlaTableListener(SlaEventTable table)
	{
		res = SlaBundle.getUILocalResource();
		delete = new CTMenuItem(res.loadString("popup.item.delete"));
		detail = new CTMenuItem(res.loadString("popup.item.detail"));
		this.table = table;
		delete.addActionListener(this);
		detail.addActionListener(this);		
	}
	
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
			
		// Both menu items share this listener, so the event source tells them apart.
		if (source.equals(delete))
		{
			deleteSelectedRows();
		}
		else if (source.equals(detail))
		{	
			openKQIDetailedWindow();
		}
	}	
	
	public void mousePressed(MouseEvent event)
	{
		if(table != null)
		{
			int index = table.getSelectedRow();
			
			// getSelectedRow returns -1 when nothing is selected, and presses are then ignored.
			if (index > -1)
			{
				if(SwingUtilities.isRightMouseButton(event))
				{
					handleRightClick(index,event);
				}
				else
				if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount()==2)
				{
					openKQIDetailedWindow();				
				}

			}
		}		
	}
	
	
	private void deleteSelectedRows()
	{
		int[] rows = table.getSelectedRows();
		
		if ( rows != null )
		{ 
			// Rows must be ascending for the index shift below to hold.
			Arrays.sort(rows);
			
			SlaEventTableModel model = (SlaEventTableModel)table.getModel();
		
			int row = 0;
			int selected = table.getSelectedRow();
			
			for (int tmp=0;tmp< rows.length;tmp++)
			{
				// Each earlier removal moves later rows up by one. For example, selected rows
				// [2,5,7] are removed as 2, then 5-1=4, then 7-2=5.
				row = rows[tmp] - tmp;
				if (row>-1)
				{
					model.removeRowAt(row);
				}
			}
			
			// Reselects the same index if it still exists, which lands on the row that moved into
			// the first deleted position.
			if (selected < table.getRowCount())
			{
				table.setRowSelectionInterval(selected,selected);
			}
			
			// reset the status bar
			table.getStatusBar().reset();
		}	
	}
	
	private void handleRightClick(int index, MouseEvent event)
	{
		int rowCount = table.getSelectedRowCount();
					
		menu.removeAll();
		PopupHelper.addTitleMenuItem(menu, res.loadString("popup.header.slaclause"));

		SlaEventTableModel model = (SlaEventTableModel)table.getModel();

		// Drilldown and detail need a single entity, so with several rows selected only delete is
		// offered.
		if (rowCount == 1)
		{
			int row = table.getSelectedRow();
			SlaEventEntity entity = (SlaEventEntity)model.getTableEntityAt(row);
			
			//display drilldown for a combiner
			if (entity.isCombined())
			{
				Object id=entity.getSlaId(); 
				Object version=entity.getSlaVersionId();
			
				
				// The context carries every field of the event, so the drilldown item works from
				// this snapshot and not from the live row.
				Context ctx = Context.buildContext(Controller.getCtrl().getApplicationFrame());

				ctx.setContext("rollupUserLabel",entity.getRollupLabel());
				ctx.setContext("rollupId",entity.getRollupId());
				ctx.setContext("model",entity.getModelCell().getModelName());
				ctx.setContext("resourceNames",entity.getResourceNames());
				ctx.setContext("resourceType",entity.getResourceType());
				ctx.setContext("snapshotId",entity.getSnapshot());
				ctx.setContext("kqiValue",new Double(entity.getValue()));
				ctx.setContext("slaId",id);
				ctx.setContext("slaVersionId",version);
				ctx.setContext("kqiAccuracy",new Float(entity.getAccuracy()));
				ctx.setContext("kqiStartTime",entity.getStartTime());
				ctx.setContext("kqiEndTime",entity.getEndTime());
				ctx.setContext("weightValue",new Double(entity.getWeight()));
				ctx.setContext("timeZoneId",new Integer(entity.getTimeZone()));

				menu.add(new DrilldownMenuItem(ctx));
				menu.addSeparator();
			}
						
			menu.add(detail);
			
			menu.addSeparator();
		}	
		menu.add(delete);
				
		menu.show(table, event.getX(), event.getY());		
	}

	private void openKQIDetailedWindow()  
	{ 
		int row = table.getSelectedRow();
		
		if ( row == -1 )
		{
			return;	
		}
		
		SlaEventTableModel model = (SlaEventTableModel)table.getModel();
		SlaEventEntity entity = (SlaEventEntity)model.getTableEntityAt(row);
		
		// check if KQIModel is aggregate or atomic
		ServiceManager mgr = ServiceManager.getServiceManager();
		KQICacheService srv = (KQICacheService)mgr.lookupService(KQICacheService.class);
		
		CachedKQIModel md = srv.getCachedKQIModel(entity.getModelName());
		
		if ( md != null )
		{ 
			// 0 asks for the aggregate detail window and 1 for the atomic one. A model missing
			// from the KQI cache opens nothing.
			int windowType = -1;

			// 0 = aggregate detail window, 1 = atomic detail window
			if (md.isAggregate())
			{			
				windowType = 0;
			}
			else
			{
				windowType = 1;	
			}
			
			if ( windowType != -1 )
			{ 
				Context ctx = Context.buildContext(Controller.getCtrl().getApplicationFrame()); 
							
				// The detail panel is looked up by the event's SLA id, then scrolled to this
				// event's model and resources and brought to the front.
				KQIDialog panel = (KQIDialog)DetailDialogFactory.getInstance().getDetailPanel(entity.getSlaId(), windowType, ctx);
	
				if (panel!=null)
				{
					panel.setSelectedRow(entity.getCategory(),entity.getModelName(),entity.getResourceNames());
					((CTInternalFrame)panel.getInternalFrame()).select();
				}
			}
		
		}
	}
}
