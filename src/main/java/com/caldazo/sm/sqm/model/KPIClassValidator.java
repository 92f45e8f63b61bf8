/*
 * Validates a KPI class by handing it to an IndicatorClassValidator; no KPI-specific rule is
 * added.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.kpi.KPIClass;

public class KPIClassValidator {

  private final IndicatorClassValidator indicatorClassValidator =
          new IndicatorClassValidator();

  public void validate(final KPIClass kpiClass)
          throws RegistrationException {

    indicatorClassValidator.validate(kpiClass);
  }
}
