/*
 * Receives removals of SLAs by id and additions of table entities.
 */
package com.caldazo.sm.gui.monitor.contract;

import com.caldazo.sm.gui.monitor.table.TableEntity;

import java.util.List;

public interface SlaEntityListener
{
	public void removeSlas(List slaIds);
	public void addSlas(TableEntity[] entities, int total, boolean moveToLast);
}
