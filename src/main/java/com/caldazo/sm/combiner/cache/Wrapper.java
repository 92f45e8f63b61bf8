/*
 * Names an entity, both by wrapper name and by entity key.
 */
package com.caldazo.sm.combiner.cache;

import com.caldazo.om.common.EntityKey;

public interface Wrapper {
   public String getWrapperName();
   public EntityKey getEntityKey();

   

}
