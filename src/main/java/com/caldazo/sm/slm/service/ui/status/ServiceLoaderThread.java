package com.caldazo.sm.slm.service.ui.status;

import com.caldazo.gui.util.CTSwingWorker;

/**
 * A multithreaded class for loading server connections.
 * 
 */
public class ServiceLoaderThread extends CTSwingWorker {
	
	protected ServiceConnectionLoader loader = null;
	
	//
	//=======================================================================
	public ServiceLoaderThread(ServiceConnectionLoader loader) {
		
		if (loader == null) {
			throw new IllegalArgumentException();
		}
		this.loader = loader;
	}
	
	/**
	 * Compute the value to be returned by the <code>get</code> method.
	 * 
	 * @return The computed value.
	 */
	public Object construct() {
		// The string of failed services becomes the worker's result value.
		return loader.load();
	}

	/**
	 * Called on the event dispatching thread (not on the worker thread) after the
	 * <code>construct</code> method has returned. 
	 */
	public void finished() {
		// The dialog is closed whether or not any service failed; reporting failures is left to
		// the caller.
		loader.close();
	}

}
