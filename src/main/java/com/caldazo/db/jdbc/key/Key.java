package com.caldazo.db.jdbc.key;

/** 
 * Clase abstracta que define una interfaz para las llaves. 
 */
public abstract class Key {

	protected String identifier = null;
	
	/**
	 * -1 marks a type that has not been set; subclasses pass their KeyIdentity type.
	 */
	protected int type = -1;
	
	/**
	 * Constructor predeterminado
	 * @param identifier	la identificación de la llave.
	 * @param type			el tipo de llave.
	 */
	public Key(String identifier, int type) {
		
		// Identifier and type are fixed at construction and have no setters.
		this.identifier = identifier;
		this.type = type;
	}
	
	/**
	 * Devuelve el tipo de llave
	 * @return	el tipo de llave
	 */
	public int getKeyType() {

		return type;
	}
	
	/**
	 * Devuelve el identificador de la llave.
	 * @return el identificador de la llave.
	 */
	public String getKeyIdentifier() {
		
		return identifier;
	}
	
	/**
	 * Devuelve una instancia de la llave.
	 * @return una instancia de este objeto
	 */
	public abstract Key newInstance();	
}
