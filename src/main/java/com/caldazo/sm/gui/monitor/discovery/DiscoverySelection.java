/*
 * A list that accepts dragged explorer node sets, keeping only SLA container nodes and only one
 * per key built from the parent and node names. The keys list runs alongside the list model and
 * must be rebuilt whenever items are removed. addSLANodes() turns the listed SLAs into
 * customer/name business keys and passes them to MonitorTaskManager.discover.
 */
package com.caldazo.sm.gui.monitor.discovery;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBaseSet;
import com.caldazo.gui.control.CTList;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.SlaContainerNode;
import com.caldazo.sm.gui.cache.monitor.BusinessKey;
import com.caldazo.sm.gui.monitor.task.MonitorTaskManager;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

final class DiscoverySelection extends CTList implements DropTargetListener
{
	/**
	 * Holds the keys of the listed nodes, used to detect duplicates when nodes are dropped.
	 */
	private List keys = new ArrayList();

    protected DiscoverySelection() {
        this.setModel(new DefaultListModel());
        // Registers this list as its own drop listener, accepting link drops.
        new DropTarget(this, DnDConstants.ACTION_LINK, this);
        this.setCellRenderer(new DiscoveryListRenderer());
    }
    
	/**
	 * The drag callbacks are empty, so no drag feedback is given.
	 */
	public void dragEnter(DropTargetDragEvent e)
	{
	}

	public void dragExit(DropTargetEvent e)
	{
	}

	public void dragOver(DropTargetDragEvent e)
	{
	}
	
	public void dropActionChanged(DropTargetDragEvent e)
	{
	}

	/**
	 * Method is called when the user perform a drop in the selection list
	 */	
	public void drop(DropTargetDropEvent e)
	{
		Transferable tr = e.getTransferable();

		if (tr.isDataFlavorSupported(CTExplorerNodeBaseSet.INFO_FLAVOR) == false)
			e.rejectDrop();

		try
		{
			// Read and add errors are logged and end the drop without adding anything.
			CTExplorerNodeBaseSet nodes = (CTExplorerNodeBaseSet)tr.getTransferData(CTExplorerNodeBaseSet.INFO_FLAVOR);

			if (nodes != null)
				this.addSLANodes(nodes.getExplorerNodes());
		}
		catch (IOException ex)
		{
			Trace.error(ex);
			return;
		}
		catch (UnsupportedFlavorException ex)
		{
			Trace.error(ex);
			return;
		}
	}
	
	/**
	 * Starts the discovery for the SLAs in the selection list
	 */
	protected void addSLANodes()
	{
		DefaultListModel model = ((DefaultListModel)this.getModel());
		int size = model.getSize();
		List slas = new ArrayList();
		
		for (int i=0; i<size;i++)
		{
			// Items can be cast this way because addSLANodes(List) adds only SlaContainerNode
			// instances.
			DiscoveryItem item = (DiscoveryItem)model.getElementAt(i);
			SlaContainerNode base = (SlaContainerNode)item.getData();
			Sla sla = (Sla)base.getData();
					
			// Nodes without SLA data are skipped rather than failing.
			if (sla != null) 
			{
                String customer = sla.getCustomer();
			    String name = sla.getName();
			    BusinessKey slaitem = new BusinessKey();
			    slaitem.setCustomer(customer);
			    slaitem.setSlaName(name);
			    slas.add(slaitem);
			}
		}
		

		// Called even when the list is empty, passing an empty list.
		MonitorTaskManager.discover(slas);
	}
	
	/**
	 * Add SLA Nodes to the selection list. In case that a user tries to drop a non supported
	 * typ we don't add it
	 * @param tmp
	 */
	protected void addSLANodes(List tmp)
	{
		if (tmp != null)
		{
			for (int i=0; i<tmp.size(); i++)
			{
				CTExplorerNodeBase nd = (CTExplorerNodeBase)tmp.get(i);
				
				// Example: a node "S" under parent "P" has key "P_S", so dropping it a second time
				// adds nothing.
				if (nd instanceof SlaContainerNode && !this.keys.contains(this.getKey(nd)))
				{
					DiscoveryItem item = new DiscoveryItem(nd);
					((DefaultListModel)this.getModel()).addElement(item);
					this.keys.add(this.getKey(nd));
				}
			}
		}
	}
	
	/**
	 * Delete the actual selected list item and synchronized related value to the key list
	 */
	protected void deleteSelectedItem()
	{
		DefaultListModel current = ((DefaultListModel)this.getModel());
		// Builds a fresh model instead of removing in place, so the indices checked against the
		// selection keep matching the original items.
		DefaultListModel model = new DefaultListModel();
		List newkeys = new ArrayList();
		
		for (int i=0;i<current.size(); i++)
		{
			if (this.isSelectedIndex(i) == false)
			{
				DiscoveryItem item = (DiscoveryItem)current.getElementAt(i);
				newkeys.add(this.getKey(item.getData()));
				model.addElement((Object)item);
			}
		}
		
		// Both the keys and the model are replaced together so they stay in step.
		this.keys = newkeys;
		this.setModel(model);
	}
	
	/**
	 * Generate a simple key for the node
	 * @param base
	 * @return The key string
	 */
	private String getKey(CTExplorerNodeBase base)
	{
		String result = null;
		CTExplorerNodeBase parent = (CTExplorerNodeBase)base.getParent();
		
		// A node without a parent uses only its own name as its key.
		if (parent != null)
			result = parent.toString() + "_" + base.toString();
		else
			result = base.toString();
		
		return result;
	}
}
