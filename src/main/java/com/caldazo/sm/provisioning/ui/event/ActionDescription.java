package com.caldazo.sm.provisioning.ui.event;

public class ActionDescription {
	
	/**
	 * texte d'affichage
	 */
    private String text = "";

	/**
	 * chaîne de description de la commande envoyée par getActionCommand()
	 */
    private String command = "";

	
	/**
	 * mnémonique (raccourci) associé à l'action 
	 */
	private char mnemonic;

	/**
	 * constructeur
	 */
	public ActionDescription(String text) {
		this.text = text;
		this.command = text;
		// The mnemonic is the first character of the text, so an empty text throws
		// StringIndexOutOfBoundsException and a null text throws NullPointerException.
		this.mnemonic = text.charAt(0);
	}

	/**
	 * constructeur
	 */
	public ActionDescription(String text, String command) {
		this.text = text;
		this.command = command;
		// Same first-character rule as above; the command may differ from the displayed text.
		this.mnemonic = text.charAt(0);
	}

	/**
	 * constructeur
	 */
	public ActionDescription(String text, String command, char mnemonic) {
		this.text = text;
		this.command = command;
		this.mnemonic = mnemonic;
	}

	public String getText() {
		return text;
	}

	public String getCommand() {
		return command;
	}

	public char getMnemonic() {
		return mnemonic;
	}

}
