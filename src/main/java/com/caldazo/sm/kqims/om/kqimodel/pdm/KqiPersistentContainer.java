package com.caldazo.sm.kqims.om.kqimodel.pdm;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.container.PersistentContainer;
import com.caldazo.persist.spi.Persistent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Container that can fetch many persistents by their UIDs in one call.
 */
public class KqiPersistentContainer extends PersistentContainer {
    	
    /**
     * Find Persistents in the Container with the given UIDs.
     *
     * @param pkuids List  the list of uids.
     * 
     * @return Collection the collection of found persistents.
     *
     * @throws PersistenceException Indicates a problem occurred during the operation.
     */
	public Collection findByPKUIDs(List pkuids)throws PersistenceException {
		if (pkuids == null) {
      		throw new PersistenceException("The list of data keys is null.");
      	}
      	Collection vList = null;
  		// Holding the map's lock keeps the lookups consistent with concurrent changes to the
  		// container.
  		synchronized(persistents) {
	  		vList = new ArrayList();
	  		Persistent tmpPersistent = null;
	  		Object pkuid = null;
	  		int sSize = pkuids.size();
      		for(int i = 0; i < sSize; i++) {
      			pkuid = pkuids.get(i);
      			tmpPersistent = (Persistent)persistents.lookup(pkuid);
      			// UIDs with no entry are skipped, so the result may be shorter than the input;
      			// duplicate UIDs give duplicate entries.
      			if (tmpPersistent != null) {
      				vList.add(tmpPersistent);
      			} 
      		}
  		}
  		return vList;
  	}

}
