package com.caldazo.db.jdbc.key;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;

/** 
 * Una fábrica de llaves usadas para aislar al cliente de los detalles de la implementación
 * específica de las llaves.
 */
public class KeyFactory {

	/**
	 * HashMap para almacenar las llaves
	 */
	protected HashMap keys = null;
	
	protected CTLogger category = null;
	
	/**
	 * Constructor predeterminado
	 *
	 */
	public KeyFactory() {
		
		// The logger is assigned before load() so the registry never runs without it.
		this.category = LoggingManager.getLogger(getClass()); 
		
		this.keys = new HashMap(); 
		
		this.load();
	}

	/**
	 * Carga las llaves
	 *
	 */
	private void load() {
		
		// Each entry is a prototype; instantiate() hands out fresh copies and never the stored
		// object.
		this.keys.put(KeyIdentity.FOREIGN_ID,  new ForeignKey());
		this.keys.put(KeyIdentity.NULL_ID,     new NullKey());
		this.keys.put(KeyIdentity.PRIMARY_ID,  new PrimaryKey());
		this.keys.put(KeyIdentity.UNIQUE_ID,   new UniqueKey());	
	}
	
	/**
	 * Devuelve una instancia de la llave especificada por el identificador.
	 * @param identifier	el identificador global de la llave.
	 * @return 				una nueva instancia de una llave implementada.
	 */
	public Key instantiate(String identifier) {
		
		// Lookup is exact and case-sensitive on the KeyIdentity identifiers.
		Key key = (Key)this.keys.get(identifier);
		
		// An unknown or null identifier throws instead of returning null.
		if (key == null)
			throw new IllegalArgumentException();
		
		return key.newInstance();
	}
}
