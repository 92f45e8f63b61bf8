package com.caldazo.sm.shared.interfaces;

/**
 * This interface must be defined by all objects which have a name which uniquely identifies them
 */
public interface NamedObject
{
    /**
     * Returns the String representation of this name object (which is the same as its name)
     *
     * @return The name
     */
    public String toString();
    
    /**
     * Returns the name of this named object (which is the same as the String representation)
     *
     * @return The name
     */
    public String getName();

    /**
     * Compares two named objects for equality
     *
     * @param other The other name object
     * @return true if its the same object, or object type and name is equal, else false
     */
    public boolean equals(Object other);
}
