package com.caldazo.sm.gui.monitor.discovery;

import com.caldazo.gui.application.explorer.view.CTExplorerTree;

import javax.swing.tree.TreeSelectionModel;

/**
 * Explorer tree of the discovery dialog: customers and their SLAs, several SLAs selectable at once.
 */
final class DiscoveryTree extends CTExplorerTree {

	protected DiscoveryTree() {
		super();
		// Any set of rows can be selected together, even SLAs of different customers.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}
}
