/*
 * Validation runs in three stages. First come the common indicator checks. Next, the class must
 * have at least one input, and every input must share its data source type and resource type.
 * Last, the formula is resolved with this validator as the resolver. Every failure surfaces as a
 * RegistrationException.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.exceptions.FormulaResolvingException;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.formula.FormulaResolver;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;

import java.util.Iterator;
import java.util.Set;

/**
 * Checks that a KQIClass has the correct inputs and that its formula
 * resolves correctly.
 * @see com.caldazo.sm.shared.interfaces.formula.Formula
 */
public class KQIClassValidator extends FormulaResolver {

  private final IndicatorClassValidator indicatorClassValidator =
          new IndicatorClassValidator();

  /**
   *  Validates a KQIClass.
   *  @param kqiClass the KQIClass to be validated
   *  @throws RegistrationException when kqiClass fails validation
   */
  public void validate(final KQIClass kqiClass) throws RegistrationException {

    indicatorClassValidator.validate(kqiClass);

    Set inputs = kqiClass.getSubordinateClasses();
    // An empty set is rejected before the loop, so the type checks below always run on at least
    // one input.
    if (inputs.size() == 0) {
      throw new RegistrationException("KQI has no inputs");
    }

    DataSourceType requiredDSType = kqiClass.getDataSourceType();
    ResourceType requiredResourceType = kqiClass.getResourceType();
    Iterator iter = inputs.iterator();
    while (iter.hasNext()) {
      IndicatorClass indicatorClass = (IndicatorClass) iter.next();

      DataSourceType testDSType = indicatorClass.getDataSourceType();
      // Types are compared by reference, so a distinct but equal type object fails this check.
      if (testDSType != requiredDSType) {
        throw new RegistrationException(
                "KQIClass " + kqiClass.getName() +
                " cannot have an input from " + testDSType.getName() +
                " data sources, must be " + requiredDSType.getName());
      }
      ResourceType testResourceType = indicatorClass.getResourceType();
      if (testResourceType != requiredResourceType) {
        throw new RegistrationException(
                "KQIClass " + kqiClass.getName() +
                " cannot have an input associated with "
                + testResourceType.getName() +
                " resources, must be " + requiredResourceType.getName());
      }
    }

    // The formula is checked only after every input has passed the type checks.
    Formula formula = kqiClass.getFormula();
    if (formula == null) {
      throw new RegistrationException("Formula is null");
    }

    try {
      formula.resolve(this);
    } catch (FormulaResolvingException exception) {
      // The wrapped exception is cast to RegistrationException; any other wrapped type fails with
      // ClassCastException.
      throw (RegistrationException) exception.getWrappedException();
    }
  }
}
