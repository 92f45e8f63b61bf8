/*
 * Turns mouse presses on a contract tree table into popup menus and double-click detail actions.
 * The constructor loads the menu resources once and wires the fixed action listeners. mousePressed
 * acts only while a row is selected. A right click on a single selected customer node opens the
 * customer menu; any other right click opens the contract menu. The copy and move submenus are
 * rebuilt on every popup from the controller's group ids. A double click on a contract node picks
 * its action from the model column that was clicked.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.gui.control.CTMenu;
import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.slm.alarm.active.ui.application.AlarmUIApplication;
import com.caldazo.sm.gui.monitor.treetable.NodeMenuItem;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * The listener associated to the treetable
 * <p>
 * 
 */
public final class ContractTreeTableListener extends MouseAdapter
{
	// ACTION LISTENERS
	public static ActionListener alarmListener = null;

	/** Table */
	private ContractTreeTable table = null;

	private CTMenu menuCopy = new CTMenu();
	private CTMenu menuMove = new CTMenu();
	private CTMenu menuDetail = new CTMenu();
	private CTMenuItem menuAggregate = new CTMenuItem();
	private CTMenuItem menuAlarm = new CTMenuItem();
	private CTMenuItem menuMonitorView = new CTMenuItem();
	private CTMenuItem menuDelete = new CTMenuItem();
	private CTMenuItem menuIndividual = new CTMenuItem();
	private CTMenuItem menuNonEvaluated = new CTMenuItem();
	private CTMenuItem menuTraffic = new CTMenuItem();
	private CTMenuItem menuStat = new CTMenuItem();
	

	/**
	 * Read once, when the listener is built; it decides both the alarm item in the Detail submenu
	 * and the alarm action for a double click on column 3.
	 */
	private boolean alarmCredential = AlarmUIApplication.hasAlarmCredential();

	protected ContractTreeTableListener(ContractTreeTable table)
	{
		super();
		this.table = table;
		menuCopy.loadResources("gui/monitor/contract/contract", "menu.copyto");
		menuDetail.loadResources("gui/monitor/contract/contract", "menu.detail");
		menuMove.loadResources("gui/monitor/contract/contract", "menu.moveto");
		menuAggregate.loadResources("gui/monitor/contract/contract", "menuitem.aggregate");
		menuAlarm.loadResources("gui/monitor/contract/contract", "menuitem.alarm");
		menuMonitorView.loadResources("gui/monitor/contract/contract", "menuitem.monitoring");
		menuDelete.loadResources("gui/monitor/contract/contract", "menuitem.delete");
		menuIndividual.loadResources("gui/monitor/contract/contract", "menuitem.individual");
		menuNonEvaluated.loadResources("gui/monitor/contract/contract", "menuitem.noneval");
		menuTraffic.loadResources("gui/monitor/contract/contract", "menuitem.traffic");
		menuStat.loadResources("gui/monitor/contract/contract", "menuitem.stats");
				
		// Mode 0 is the aggregate view and mode 1 the individual view, the same values the
		// double-click handler uses for columns 1 and 2.
		menuAggregate.addActionListener(new DetailActionListener(table,0));
		menuIndividual.addActionListener(new DetailActionListener(table,1));
		menuDelete.addActionListener(new DeleteActionListener(table));
		menuAlarm.addActionListener(new AlarmDetailActionListener(table));
		menuMonitorView.addActionListener(new MonitorViewDetailActionListener(table));
		menuStat.addActionListener(new StatActionListener(table));

		menuDetail.add(menuAggregate);
		menuDetail.add(menuIndividual);
		menuDetail.add(menuMonitorView);
		
		if (alarmCredential)
		{
			menuDetail.add(menuAlarm);
		}
		
	}

	/**
	 * Receive a treetable mousePressed event
	 * 
	 * @param event
	 *            the MouseEvent to process
	 */
	public void mousePressed(MouseEvent event)
	{
		if (table != null)
		{
			// getSelectedRow returns -1 when no row is selected, and such presses are ignored.
			int index = table.getSelectedRow();
			if (index > -1)
			{
				if (SwingUtilities.isRightMouseButton(event))
				{

					handleRightClick(event);
				}
				else if (SwingUtilities.isLeftMouseButton(event))
				{

					handleLeftClick(event);
				}
			}
		}
	}

