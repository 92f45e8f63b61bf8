/*
 * Receives available actions, with an empty array when the tree selection is cleared.
 */
package com.caldazo.sm.provisioning.ui.event;

import javax.swing.Action;

public interface ActionListListener {

	public void actionListEvent(Action[] actions);

}
