/*
 * Declares the accessors a simple KQI model value adds to KqiModelValue, mostly as get/set pairs
 * over plain String, Boolean and Integer values. Data source type, persistence info and
 * instantiation method each also have an extract/store pair that exchanges a typed object instead
 * of the string form. Most getters declare OMIllegalStateException and most setters also
 * OMIllegalArgumentException, so callers must handle both.
 */
package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.common.interfaces.DataSourceType;
import com.caldazo.sm.kqims.om.kqimodel.support.InstantiationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;

public interface SimpleKqiModelValue extends KqiModelValue  {

    public String getInputs() throws OMIllegalStateException;

    public void setInputs(String inputs) throws OMIllegalArgumentException,
            OMIllegalStateException;
    
    /**
     * Unlike the other getters this declares no checked exception, although its setter declares
     * both.
     */
    public String getResolvedAliases(); 
    
    public void setResolvedAliases(String resolvedAliases) throws OMIllegalArgumentException,
                OMIllegalStateException;

    public String getFormulaName() throws OMIllegalStateException;

    public void setFormulaName(String formulaName)
            throws OMIllegalArgumentException, OMIllegalStateException;

    public String getDataSourceType() throws OMIllegalStateException;

    public void setDataSourceType(String datasourcetype)
            throws OMIllegalArgumentException, OMIllegalStateException;
    
    /**
     * Typed counterpart of the string data source type accessors; unlike them it declares no
     * checked exception.
     */
    public DataSourceType extractDataSourceType();

    public void storeDataSourceType(DataSourceType datasourcetype);

    /**
     * Both isPromoted and getPromoted return a Boolean wrapper rather than a primitive, so
     * auto-unboxing a null result would throw NullPointerException.
     */
    public Boolean isPromoted() throws OMIllegalStateException;
    
    public Boolean getPromoted() throws OMIllegalStateException;

    public void setPromoted(Boolean satisfied)
            throws OMIllegalArgumentException, OMIllegalStateException;

    public Integer getTimeSliceOffSet() throws OMIllegalStateException;

    public void setTimeSliceOffSet(Integer timeSliceOffSet)
            throws OMIllegalArgumentException, OMIllegalStateException;

    public String getPersistenceInfo() throws OMIllegalStateException;
    
    public void setPersistenceInfo(String persistencedata)
            throws OMIllegalArgumentException, OMIllegalStateException;

    /**
     * Typed counterpart of getPersistenceInfo and setPersistenceInfo; unlike the other typed
     * pairs, these two declare the state and argument exceptions.
     */
    public PersistenceInfo extractPersistenceInfo()
            throws OMIllegalStateException;

    public void storePersistenceInfo(PersistenceInfo persistenceInfo)
            throws OMIllegalArgumentException, OMIllegalStateException;

    public String getInstantiationMethod() throws OMIllegalStateException;
    
    public void setInstantiationMethod(String instantiationMethod)
            throws OMIllegalArgumentException, OMIllegalStateException;


    public InstantiationMethod extractInstantiationMethod();

    public void storeInstantiationMethod(InstantiationMethod instantiationMethod);
}
