package com.caldazo.sm.shared.interfaces.kqi;

import java.util.Set;

/**
 * Lists all KQI classes as a raw Set, or finds one by name.
 */
public interface KQIClassLookup {
   /**
    * KQI classes.
    *
    * @return KQI classes.
    */
   Set getKQIClasses();

   /**
    * KQI class by name.
    *
    * @param kqiClassName KQI class name.
    *
    * @return KQI class.
    */
   KQIClass getKQIClass(String kqiClassName);
}
