package com.caldazo.bootstrap.spi;

/**
 * This is the basic service provider interface for the bootstraper. It imposes
 * the basic methods called by the framework. To provide your own bootstrapper,
 * you will have to implement this interface. When booting the process (by
 * executing your class's <code>main()</code> method), you will have to
 * <b>explicitely</b> set the boot provider property to your specific
 * implementation.<br/>

 *
 */
public interface ProcessProvider {

	/**
	 * This is the first method called by the framework when it is started. This
	 * gives the opportunity to the provider to check for any necessary
	 * set-up.<br/>
	 * The framework's controller is also passed to the provider in this
	 * operation.<br/>
	 * 
	 * @param controller 
	 *          the ProcessController for this Provider
	 * @param args
	 *          String arguments given at boot-up          
	 * @exception Exception
	 *              An error occurred in the initialisation process. If the
	 *              method returns properly, we consider the process can
	 *              continue. If any exception is thrown from this method, the
	 *              bootstrapper will exit with error.<br/>
	 *              The exception would then be that returned to the console as exit message. 
	 */
	public abstract void init(ProcessController controller, String[] args) throws Exception;

	/**
	 * This is the main entry point of the provider. It is called by the
	 * framework during the phase preceding supervision of the process. 
	 * Therefore, this method would undergo the process's actual start-up procedure.<br/>
	 * The main loop is not meant to break and the bootstrapper only 
	 * exits when the process is properly stopped by means of a signal.
	 * 
	 * @exception Exception
	 *              An error occurred and the process cannot continue. If this
	 *              method throws any exception, the bootstrapper will abort no
	 *              matter what.<br/>
	 *              The message of the returned exception will thus be passed as 
	 *              exit message to the console.
	 * 
	 */
	public abstract void start() throws Exception;

	/**
	 * Contrary to the <code>start()</code> method which should never exit.
	 * The status <code>started()</code> is a sure and sound end of the 
	 * start-up procedure.  This would then be the point when the main 
	 * loop can reactivate after a <code>panic()</code> event.
	 * 
	 */
	public abstract void started();

	/**
	 * When a shutdown signal occurs and this method is called, the bootstrapper
	 * proceeds with the process's tear-down sequence. However, shutdown is not 
	 * called as a consequence of a <code>panic()</code> event.
	 */
	public abstract void shutdown();

	/**
	 * When a panic signal occurs, and this method is called by the framework, 
	 * the process will undergo its panic tear-down sequence.
	 */
	public abstract void panic();
	
	/**
	 *  Receives a Throwable panic signal. This panic signal has a known cause 
	 *  and is to be processed accordingly. For instance, regular panic methods
	 *  will be able to receive the cause of and react to different signal types.
	 * 
	 * @param error the received error 
	 */
	public abstract void panic(Throwable error);

}
