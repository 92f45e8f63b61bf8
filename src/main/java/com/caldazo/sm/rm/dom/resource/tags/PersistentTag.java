/*
 * Persistent tag entity whose content is the data held in its inherited state.
 */
package com.caldazo.sm.rm.dom.resource.tags;

import com.caldazo.persist.util.Content;
import com.caldazo.sm.rm.persist.GenericEntityPersistent;

/**
 *
 * Implementation of Tag of a resource.
 *
 **/

public class PersistentTag extends GenericEntityPersistent {

  public Content getContent() {
    return super.state.getData();
  }

}
