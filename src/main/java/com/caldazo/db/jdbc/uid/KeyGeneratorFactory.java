package com.caldazo.db.jdbc.uid;

/**
 * Supplies key generators by name; getFactoryID identifies the factory itself.
 */
public interface KeyGeneratorFactory 
{
    /** 
     * Return the factory identification.
     * @return the factory identification.     
     */    
    String getFactoryID();
    
    /** 
     * Return the key generator @see com.caldazo.db.jdbc.uid.KeyGenerator.
     * @param name the name of the generator.
     * @return the generator.
     */
    KeyGenerator getKeyGenerator(String name);
}
