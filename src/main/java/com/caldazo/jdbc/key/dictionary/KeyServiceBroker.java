package com.caldazo.jdbc.key.dictionary;

/** Acts as the only key broker used by the clients.
 */
public class KeyServiceBroker implements KeyService{

   /** The reference to self */
    private static KeyServiceBroker broker = null;

    /** The only key manager.*/
    protected KeyManager manager = null;
	
	
    /** Create a new instance and initialises
     * to be consistent with the key service broker.
     * @throws KeyException a key exception.
     */
    private KeyServiceBroker() throws KeyException{
	this.manager = new KeyManager();
    }
	
	
    /** Retrieves the broker to the key factory.
     * @return the broker to the key factory.
     * @throws KeyException a key exception.
     */
    public static KeyServiceBroker getKeyServiceBroker() throws KeyException{
	// The lazy creation is not synchronized, so concurrent first calls can build more than one
	// broker.
	if ( broker == null){
            broker = new KeyServiceBroker();
	}
	return broker;
    }
	
	
    /** Retrieves the key associated with an identifier.
     * @param identifier the identifier of the key to retrieve.
     * Must not be null.
     * @return the associated key.It can be null.
     * @throws KeyException a key exception.
     */
    public synchronized Key lookup( String identifier) throws KeyException{
	// Synchronized on the broker, so all lookups and instantiations through it run one at a time.
	return this.manager.lookup( identifier);
    }
	
	
    /** Retrieves a ready to be used key associated
     * with the key identifier.
     * @param identifier the identifier of the key.
     * Must not be null.
     * @param key the information needed to initialise
     * the key.
     * Must not be null.
     * @return the ready to be used key.
     * @throws KeyException a key exception.
     */
    public synchronized Key instantiate( String identifier, KeyData key) throws KeyException{
	return this.manager.instantiate( identifier, key);
    }
}
