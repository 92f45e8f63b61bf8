package com.caldazo.db.jdbc.key;

/** 
 * Representa a una llave foránea. 
 */
public class ForeignKey extends Key {
	
	protected String foreignOwner = null;
	
	protected String foreignField = null;
	
	/**
	 * Constructor predeterminado.
	 *
	 */
	public ForeignKey() {
		// Identifier "foreign", type FOREIGN_TYPE (2).
		super(KeyIdentity.FOREIGN_ID, KeyIdentity.FOREIGN_TYPE);
	}

	/**
	 * Devuelve el nombre del esquema foráneo.
	 * @return	el nombre del esquema foráneo.	
	 */
	public String getForeignOwner() {
		return foreignOwner;
	}
	
	/**
	 * Devuelve el nombre del campo foráneo.
	 * @return el nombre del campo foráneo
	 */
	public String getForeignField() {
		return foreignField;
	}
	
	/**
	 * Establece el nombre del esquema foráneo.
	 * @param owner	el nombre del esquema foráneo.
	 */
	public void setForeignOwner(String owner) {
		foreignOwner = owner;
	}
	
	/**
	 * Establece el nombre del campo foráneo.
	 * @param field	el nombre del campo foráneo.
	 */
	public void setForeignField(String field) {
		foreignField = field;
	}
	
	/**
	 * The new instance has no owner or field set; nothing is copied from this one.
	 */
	public Key newInstance() {
		return new ForeignKey();
	}
}
