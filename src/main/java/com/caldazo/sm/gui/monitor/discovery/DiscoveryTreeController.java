/*
 * Explorer tree controller for the discovery dialog, configured from the discoveryExplorer
 * metadata resource with no parent controller, whose tree is built as a DiscoveryTree.
 */
package com.caldazo.sm.gui.monitor.discovery;

import com.caldazo.gui.application.explorer.controller.CTExplorerMetaData;
import com.caldazo.gui.application.explorer.controller.CTTreeController;
import com.caldazo.gui.application.explorer.view.CTExplorerTree;

final class DiscoveryTreeController extends CTTreeController {
	protected DiscoveryTreeController() {
		setMetadata(new CTExplorerMetaData("gui/monitor/discovery/discoveryExplorer"));
		setParentController(null);
	}
	public CTExplorerTree buildExplorerTree() {
        CTExplorerTree tree = new DiscoveryTree();
        return tree;
    }
}
