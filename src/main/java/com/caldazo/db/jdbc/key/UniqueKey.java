package com.caldazo.db.jdbc.key;

import java.util.ArrayList;
import java.util.List;

/** 
 * Representa a una llave única con su lista de grados.
 */
public class UniqueKey extends Key {

	/**
	 * Holds Integer degrees, as DegreeDependency.add casts them.
	 */
	protected List degrees = null;
	
	public UniqueKey() {
		
		super(KeyIdentity.UNIQUE_ID, KeyIdentity.UNIQUE_TYPE);
		
		this.degrees = new ArrayList();
	}
	
	public List getKeyDegrees() {

		return this.degrees;
	}

	/**
	 * Stores the given list itself, so later changes by the caller show here.
	 */
	public void setKeyDegrees(List degrees) {

		this.degrees = degrees;
	}
	
	/**
	 * The new instance starts with an empty degree list.
	 */
	public Key newInstance() {
		
		return new UniqueKey();
	}
}
