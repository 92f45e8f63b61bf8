/*
 * Keeps a sorted, duplicate-free set of model names in a TreeSet, so adding or checking a null
 * name throws.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

import java.util.Set;
import java.util.TreeSet;

public final class 
ModelNameSet
{  
   private Set set;
   
   public
   ModelNameSet()
   {
      set = new TreeSet();
   }
   
   public void
   add(String model)
   {
      set.add(model);
   }
   
   public void
   remove(String model)
   {
      set.remove(model);
   }
   
   public boolean
   contains(String model)
   {
      return set.contains(model);
   }
}
