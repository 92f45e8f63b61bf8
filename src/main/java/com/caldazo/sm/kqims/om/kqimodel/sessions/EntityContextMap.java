/*
 * Indexes entity contexts by their trimmed, lower-cased name, so lookups ignore case and
 * surrounding spaces. Adding a context whose key matches an existing one replaces it.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EntityContextMap
{
   private Map map = new HashMap();
   
   public EntityContext getContext(String entityType)
   {
      return (EntityContext)map.get(entityType.trim().toLowerCase());
   }

   public void addContext(EntityContext ctx)
   {
      map.put(ctx.getName().trim().toLowerCase(),ctx);
   }
   
   public Iterator iterator()
   {
      return map.values().iterator();
   }
   
   public void clear()
   {
      map.clear();
   }
}
