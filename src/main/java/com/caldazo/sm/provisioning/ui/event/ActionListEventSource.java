package com.caldazo.sm.provisioning.ui.event;

/**
 * Interface à implémenter par les composants
 * à instrumenter avec le système d'évènements.
 */
public interface ActionListEventSource {

	/**
	 * Définit l'objet à appeler lorsque des actions sont disponibles
	 */
	public void setActionListListener(ActionListListener actionListener);

	
	
	/**
	 * retourne l'objet à appeler lorsque des actions sont disponibles
	 */
	public ActionListListener getActionListListener();

	
	
}
