/*
 * Hosts the contract tree table: it sets up selection, columns and the mouse listener, and picks
 * the renderer for service-quality cells from the contract preferences. The constructor registers
 * the table with ContractPreference, so preferenceChanged runs again on each preference change
 * until cleanup unregisters it. On each call, preferenceChanged sets the renderer colours from
 * TablePreference. refresh validates the root node before the inherited repaint.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.preference.TablePreference;
import com.caldazo.sm.gui.monitor.refresh.RefreshManager;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTable;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.Color;

import javax.swing.ListSelectionModel;

/**
 * The tree table component
 * 
 */
public class ContractTreeTable extends MonitorTreeTable
{
	private static final long serialVersionUID = 3258130258623805233L;

	private ContractTreeTableController controller = null;

	private ServiceQualityChartRenderer chartRenderer = null;
	private ServiceQualityPieRenderer pieRenderer = null;

	/**
	 * Creates a new Contract Table
	 * 
	 * @param model the table model
	 * @param tableType the table type
	 */
	public ContractTreeTable(ContractTreeTableModel model, int tableType)
	{
		super(model);

		preferenceChanged();

		controller = new ContractTreeTableController(tableType);

		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.getTableHeader().setReorderingAllowed(true);

		this.addMouseListener(new ContractTreeTableListener(this));

		// Columns 0 to 3 must exist: the model gives columns 1 and 2 the class ServiceQualityCell
		// and column 3 the class Severity.
		this.getColumnModel().getColumn(0).setPreferredWidth(250);
		this.getColumnModel().getColumn(1).setMinWidth(100);
		this.getColumnModel().getColumn(2).setMinWidth(100);
		this.getColumnModel().getColumn(3).setMinWidth(100);

		// This registration must be paired with the unregister in cleanup.
		ContractPreference.get().register(this);
		RefreshManager.getInstance().unregister(this);
		
        this.setRowSelectionAllowed( false );

	}

	/**
	 * Get the tree table controller
	 * 
	 * @return the tree table controller
	 */
	public ContractTreeTableController getTreeTableController()
	{
		return controller;
	}

	/**
	 * Clean up tree table
	 * 
	 */
	public void cleanup()
	{
		super.cleanup();
		ContractPreference.get().unregister(this);
	}

	/**
	 * Update table when a preference change occurs
	 * 
	 */
	public void preferenceChanged()
	{
		super.preferenceChanged();
		ContractPreference p = ContractPreference.get();
		int mode = p.getInteger("ServiceQualityDecorator");

		// The renderers are created once, on the first call, so later preference changes reuse
		// them and never add them to tableThemeUsers a second time.
		if (chartRenderer == null)
		{
			chartRenderer = new ServiceQualityChartRenderer();
			tableThemeUsers.add(chartRenderer);
		}

		if (pieRenderer == null)
		{
			pieRenderer = new ServiceQualityPieRenderer();
			tableThemeUsers.add(pieRenderer);
		}

		// The mode only changes which renderer draws ServiceQualityCell columns: 4 gives the chart
		// and 5 the pie, while 3 and 2 use the inherited colour and icon renderers. Any other
		// value leaves the previous renderer in place and only writes a trace.
		switch (mode)
		{
			case 4 :
				setDefaultRenderer(ServiceQualityCell.class, chartRenderer);
				break;
			case 3 :
				setDefaultRenderer(ServiceQualityCell.class, colorRenderer);
				break;
			case 2 :
				setDefaultRenderer(ServiceQualityCell.class, iconRenderer);
				break;
			case 5 :
				setDefaultRenderer(ServiceQualityCell.class, pieRenderer);
				break;
			default :
				if(Trace.isDebug1On()){
					Trace.debug1("ContractTreeTable: Unknow SQ decorator"+ mode);
				}
				break;
		}

		// Both custom renderers get the colours, even the one not in use, so a later mode switch
		// shows the current colours.
		TablePreference t = TablePreference.get();
		Color color = t.getColor("ClearColor");
		chartRenderer.setClearColor(color);
		pieRenderer.setClearColor(color);

		color = t.getColor("IndeterminateColor");
		chartRenderer.setIndeterminateColor(color);
		pieRenderer.setIndeterminateColor(color);

		color = t.getColor("WarningColor");
		chartRenderer.setWarningColor(color);
		pieRenderer.setWarningColor(color);

		color = t.getColor("ViolationColor");
		chartRenderer.setViolationColor(color);
		pieRenderer.setViolationColor(color);
	}

	/**
	 * Validates the root node and repaints the table.
	 */
	public void refresh()
	{
		// The root is cast to TableEntityNode and validated before the inherited refresh;
		// ContractTreeTableNode.validate itself does nothing.
		TableEntityNode root = (TableEntityNode) this.getTreeTableEntityModel().getRoot();
		
		root.validate();
		
		super.refresh();
	}
}
