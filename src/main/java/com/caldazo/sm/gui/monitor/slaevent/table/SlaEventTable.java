/*
 * Table of SLA events that puts the severity icon renderer on SlaEventEntity cells and the model
 * renderer on KQIModelCell cells, registers both as theme users, and attaches SlaTableListener for
 * the popup and double-click actions.
 */
package com.caldazo.sm.gui.monitor.slaevent.table;

import com.caldazo.gui.control.CTStatus;
import com.caldazo.sm.gui.monitor.table.KQIModelCell;
import com.caldazo.sm.gui.monitor.table.KQIModelRenderer;
import com.caldazo.sm.gui.monitor.table.MonitorTable;

public final class SlaEventTable extends MonitorTable
{
	private SlaEventSeverityRenderer severity = new SlaEventSeverityRenderer();
	private CTStatus bar=null;
		
	public SlaEventTable(SlaEventTableModel md)
	{
		super(md);
		KQIModelRenderer modelRenderer=new KQIModelRenderer();
		super.setDefaultRenderer(SlaEventEntity.class,severity);
		super.setDefaultRenderer(KQIModelCell.class, modelRenderer);
		tableThemeUsers.add(severity);
		tableThemeUsers.add(modelRenderer);
		
		addMouseListener(new SlaTableListener(this));		
	}
	
	/**
	 * Set this before any delete through the popup, because SlaTableListener resets this bar
	 * without a null check.
	 */
	public void setStatusBar(CTStatus bar)
	{
		this.bar=bar;
	}
	
	public CTStatus getStatusBar()
	{
		return bar;
	}
		
}
