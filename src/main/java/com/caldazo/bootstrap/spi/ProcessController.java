package com.caldazo.bootstrap.spi;

/**
 * A process controller class. This provides methods to monitor / control the process from 
 * within a process provider, such as the ability to gracefully shutdown
 * the process from within the provider's start / stop scripts.<br/>
 * 
 * The Service Provider Framework also enforces the implementation of this interface
 * which must be either preloaded by all concerned classes for proper
 * functionality.
 * 
 * 
 */
public interface ProcessController {
	/**
	 * Fire a shutdown event. This simply tells the framework's <code>main()</code> loop 
	 * that it is time to shutdown. It does not cause the controller to directly call
	 * the provider, either <code>init()</code>, <code>start()</code> or <code>stop()</code>.<br/>
	 * Trying to fire a shutdown from a panic status has no effect.
	 */
	void fireShutdown();
	
	/**
	 * Fire a regular (internal) panic signal. This simply tells the framework's supervisor in 
	 * <code>main()</code> that an abnormal error has occured an that a <code>main()</code> exception 
	 * should be thrown. This is similar to firing a <tt>{@link #firePanic(Throwable)} ( new <code>Throwable</code>())</tt>.<br> 
	 * Note: on occurrence the controller will make sure that the corresponding 
	 * panic method {@link ProcessProvider#panic() panic()} is called. 
	 */
	void firePanic();
	
	/**
	 * Fire a Throwable panic signal. This builds a panic signal with a known cause 
	 * and will throw a <code>main()</code> exception on return. <br>
	 * 
	 * Note: On occurrence the controller will make sure that the corresponding 
	 * panic method {@link ProcessProvider#panic(Throwable) panic(Throwable)} 
	 * is also called with the proper parameter. 
	 * 
	 * @param error the received error 
	 */
	void firePanic(Throwable error);
}
