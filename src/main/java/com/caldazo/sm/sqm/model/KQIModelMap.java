/*
 * Holds one KqiModelValue per model name in a static map shared by all callers, with every access
 * locked on that map.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;

import java.util.HashMap;

public class KQIModelMap {

   private static final HashMap<String, KqiModelValue> map = new HashMap<String, KqiModelValue>();

   /**
    * A later set with the same model name replaces the earlier entry.
    */
   public static void set(KqiModelValue m) {
      synchronized(map) {
         map.put(m.getModelName(), m);
      }
   }

   public static KqiModelValue get(String n) {
      synchronized(map) {
         return map.get(n);
      }
   }

   public static KqiModelValue remove(String n) {
      synchronized(map) {
         return map.remove(n);
      }
   }
}
