/*
 * Search hit that, when displayed, first shows its parent result set. It then asks that set's
 * controller to select the node stored through setContextNode.
 */
package com.caldazo.sm.gui.monitor.resource.treetable;

import com.caldazo.sm.gui.monitor.panel.find.SearchResult;
import com.caldazo.sm.gui.monitor.resource.panel.ResourceResultSet;

import javax.swing.Icon;

public class ResourceSearchResult extends SearchResult {

	private ResourceNode nodeContext = null;

    public ResourceSearchResult(Icon icon, String shortText, String longText) {
        super(icon, shortText, longText);
    }

    /**
     * display passes whatever node was last set here, or null if none was. The parent must be a
     * ResourceResultSet, or the cast in display throws.
     */
    protected void setContextNode(ResourceNode node) {
        this.nodeContext = node;
    }

    /**
     * Override the action to select the context node.
     */
    @Override
	public void display() {
        // Display parent.
        parent.display();

        // Do selection of node.
        ((ResourceResultSet) parent).getController().selectNode(nodeContext);
    }
}
