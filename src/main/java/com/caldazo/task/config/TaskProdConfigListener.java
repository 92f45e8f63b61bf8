package com.caldazo.task.config;

/**
 * interface to implement the listener for task producer configuration repository.<BR>
 * An object can declare itself as capable of listening on the information
 * inside a configuration broker class by implementing this interface.
 * The broker class should implement a method to register the instance as a
 * listener. 
 */
interface  TaskProdConfigListener
{
	/**
	 * Notify the listener that the information associated with the producer
	 * has been changed.
	 */
	public void notifyProducerChanged(final String producerId);
	
	/**
	 * Notify the listener that a new producer has been added to the 
	 * configuration repository
	 */
	public void notifyProducerAdded(final String producerId);
	
	/**
	 * Notify the listener that the information associated with the producer
	 * has been deleted.
	 */
	public void notifyProducerDeleted(final String producerId);
}
