/*
 * Stores indicator classes in a HashMap keyed by their exact name, so lookups are case sensitive
 * and a second class with an already registered name is refused with RegistrationException.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p><code>IndicatorClasses</code> stores and lists
 * indicator classes by name.</p>
 */
public class IndicatorClasses {

    private final Map indicatorClasses;

    public IndicatorClasses() {
		    indicatorClasses = new HashMap();
    }


    /**
     * Never returns false; a duplicate name throws instead and leaves the first class in place.
     */
    public boolean addIndicatorClass(IndicatorClass indicatorClass)
                    throws RegistrationException {

      String name = indicatorClass.getName();
      if (indicatorClasses.containsKey(name)) {
          throw new RegistrationException(
            "Model with name " + name +
            " already registered");
      }

      indicatorClasses.put(name, indicatorClass);
      return true;
    }

    public IndicatorClass getIndicatorClass(String name) {
      IndicatorClass indicatorClass =
         (IndicatorClass) indicatorClasses.get(name);
        return indicatorClass;
    }

    public Collection getIndicatorClasses() {
       // Returns the live values view, which reflects later additions; IndicatorClassManager
       // copies it into a new set before handing it out.
       return indicatorClasses.values();
    }

  public void clear() {
      indicatorClasses.clear();
  }

    public String toString() {
        final Set set = indicatorClasses.keySet();
        return set.toString();
    }

}
