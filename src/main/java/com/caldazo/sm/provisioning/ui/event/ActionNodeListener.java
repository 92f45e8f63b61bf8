/*
 * Receives fired tree actions, which Explorer's menu handler forwards to the event's node.
 */
package com.caldazo.sm.provisioning.ui.event;

import java.util.EventListener;

public interface ActionNodeListener extends EventListener {

	public void actionPerformed(ActionNodeEvent anEvent);

}
