package com.caldazo.bootstrap;

import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.bootstrap.spi.ProcessProvider;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.log.spi.CTLoggingConfiguration;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.DriverManager;

/**
 * This class is the default Process Controller
 */
public class DefaultProcessController implements ProcessController
{
	/**
	 * The singleton instance of the DefaultProcessController
	 */
	static DefaultProcessController controller = null;
	private CTLogger category = null;

	/**
	 * The process associated with this DefaultProcessController
	 */
	private ProcessProvider process = null;

	/**
	 * Constructs an DefaultProcessController for the given process
	 * @param process the process associated with this DefaultProcessController
	 */
	protected DefaultProcessController(ProcessProvider process) {
		// When JDBC tracing is enabled, DriverManager's log writer goes to
		// <loggingDirectory>/<processName>/<processName>-jdbc.log, e.g.
		// logs/billing/billing-jdbc.log.
		this.category = LoggingManager.getLogger(getClass());
		this.process = process;

		LoggingManager m = LoggingManager.getLoggingManager();
		CTLoggingConfiguration processParameters = m.getLoggingConfiguration();

		String processName = processParameters.getProcessName();
		String path = processParameters.getLoggingDirectory();
		String doJDBCTracing = System.getProperty("com.caldazo.jdbc.tracing");


		String fullPath = null;
		String slash = "/";

		// Tracing needs a logging directory, a process name and the property
		// com.caldazo.jdbc.tracing equal to "true" ignoring case; otherwise trace 19 is written.
		if (    (path != null)
			 && (doJDBCTracing != null)
			 && (doJDBCTracing.compareToIgnoreCase("true") == 0)
			 && (processName != null)
		) {
			  fullPath = path.concat(slash).concat(processName).concat(slash).concat(processName).concat("-jdbc.log");
			  this.initJDBCTracing(fullPath);
		}
		else {
			category.trace(19);
		}
  }

	/**
	 * Init the JDBC writer
	 * @param path path for jdbc writer
	 */
	public void initJDBCTracing(String path) {
    System.err.println("INFO: JDBC trace path: " + path);

    try {
    	// The file is truncated on open; the directory must already exist or the
    	// FileNotFoundException is logged as error 18.
    	PrintWriter writer = new PrintWriter(
                             new FileOutputStream(path));
	    DriverManager.setLogWriter(writer);
    } catch(IOException e) {
	    category.error(18, e);
    }
	}

  /**
   * Fires a panic
   */
  public void firePanic() {
  	ProcessProvider temp;
  	// Taking and clearing the process under the lock means only the first of concurrent panic or
  	// shutdown calls reaches the provider.
  	synchronized (this) {
  	  temp = process;
  	  process = null;
  	}

  	if (temp != null)
  	  temp.panic();

  	// halt skips shutdown hooks, so ShutdownHandler does not run after a panic.
  	Runtime.getRuntime().halt(-1);
  }

  /**
   * Fires a panic
   */
  public void firePanic(Throwable t) {
  	ProcessProvider temp;
  	synchronized (this) {
  	  temp = process;
  	  process = null;
  	}

  	if (temp != null)
  	  temp.panic(t);

  	Runtime.getRuntime().halt(-1);
  }

  private void fireStart(String[] args) {
		System.err.println("INFO: Process Initialisation ...");
		category.debug1("Process Initialisation ...");
  	ProcessProvider current;
  	synchronized (this) {
  	  current = process;
  	}
  	// A process already cleared by panic or shutdown is not initialised or started.
  	if (current == null)
  	  return;

		try {
			current.init(this, args);
		} catch (Exception ex) {
			System.err.println("ERROR: Process Initialisation failed");
			ex.printStackTrace(System.err);
			category.error(20, ex);
			// System.exit runs shutdown hooks, and the hook is registered before fireStart,
			// so an init or start failure also calls shutdown.
			System.exit(-1);
		}

		System.err.println("INFO: Process Initialisation done ...");
		category.trace(21);

		System.err.println("INFO: Process Startup ...");
		category.trace(22);

		try {
			current.start();
		} catch (Exception ex) {
			System.err.println("ERROR: Process Startup failed");
			category.error(23, ex);
			System.exit(-1);
		}
		// started() is reached only when start() completed without an exception.
		current.started();

		System.err.println("INFO: Process Startup done ...");
		category.trace(24);
  }

  /**
   * Fires a shutdown. Called mainly form the shutdown thread
   */
  public void fireShutdown() {
		System.err.println("INFO: Shutdown Requested ...");
		category.trace(25);
  	ProcessProvider temp;
  	synchronized (this) {
  	  temp = process;
  	  process = null;
  	}

  	if (temp != null)
  	  temp.shutdown();
  }

  public static void main(final ProcessProvider process, final String[] args) {
  	// Class-level lock ensures a single controller per JVM; a second call exits the process.
  	synchronized (DefaultProcessController.class) {
  		if (controller != null) {
  			System.err.println("ERROR: Process start called twice");
  			System.exit(-1);
  		}

  		controller = new DefaultProcessController(process);
  	}

  	// The hook is added before startup, so shutdown during initialisation is forwarded to the
  	// provider.
  	Runtime.getRuntime().addShutdownHook(new ShutdownHandler(controller));
  	controller.fireStart(args);
  }

}
