/*
 * Checks that an indicator class has the attributes registration needs. It throws
 * RegistrationException for the first missing one, in the order name, table, resource type,
 * instantiation method and data source type.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;

public class IndicatorClassValidator {

  public void validate(IndicatorClass indicatorClass)
			   throws RegistrationException {

		if (indicatorClass.getName() == null) {
			throw new RegistrationException(
					"Name not set");
		}

		// Only persisted classes need a snapshot table; a class with persisted set to false passes
		// without one.
		if (indicatorClass.isPersisted() &&
			indicatorClass.getSnapshotTable() == null) {
			throw new RegistrationException(
					"Table not set for persistent model");	
		}

		if (indicatorClass.getResourceType() == null) {
			throw new RegistrationException(
					"ResourceType not set");	
		}

		if (indicatorClass.getInstantiationMethod() == null) {
			throw new RegistrationException(
					"Instantiation method not set");	
		}

		if (indicatorClass.getDataSourceType() == null) {
			throw new RegistrationException(
					"Data source type not set");	
		}
  }

}
