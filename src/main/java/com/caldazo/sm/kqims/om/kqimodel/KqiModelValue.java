/*
 * Declares the value side of a KQI model entity as a set of property accessors. Most getters
 * declare OMIllegalStateException, and most setters also declare OMIllegalArgumentException.
 * Several properties have two forms: a plain String, Integer or Boolean getter and setter, and an
 * extract/store pair that returns or takes a typed support object. Examples of those objects are
 * KqiOperatorTypes, KqiUnitTypes, ResourceTypeKey, CombinedComputation, TagList and RollupFormula.
 * Because the interface extends Externalizable, every implementation must also supply
 * writeExternal and readExternal.
 */
package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.kqims.om.kqimodel.support.TagList;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;

import java.io.Externalizable;
import java.util.List;

public abstract interface KqiModelValue
  extends EntityValue, Provisionable, Externalizable
{
  /**
   * Turns a String into an EntityKey. Its only declared failure is OMIllegalStateException, the
   * type KqiModelKey.unmarshal throws when a string lacks two '?' separators.
   */
  public abstract EntityKey extractEntityKey(String paramString)
    throws OMIllegalStateException;

  public abstract String getModelName();
  public abstract void setModelName(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract void setCategory(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract String getCategory()
    throws OMIllegalStateException;
  public abstract String getLabel()
    throws OMIllegalStateException;
  public abstract void setLabel(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract String getDescription()
    throws OMIllegalStateException;
  public abstract void setDescription(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  /**
   * Aggregate, contractable, combinable and kpi each have both an is form and a get form. Both
   * return the Boolean wrapper, so a caller that unboxes the result must handle null.
   */
  public abstract Boolean getAggregate()
    throws OMIllegalStateException;
  public abstract Boolean isAggregate()
    throws OMIllegalStateException;
  public abstract void setAggregate(Boolean paramBoolean)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract Integer getWarningLevel()
    throws OMIllegalStateException;
  public abstract void setWarningLevel(Integer paramInteger)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract Integer getOperator()
    throws OMIllegalStateException;
  public abstract void setOperator(Integer paramInteger)
    throws OMIllegalArgumentException, OMIllegalStateException;
  /**
   * The typed operator accessors declare no exceptions, unlike getOperator and setOperator.
   */
  public abstract KqiOperatorTypes extractOperator();
  public abstract void storeOperator(KqiOperatorTypes paramKqiOperatorTypes);
  public abstract Double getViolationThreshold()
    throws OMIllegalStateException;
  public abstract void setViolationThreshold(Double paramDouble)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract String getResourceType()
    throws OMIllegalStateException;
  public abstract void setResourceType(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  /**
   * The resource type can be reached three ways: getResourceType, the _FK accessors, and the
   * ResourceTypeKey extract/store pair. The breakdown resource type further down has the same
   * three forms.
   */
  public abstract String getResourceType_FK()
    throws OMIllegalStateException;
  public abstract void setResourceType_FK(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract ResourceTypeKey extractResourceTypeKey();
  public abstract void storeResourceTypeKey(ResourceTypeKey paramResourceTypeKey);
  public abstract KqiUnitTypes extractUnit();
  public abstract void storeUnit(KqiUnitTypes paramKqiUnitTypes);
  /**
   * The unit is exposed as an Integer here and as KqiUnitTypes through extractUnit and storeUnit.
   * getWeightUnit and setWeightUnit form a separate Integer property.
   */
  public abstract Integer getUnit()
    throws OMIllegalStateException;
  public abstract Integer getWeightUnit() throws OMIllegalStateException;
  public abstract void setWeightUnit(Integer unit) throws OMIllegalStateException, OMIllegalArgumentException;
  public abstract void setUnit(Integer paramInteger)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract Boolean isContractable()
    throws OMIllegalStateException;
  public abstract Boolean getContractable()
    throws OMIllegalStateException;
  public abstract void setContractable(Boolean paramBoolean)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract Boolean isCombinable()
    throws OMIllegalStateException;
  public abstract Boolean getCombinable()
    throws OMIllegalStateException;
  public abstract void setCombinable(Boolean paramBoolean)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract String getViolationText()
    throws OMIllegalStateException;
  public abstract void setViolationText(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract String getComputation()
    throws OMIllegalStateException;
  public abstract void setComputation(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract CombinedComputation extractComputation()
    throws OMIllegalStateException;
  /**
   * Of all the store methods, only this one and storeInstantiationTags declare exceptions that can
   * reject their argument.
   */
  public abstract void storeComputation(CombinedComputation paramCombinedComputation)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract Integer getTimeout()
    throws OMIllegalStateException;
  public abstract void setTimeout(Integer i)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract Integer getWindowSize()
    throws OMIllegalStateException;
  public abstract void setWindowSize(Integer i)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract Integer getWindowType()
    throws OMIllegalStateException;
  public abstract void setWindowType(Integer i)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract Boolean isKpi()
    throws OMIllegalStateException;
  public abstract void setKpi(Boolean v)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract Boolean getKpi()
    throws OMIllegalStateException;
  /**
   * These declare no exceptions, like the same pair on KqiModelKey, where a null name is ignored.
   */
  public abstract String getUserName();
  public abstract void setUserName(String paramString);
  public abstract String getTagList()
    throws OMIllegalStateException;
  /**
   * Takes a raw List, and extractInstantiationTags returns one, so the element type is not checked
   * at compile time.
   */
  public abstract void storeInstantiationTags(List paramList)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract List extractInstantiationTags()
    throws OMIllegalStateException;
  public abstract void setTagList(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract TagList extractTagList();
  public abstract void storeTagList(TagList paramTagList);
  public abstract String getBreakdownName()
    throws OMIllegalStateException;
  public abstract void setBreakdownName(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract String getBreakdownRT()
    throws OMIllegalStateException;
  public abstract void setBreakdownRT(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract ResourceTypeKey extractBreakdownRTKey();
  public abstract void storeBreakdownRTKey(ResourceTypeKey paramResourceTypeKey);
  public abstract String getBreakdownRT_FK()
    throws OMIllegalStateException;
  public abstract void setBreakdownRT_FK(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract String getTemplateModelName()
    throws OMIllegalStateException;
  public abstract void setTemplateModelName(String paramString)
    throws OMIllegalArgumentException, OMIllegalStateException;
  /**
   * Has no setter in this interface. Like most of the rollup accessors below, it declares no
   * exceptions.
   */
  public abstract String getPackageName();
  /**
   * The rollup level of a rolled-up model, <tt>null</tt> for a model on the base level; the rollup
   * computation has a String form and a RollupFormula form through extract and store.
   */
  public abstract Integer getRollupId();
  public abstract void setRollupId(Integer rollupId);
  public abstract String getRollupComputation();
  /**
   * The only rollup accessor that declares exceptions; storeRollupComputation, which takes the
   * RollupFormula form, declares none.
   */
  public abstract void setRollupComputation(String rollupComputation)
    throws OMIllegalArgumentException, OMIllegalStateException;
  public abstract RollupFormula extractRollupComputation();
  public abstract void storeRollupComputation(RollupFormula rollupFormula);
}
