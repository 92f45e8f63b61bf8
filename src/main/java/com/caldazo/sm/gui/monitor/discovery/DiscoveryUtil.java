package com.caldazo.sm.gui.monitor.discovery;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTTree;
import com.caldazo.slm.sla.slam.ui.tree.SlaContainerNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

final class DiscoveryUtil {
	private DiscoveryUtil() {
		
	}
	
	/**
	 * return list of selected tree nodes that are SlaContainerNode in the specified tree
	 * @param tree the tree to read the selection from
	 * @return the selected SlaContainerNode nodes
	 */
	protected static List getNodeList(CTTree tree) {
		// An empty list is returned when nothing is selected, never null.
		List tmp = new ArrayList();
		TreePath[] list = tree.getSelectionPaths();
		if(list != null) {
			for(int i = 0; i < list.length; i++) {
				    CTExplorerNodeBase nd = (CTExplorerNodeBase) list[i].getLastPathComponent();
				    // Other node kinds in the selection are dropped.
				    if(nd instanceof SlaContainerNode) {
				    	tmp.add(nd);
				    }
			}
		}
		return tmp;
	}
}
