/*
 * Carries the command string and target node of a fired tree action to an ActionNodeListener, with
 * the action's UI object as source.
 */
package com.caldazo.sm.provisioning.ui.event;

import java.util.EventObject;

public class ActionNodeEvent extends EventObject {

	private String actionCommand;

	
	private ActionNode node;

	
	
	public ActionNodeEvent(Object source, String actionCommand, ActionNode node) {
		super(source);
		this.node = node;
		this.actionCommand = actionCommand;
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public ActionNode getNode() {
		return node;
	}

}
