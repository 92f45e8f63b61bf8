package com.caldazo.jdbc.key.dictionary;

/** The Key class specifies the way the key fields 
 * are managed in a provider independent approach.
 */
public abstract class Key{

    /** The key identifier.*/
    protected String identifier = null;
	
    /** The key type.*/
    protected int type = -1;
	
	
	
    /** Create a new instance and initialises
     * to be consistent with the key class.
     * @param identifier the identifier of the key.
     * @param type the type of the key.
     */
    public Key( String identifier, int type){
        // No checks here; a null identifier is rejected later when the key is added to Keys.
        this.identifier = identifier;
        this.type = type;
    }
	
	
    /** Returns the type of the key.
     * @return the type of the key.
     */
    public int getKeyType(){
        return this.type;
    }
	
	
    /** Returns the identifier of the key.
     * @return the identifier of the key.
     */
    public String getKeyIdentifier(){
        return this.identifier;
    }
	
	
    /**
     * Returns a new instance of the key.
     * @return a new instance of the key.
     * @throws KeyException a key helper exception.
     */
    abstract public Key newInstance() throws KeyException;
	
	
    /**
     * Returns the name of the initialiser class
     * associated with the key.
     * @return the name of the initialiser class
     * associated with the key.
     */
    abstract public String getKeyInitialiserName();
	
	
    /**
     * Returns the key data to be used
     * by the key initialiser.
     * @return the key data to be used
     * by the key initialiser.
     */
    abstract public KeyData getKeyData();
}
