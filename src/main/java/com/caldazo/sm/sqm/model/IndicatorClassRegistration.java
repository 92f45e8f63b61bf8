package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorClassLookup;
import com.caldazo.sm.shared.interfaces.kpi.KPIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;

/**
 * <p><code>IndicatorClassRegistration</code> provides a means to update the
 * system with new indicator classes.</p>
 */

public interface IndicatorClassRegistration
			   extends IndicatorClassLookup
{

  /**
   * Throws RegistrationException when the class is incomplete or its name is already registered.
   */
  void registerKQIClass(KQIClass kqiClass)
			 throws RegistrationException;

  void registerKPIClass(KPIClass kpiClass)
			 throws RegistrationException;

}
