/*
 * Thread base class that requires subclasses to implement setFinished.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.thread;

public abstract class AbstractResourceWorker extends Thread {

	public abstract void setFinished();
}
