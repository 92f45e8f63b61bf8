package com.caldazo.sm.rm.persist;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.lightweight.container.LightContainer;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.Contents;

import java.util.ArrayList;
import java.util.List;

/**
 * OMContainer is an extension of the corresponding Light-Weight Persist Container
 * This container return a list of persistent instances.
 */
public class LightOMContainer extends LightContainer{

  /**
   *Find all persistent entries according to the criteria.
   *@param type - The persistent type
   *@param contents - The set of contents to be considered
   *@return A List of persistent instances.
   */
  public List find(String type, Contents contents)throws PersistenceException {
    // Null contents is rejected; empty contents gives an empty list.
    if(contents == null)
      throw new PersistenceException();
    List persistents = new ArrayList();
    Persistent persistent = null;
    Content content = null;

    int size = contents.size();
    for(int i=0;i<size;i++) {
      content = contents.get(i);
      // Each content is restored through the inherited factory and bound to this container, so
      // later saves go through it.
      persistent = super.factory.restore(type,content);
      persistent.setContainer(this);
      persistents.add(persistent);
    }
    return persistents;
  }

}
