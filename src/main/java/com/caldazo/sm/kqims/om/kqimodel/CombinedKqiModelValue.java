package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiType;

/**
 * Each attribute is available both as a raw string (get/set) and as a typed value (extract/store).
 */
public interface CombinedKqiModelValue extends KqiModelValue {

	/**
	 * Returns the string form of the KQI type, which may be null if none was ever set.
	 */
	public String getKqiType() throws OMIllegalStateException;
	
	/**
	 * Sets the type from its string form.
	 */
	public void setKqiType(String type) throws OMIllegalArgumentException, 
					OMIllegalStateException;
	
	/**
	 * Returns the typed form of the KQI type.
	 */
	public KqiType extractKqiType();
	
	/**
	 * Sets the type from its typed form.
	 */
	public void storeKqiType(KqiType type);
	
	/**
	 * Returns the string form of the calculation method (Instant or Periodic).
	 */
	public String getCalculationMethod() throws OMIllegalStateException;
	
	public void setCalculationMethod(String calculationMethod) throws OMIllegalArgumentException,
			OMIllegalStateException;
	
	/**
	 * Returns the typed calculation method; the XML output chooses instant or periodic computation
	 * from it.
	 */
	public CalculationMethod extractCalculationMethod();
	
	public void storeCalculationMethod(CalculationMethod calculationMethod);

	/**
	 * Access periodicity unit (hour, day, ...).
	 * 
	 * @return Integer periodicity unit
	 * @throws OMIllegalStateException
	 *           if content is not initialized
	 */
	public Integer getPeriodicityUnit() throws OMIllegalStateException;

	/**
	 * Assign periodicity unit (hour, day, ...).
	 * 
	 * @param periodicityUnit
	 *          used to assign
	 * @throws OMIllegalArgumentException
	 *           if new periodicity unit is illegal
	 * @throws OMIllegalStateException
	 *           if content not initialized
	 */
	public void setPeriodicityUnit(Integer periodicityUnit) throws OMIllegalArgumentException, OMIllegalStateException;

	/**
	 * Access periodicity for windowing.
	 * 
	 * @return Integer with the windowing periodicity.
	 * @throws OMIllegalStateException
	 *           if content is not initialized
	 */
	public Integer getPeriodicity() throws OMIllegalStateException;

	/**
	 * Assign the windowing periodicity.
	 * 
	 * @param periodicity
	 *          periodicity used to assign
	 * @throws OMIllegalArgumentException
	 *           if new periodicity is illegal
	 * @throws OMIllegalStateException
	 *           if content not initialized
	 */
	public void setPeriodicity(Integer periodicity) throws OMIllegalArgumentException, OMIllegalStateException;

}
