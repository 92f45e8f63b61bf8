/*
 * Supplies a node's actions, which Explorer forwards to its listeners when the node is selected.
 */
package com.caldazo.sm.provisioning.ui.event;

import javax.swing.Action;

public interface ActionNode {

	public Action[] getActions();

}
