/*
 * Holds the attributes shared by indicator classes: name, resource type, instantiation method,
 * data source type, snapshot table, tags, breakdown resource and the set of subordinate input
 * classes. The setters for the attributes that the registration validator later requires reject
 * null. Identity rests on the name alone: equals compares names ignoring case and hashCode uses
 * the name's hash. Subclasses share the inputs set and the static logger, and clone yields a
 * shallow copy.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.enums.InstantiationMethod;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.util.TagReference;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class IndicatorClassImpl
           implements IndicatorClass, Cloneable
{

  /**
   * Subordinate input classes. The field is final, so setSubordinateClasses refills this same set
   * in place, and a clone shares it with its original.
   */
  protected final Set inputs = new HashSet();

  protected static final
	CTLogger category = LoggingManager.getLogger(IndicatorClassImpl.class);

  protected String name = null;
  protected String baseName = null;
  protected ResourceType resourceType = null;
  protected ResourceType breakdownResourceType = null;
  protected Resource breakdownResource = null;
  protected InstantiationMethod instantiationMethod = null;
  private String defaultValue = null;
  private int hmdlTypeCode = 0;
  private Integer unit;
  private Object pkuid;
  protected boolean promoted = false;
  protected DataSourceType dataSourceType = null;
  /**
   * Defaults to true, which makes the validator demand a snapshot table unless this is switched
   * off.
   */
  private boolean persisted = true;
  private Tags tags = null;
  private String table = null;
  private String additionalAttributesList = null;
  private int numPeriodsToCache = 0;

  public String getName() {
	 return name;
  }

  public void setName(String name) {
	 if (name == null) {
		throw new IllegalArgumentException(
				 "Name is null");
	 }
	 this.name = name;
  }

  public boolean isPromoted() {
	 return promoted;
  }

  public void setPromoted(boolean promoted) {
	 this.promoted = promoted;
  }

  public String getSnapshotTable() {
	 return table;
  }

  public void setSnapshotTable(String table) {
	 if (table == null) {
		throw new IllegalArgumentException(
				 "Table is null");
	 }
	 this.table = table;
  }

  public boolean isPersisted() {
	 return persisted;
  }

  public void setPersisted(boolean persisted) {
	 this.persisted = persisted;
  }

  public ResourceType getResourceType() {
	 return resourceType;
  }

  public void setResourceType(ResourceType resourceType) {
	 if (resourceType == null) {
		throw new IllegalArgumentException(
				 "ResourceType is null");
	 }
	 this.resourceType = resourceType;
  }

	public InstantiationMethod getInstantiationMethod() {
		return instantiationMethod;
	}

	public void setInstantiationMethod(
			InstantiationMethod instantiationMethod) {

		// None counts as unset and is refused together with null, so only a concrete method is
		// ever stored.
		if (instantiationMethod == null ||
			instantiationMethod == InstantiationMethod.None) {
		throw new IllegalArgumentException(
				"Invalid instantiation method");
		}
		this.instantiationMethod = instantiationMethod;
	}

  public DataSourceType getDataSourceType() {
	 return dataSourceType;
  }

  public void setDataSourceType(DataSourceType dataSourceType) {
	 if (dataSourceType == null) {
		throw new IllegalArgumentException(
				 "DataSourceType is null");
	 }
	 this.dataSourceType = dataSourceType;
  }

  /**
   * Returns a copy, so callers can change it without touching this class's inputs.
   */
  public Set getSubordinateClasses() {
	 return new HashSet(inputs);
  }

  public void setAttributeList(String attributeList){
    this.additionalAttributesList = attributeList;
  }

  public String getAttributeList(){
    return this.additionalAttributesList;
  }

  public void setNumPeriodsToCache(int num){
    this.numPeriodsToCache = num;
  }

  public int getNumPeriodsToCache(){
    return this.numPeriodsToCache;
  }

  public String toString() {
	 StringBuffer buffer = new StringBuffer();
	 buffer.append("Name=");
	 buffer.append(name);
	 buffer.append(" Persisted=");
	 buffer.append(persisted ? "True" : "False");
	 buffer.append(" Table=");
	 buffer.append(table);
	 buffer.append(" ResourceType=");
	 buffer.append(resourceType);
	 buffer.append(" InstantiationMethod=");
	 buffer.append(instantiationMethod);
	 buffer.append(" Promoted=");
	 buffer.append(promoted ? "True" : "False");
	 buffer.append(" DataSourceType=");
	 buffer.append(dataSourceType);
      buffer.append(" NumPeriodsToCache=");
     buffer.append(numPeriodsToCache);
     buffer.append(" DefaultValue=");
     buffer.append(defaultValue == null ? "null" : defaultValue);
     return buffer.toString();
  }

  public boolean equals(Object o) {
	 if (o == null || !(o instanceof IndicatorClass)) {
		return false;	
	 }
	 IndicatorClass indicatorClass = (IndicatorClass) o;
	 // Accepts any IndicatorClass implementation and matches names ignoring case, so "Foo" equals
	 // "foo".
	 return name.equalsIgnoreCase(indicatorClass.getName());
  }

  public int hashCode() {
	 // Falls back to 11 when no name has been set.
	 return (name != null) ? name.hashCode() : 11;
  }

  public String getDefaultIndicatorValue() {
	  return defaultValue;
  }

  public void setDefaultIndicatorValue(
	 String defaultValue) {
	 this.defaultValue = defaultValue;
  }

  public Tags getTags() {
	 return tags;
  }

  public void setTags(Tags tags) {
	 if (tags == null) {
		throw new IllegalArgumentException(
				 "tags are null");
	 }
	 this.tags = tags;
  }

  public void setTags(String tagList) {
	 if (tagList == null) {
		throw new IllegalArgumentException(
				 "tags are null");
	 }
	 // Parses the string into Tags through the default TagReference and stores the result through
	 // setTags(Tags), which also rejects a null result.
	 setTags(TagReference.getDefault().createTags(tagList));
  }

  public void setTags(List tagList) {
	 if (tagList == null) {
		// Unlike the String overload, a null list is ignored and the current tags are kept.
		return;
	 }
	 setTags(TagReference.getDefault().createTags(tagList));
  }

  public void setSubordinateClasses(Set newInputs) {
	 // Clears and refills the existing set rather than replacing it, so the final field and any
	 // clone that shares it stay in step.
	 inputs.clear();
	 inputs.addAll(newInputs);
  }

  public boolean isCompatible(
	 Resource resource) {
	 // A resource is compatible only when its resource type equals this class's and its Tags
	 // report compatible with this class's tags.
	 if (!resourceType.equals(resource.getResourceType())) {
		return false;
	 }

	 Tags resourceTags = resource.getTags();
	 return resourceTags.compatible(tags);
  }

  public void setBaseName(String baseName) {
	 if (baseName != null &&
		 baseName.length() == 0) {
		// An empty string is stored as null, so getBaseName returns either null or a non-empty
		// name.
		baseName = null;
	 }
	 this.baseName = baseName;
  }

  public String getBaseName() {
	 return baseName;
  }

  public void setBreakdownResource(Resource breakdownResource) {
	 // Keeps breakdownResourceType in step with the resource; passing null clears both.
	 this.breakdownResource = breakdownResource;
	 this.breakdownResourceType = ((breakdownResource == null) ? null :
					   breakdownResource.getResourceType());
  }

  public Resource getBreakdownResource() {
	 return breakdownResource;
  }

  public void setBreakdownResourceType(ResourceType breakdownResourceType) {
	 // Sets the type alone; a type with no resource is what IndicatorClassManager treats as a
	 // template class.
	 this.breakdownResourceType = breakdownResourceType;
  }

  public ResourceType getBreakdownResourceType() {
	 return breakdownResourceType;
  }

  public Object clone() {
	 try {
		// Object.clone makes a shallow copy, so the clone shares inputs, tags and the breakdown
		// resource with this object; because the class implements Cloneable, the catch is not
		// expected to run.
		return super.clone();
	 }
	 catch (CloneNotSupportedException ex) {
		throw new RuntimeException(
				 "Clone not supported: " + getName());
	 }
  }

  /**
   * Classes without a formula of their own have no non standard attributes: a fresh empty set.
   */
  public Set getNonStandardAttributes() {
	 return new HashSet();
  }

  public boolean isRegionalized() {
	 // True exactly when a breakdown resource is set, not merely a breakdown type.
	 return (breakdownResource == null) ?
			  false : true;
  }

  public long getLagTime() {
	  // Always throws here; only an overriding subclass can report a lag time.
	  throw new java.lang.UnsupportedOperationException(
		  "getLagTime() not supported in IndicatorClassImpl");
  }

  public Integer getUnit() {
	  return unit;
  }

  public void setUnit(Integer unit) {
	  this.unit = unit;
  }

  public Object getModelPKUID() {
	  return pkuid;
  }

  public void setModelPKUID(Object pkuid) {
	  this.pkuid = pkuid;
  }

  public int getHmdlTypeCode() {
	  return hmdlTypeCode;
  }

  public void setHmdlTypeCode(int hmdlTypeCode) {
	  this.hmdlTypeCode = hmdlTypeCode;
  }

}
