/*
 * Pairs an SLA's internal frame with the alarm table panel shown in it, so AlarmManager can keep
 * both under one map key and fetch either later.
 */
package com.caldazo.sm.gui.monitor.alarm;

import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.slm.alarm.active.ui.table.AlarmTablePanel;

final class AlarmPanelWrapper
{
	private CTApplicationFrame frame = null;
	private AlarmTablePanel panel = null;
	
	protected AlarmPanelWrapper(CTApplicationFrame frame, 
                                AlarmTablePanel  panel)
	{
		this.frame = frame;
		this.panel = panel;
	}
	
	protected CTApplicationFrame getInternalFrame()
	{
		return frame;
	}
	
	protected AlarmTablePanel getPanel()
	{
		return panel;
	} 
}
