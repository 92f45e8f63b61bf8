/*
 * Wraps an explorer node for a list, taking its icon and text from that node and handing back the
 * node itself.
 */
package com.caldazo.sm.gui.monitor.discovery;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;

import javax.swing.Icon;

class DiscoveryItem
{
	private CTExplorerNodeBase node = null;
	
	public DiscoveryItem(CTExplorerNodeBase n)
	{
		this.node = n;
	}
	
	public Icon getIcon()
	{
		return this.node.getIcon();
	}
	
	public CTExplorerNodeBase getData()
	{
		return this.node;
	}
	
	public String toString()
	{
		return this.node.toString();
	}
}
