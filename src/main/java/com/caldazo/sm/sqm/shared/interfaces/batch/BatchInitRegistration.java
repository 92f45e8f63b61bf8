package com.caldazo.sm.sqm.shared.interfaces.batch;

/**
 * An {@link BatchInitRegistration} enables a component to register an {@link BatchInitActor} to be notified at start of batch.
 * 
 */
public interface BatchInitRegistration {
	/**
	 * The actor's start method is called when a batch begins and must not throw.
	 */
	public void registerInitial(final BatchInitActor actor);
}
