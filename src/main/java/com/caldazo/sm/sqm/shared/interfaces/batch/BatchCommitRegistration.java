package com.caldazo.sm.sqm.shared.interfaces.batch;

/**
 * An {@link BatchCommitRegistration} enables a component to register an {@link BatchCommitActor} to be notified at various commit points<br>
 * During a commit phase, several elements of the application will be involved. They all need to be notified of the occurrence of the commit point and do
 * what they're required to do.
 * 
 */
public interface BatchCommitRegistration {

	/**
	 * Registration for actors whose commit outcome matters to the batch, kept separate from
	 * non-essential ones.
	 */
	public void registerEssential(final BatchCommitActor actor);

	/**
	 * Registration for actors that are notified at commit points alongside the essential ones,
	 * through a separate entry point.
	 */
	public void registerNonEssential(final BatchCommitActor actor);
}
