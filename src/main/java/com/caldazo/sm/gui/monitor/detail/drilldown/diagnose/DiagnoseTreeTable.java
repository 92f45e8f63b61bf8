/*
 * A drilldown tree table for diagnose results that adds only a context name: the runtime class
 * name with "_DiagnoseTreeTable" appended.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.diagnose;

import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownTreeTable;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownTreeTableModel;

public class DiagnoseTreeTable extends DrilldownTreeTable
{
	public DiagnoseTreeTable(DrilldownTreeTableModel model, Class application)
	{
		super(model, application);
	}

	public DiagnoseTreeTable(DrilldownTreeTableModel model)
	{
		super(model);
	}

	public String getContextName()
	{
		return getClass().getName() + "_DiagnoseTreeTable";
	}
}
