package com.caldazo.db.jdbc.key;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;

/** 
 * Una simple implementación de una lista de llaves.
 */
public class KeyList {

	protected ArrayList keys = null;
	
	protected CTLogger category = null;
	
	/**
	 * Constructor predeterminado.
	 */
	public KeyList() {
		
		this.keys = new ArrayList();
		
		this.category = LoggingManager.getLogger(getClass());
	}
	/**
	 * Devuelve el número de llaves en la lista.
	 * @return	el número de llaves
	 */
	public int size() {
		
		return this.keys.size();
	}
	
	/**
	 * Devuelve la llave especificada por el indice.
	 * @param index	el número de índice de la llave a devolver
	 * @return	la llave recuperada del arreglo
	 */
	public Key get(int index) {
		
		// An index outside 0..size()-1 throws IndexOutOfBoundsException.
		return (Key)this.keys.get(index);
	}

	/**
	 * Agrega una llave al arreglo
	 * @param key	la llave que se agregará al arreglo
	 */
	public void add(Key key) {
		
		// Null keys are rejected; the same key may still be added more than once.
		if (key == null)
			throw new IllegalArgumentException();
		
		this.keys.add(key);
	}
	
	/**
	 * Elimina una llave del arreglo
	 * @param key	la llave especificada 
	 * @return booleano que indica si se realizó exitosamente la operación.
	 */
	public boolean remove(Key key) {
		
		// Matches by equals, which Key does not override, so only the same instance is removed,
		// and only its first occurrence.
		return this.keys.remove(key);
	}
}
