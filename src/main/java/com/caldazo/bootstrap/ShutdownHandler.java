/*
 * Thread, registered as a JVM shutdown hook, that forwards shutdown to the controller's
 * fireShutdown.
 */
package com.caldazo.bootstrap;

import com.caldazo.bootstrap.spi.ProcessController;

public class ShutdownHandler extends Thread
{
	ProcessController controller;

	public ShutdownHandler(ProcessController controller) {
		super("shutdown-bootstrap");
		this.controller = controller;
	}

	public void run() {
		controller.fireShutdown();
	}
}
