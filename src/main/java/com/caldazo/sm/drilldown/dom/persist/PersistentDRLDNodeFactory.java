/*
 * Gives the persistence layer a new, empty PersistentDRLDNode on each call; the drill-down node
 * descriptor uses it as its persistent factory.
 */
package com.caldazo.sm.drilldown.dom.persist;

import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;

public class PersistentDRLDNodeFactory extends GenericPersistentFactory {
	
	public PersistentDRLDNodeFactory() {
	}
	
    public Persistent getNewPersistent() 
    throws PersistenceException 
    {
        return new PersistentDRLDNode();
    }

}
