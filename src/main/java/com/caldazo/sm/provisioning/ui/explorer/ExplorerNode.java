/*
 * A tree node that supplies and handles its own actions; getViewerClass names a component that
 * Explorer creates once per class and reuses.
 */
package com.caldazo.sm.provisioning.ui.explorer;

import com.caldazo.sm.provisioning.ui.event.ActionNode;
import com.caldazo.sm.provisioning.ui.event.ActionNodeListener;

import javax.swing.tree.MutableTreeNode;

public interface ExplorerNode extends MutableTreeNode,
									  ActionNode,
									  ActionNodeListener
{
	/**
	 * Vues des propriétés du noeud
	 */
	public Class getViewerClass();

		
}
