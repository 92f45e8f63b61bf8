package com.caldazo.bootstrap;

import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.bootstrap.spi.ProcessProvider;

/**
 * ProcessProviderBase is a default Implementation
 * for the ProcessProvider interface.<br/><br/>
 * (should be easy to override in order to create process with all needed
 * lifecycle methods)
 */

public abstract class ProcessProviderBase implements ProcessProvider
{
	/**
	 * Static, so all providers in the JVM share the controller last passed to init; it is null
	 * until init runs.
	 */
	private static ProcessController controller = null;

	public ProcessController getController() {
		return controller;
	}

	////////////////////////////////////////////////////////////////////////////
	// ProcessProvider interface
	////////////////////////////////////////////////////////////////////////////

  /**
   * This is called by the container to initialize a process instance.
   *
   * @param controller the context within process can be started
   * @param args command line parameters as they will passed, on "main()-method" classes
   *
   * @throws Exception on any error inform the process controller that initialisation of this process failed
   */
  public void init(ProcessController controller, String[] args) throws Exception {
  	// Subclasses that override init must call super.init, or getController keeps returning null.
  	ProcessProviderBase.controller = controller;
  }

  /**
   * This is called by the container to start a process.
   *
   * @throws Exception on any error inform the process controller that start of this process failed
   */
  public void start() throws Exception {
  }

  /**
   * Informs the process that it is started and works.
   * The default behaviour is to to nothing.
   */
	public void started() {
  }

  /**
   * This is called by the container to shutdown a process.
   * The default behaviour is to to nothing.
   */
  public void shutdown() {
  }

  /**
   * Informs the process that a panic occured.<br><br>
   * A panic will HALT the process without waiting for any shutdown or finalize handler.
   * The thrown exception informs about the cause that the panic was triggert.<br><br>
   *
   * For example this panic should be fired on unexpected OutOfMemory errors. Because the
   * JVM is not ready to provide stable services on any OutOfMemoryError.<br><br>
   *
   * The default behaviour is to Halt the JVM.
   */
	public void panic() {
  	// Runs without shutdown hooks or finalizers; the controller also halts afterwards if an
  	// override returns.
  	Runtime.getRuntime().halt(-1);
  }

  /**
   * Informs the process that a panic occured.<br><br>
   * A panic will HALT the process without waiting for any shutdown or finalize handler.
   * The thrown exception informs about the cause that the panic was triggert.<br><br>
   *
   * For example this panic should be fired on unexpected OutOfMemory errors. Because the
   * JVM is not ready to provide stable services on any OutOfMemoryError.<br><br>
   *
   * The default behaviour is to write the thrown exception to the console and halt the JVM.<br><br>
   *
   * @param t exception to print on console
   */
	public void panic(Throwable t) {
		// The trace goes to stderr only, since logging may not work in a panic state such as
		// OutOfMemoryError.
		t.printStackTrace(System.err);
		Runtime.getRuntime().halt(-1);
  }
}
