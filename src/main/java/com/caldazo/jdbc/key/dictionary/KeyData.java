package com.caldazo.jdbc.key.dictionary;

/** This interface declares the methods that a key data
 * needs to implement.
 */
public interface KeyData{

    /** Empty all attributes. */
    public void clear();
	
	
    /** Retrieves the name of the foreign owner
	 * @return the name of the foreign owner.
	 */
    public String getForeignOwner();
	
	
    /** Retrieves the name of the foreign field
     * @return the name of the foreign field.
     */
    public String getForeignField();
	
	
    /** Retrieves the degree of uniqueness
	 * @return the degree of uniqueness.
	 */
    public KeyUniqueDegrees getKeyDegrees();
}