	private void handleLeftClick(MouseEvent event)
	{
		if (event.getClickCount() == 2)
		{
			// Relies on the tree having a selection path whenever a table row is selected.
			TreePath path = table.getTree().getSelectionPath();
			Object res = path.getLastPathComponent();
			int col = table.getSelectedColumn();
			if(col == -1)
				return;
			
			// Header reordering is allowed, so the view column is mapped back to the model index;
			// this keeps the actions below tied to the data, not to where the user dragged the
			// column.
			col = table.convertColumnIndexToModel(col);

			if (res instanceof ContractTreeTableNode)
			{
				// delegate to the approriate tab
				switch (col)
				{
					case 1 :
						DetailActionListener act = 
							new DetailActionListener(table,0);
						act.handleDetailAction();
						break;
					case 2 :
						act = new DetailActionListener(table,1);
						act.handleDetailAction();
						break;
					case 3 :
						if (alarmCredential)
						{
							AlarmDetailActionListener act2 = new AlarmDetailActionListener(table);

							// The alarm action is given an event with the mouse event's source and
							// id and a null command string.
							ActionEvent alarmEvent =
								new ActionEvent(event.getSource(), event.getID(), null);

							act2.actionPerformed(alarmEvent);
						}
						break;
				}
			}
		}
	}

	private void handleRightClick(MouseEvent event)
	{
		int nb = table.getSelectedRowCount();
		TreePath path = table.getTree().getSelectionPath();
		Object res = path.getLastPathComponent();

		// Only a single selected row whose path ends at a CustomerTreeTableNode gets the customer
		// menu; a multi-row selection falls through to the contract menu.
		if ((nb == 1) && (res instanceof CustomerTreeTableNode))
		{
			showCustomerMenu(event);
		}
		else
		{
			showContractMenu(event);
		}
	}
	
	private boolean initMenuCopy()
	{
		ContractTreeTableController ctrl = table.getTreeTableController();
		
		if(ctrl != null)
		{
			Iterator it = ctrl.getGroupIdsFromTableType();
			String containerId = ctrl.getParentContainerID();
			String groupId = null;
			// Both submenus are emptied first, so items from earlier popups don't pile up.
			menuCopy.removeAll();
			menuMove.removeAll();
			
			int cnt = 0;
			if(it != null){
				while(it.hasNext()){
					groupId = (String)it.next();
					
					// The table's own container is skipped, and cnt counts only the groups that
					// were added. Example: with groups A and B and container A, one copy item and
					// one move item are added and the method returns true; with A alone it returns
					// false.
					if(!groupId.equals(containerId))
					{
						CTMenuItem itemCopy = new CTMenuItem(groupId);
						itemCopy.addActionListener(new ItemCopyListener(groupId,table));
						menuCopy.add(itemCopy);
						
						CTMenuItem itemMove = new CTMenuItem(groupId);
						itemMove.addActionListener(new MoveToActionListener(groupId,table));
						menuMove.add(itemMove);
					
					cnt++;
					}
				}
			}
			return (cnt>0) ? true : false;
		}
		else
			return false;
	}

	private void showContractMenu(MouseEvent event)
	{
		JPopupMenu menuContract = new JPopupMenu();
			
		int rowCount = table.getSelectedRowCount();
		
		// Detail and statistics need exactly one selected row; the delete item is always added.
		if (rowCount == 1)
		{
			menuContract.add(menuDetail);
			menuContract.add(menuStat);
		}
		
		if(initMenuCopy())
		{
			menuContract.add(menuCopy);
			menuContract.add(menuMove);
		}
		
		menuContract.add(menuDelete);
		
		menuContract.show(table, event.getX(), event.getY());
	}

	private void showCustomerMenu(MouseEvent event)
	{
		int row = table.getSelectedRow();
		// The popup opens only if the press lies strictly inside the vertical bounds of the
		// selected row's first cell. A press elsewhere shows nothing.
		Rectangle rectangle = table.getCellRect(row, 0, true);

		double minY = rectangle.getMinY();
		double maxY = rectangle.getMaxY();
		double y = event.getY();

		if (y < maxY && y > minY)
		{
			JPopupMenu menuCustomer = new JPopupMenu();
			TreePath path = table.getTree().getSelectionPath();
			NodeMenuItem cia = new NodeMenuItem(table, path, true);
			menuCustomer.add(cia);

			// The first row (row 0) gets no delete item.
			if(row != 0) { 
				menuCustomer.add(menuDelete);
			}
			
			if(initMenuCopy())
			{
				menuCustomer.add(menuCopy);
				menuCustomer.add(menuMove);
			}

			menuCustomer.show(table, event.getX(), event.getY());
		}
	}
}
