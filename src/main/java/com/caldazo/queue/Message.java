package com.caldazo.queue;

/**
 * Structure de communication basique.
 * 
 *
 */
public class Message implements Cloneable{

    /**
     * Methode clonage du message
     * 
     *
     * @return
     */
    public Object clone() throws CloneNotSupportedException {
    	// super.clone is a shallow copy; fields of subclasses are shared between the original and
    	// its clones.
    	Object clone = null;
        try {
        	clone = super.clone();
        } catch (CloneNotSupportedException e) {
            //  Impossible
        }
        return clone;
    }
}
