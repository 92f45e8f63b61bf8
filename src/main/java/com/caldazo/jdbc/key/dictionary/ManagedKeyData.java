package com.caldazo.jdbc.key.dictionary;

import com.caldazo.jdbc.key.simple.Foreign;
import com.caldazo.jdbc.key.simple.Unique;

/** This is the concrete implementation of the KeyData
 * interface and can be used by any kind of key services.
 */
public class ManagedKeyData implements KeyData, Foreign, Unique{
	
    /** The name of the foreign owner.*/
    protected String foreignOwner = null;
	
	
    /** The name of the foreign field.*/
    protected String foreignField = null;
	
	
    /** The degree of uniqueness.*/
    protected KeyUniqueDegrees degrees = null;
	
	
    /**
     * Create a new instance and initialises
     * to be consistent with the key data.
     */
    public ManagedKeyData(){
        super();
    }
	
	
    /** Empty all attributes. */
    public void clear(){
	this.foreignOwner = null;
	this.foreignField = null;
	// After clear, getKeyDegrees returns null, which DegreeDependency.add does not guard against.
	this.degrees = null;
    }
	
	
    /** Retrieves the name of the foreign owner
     * @return the name of the foreign owner.
     */
    public String getForeignOwner(){
	return this.foreignOwner;
    }
	
	
    /** Set the name of the foreign owner
     * @param foreignOwner the name of the foreign owner.
     * Must not be null.
     */
    public void setForeignOwner( String foreignOwner){
	this.foreignOwner = foreignOwner;
    }
	
	
    /** Retrieves the name of the foreign field
     * @return the name of the foreign field.
     */
    public String getForeignField(){
	return this.foreignField;
    }
	
	
    /** Set the name of the foreign field
     * @param foreignField the name of the foreign field.
     * Must not be null.
     */
    public void setForeignField( String foreignField){
	this.foreignField = foreignField;
    }
	
	
    /** Retrieves the degree of uniqueness
     * @return the degree of uniqueness.
     */
    public KeyUniqueDegrees getKeyDegrees(){
	return this.degrees;
    }
	
	
    /** Set the degree of uniqueness
     * @param degrees the degree of uniqueness.
     * Must not be null.
     */
    public void setKeyDegrees( KeyUniqueDegrees degrees){
	// Stores the given list itself, so later changes to it are seen through this data.
	this.degrees = degrees;
    }
}
