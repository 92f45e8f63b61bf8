/*
 * Serves as a throwaway key for finding the live indicator class in a map keyed by indicator
 * classes, using only a model name and a rollup level id. Every other IndicatorClass getter
 * returns null, zero or false.
 */
package com.caldazo.sm.sqm.batch.time;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.shared.enums.InstantiationMethod;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;

import java.util.Set;

public class ICLookup implements IndicatorClass {
	
    private final String name;
    private final int id;
	
	public ICLookup(String name, int levelId) {
		super();
		this.name = name;
		this.id = levelId;
	}

	public Tags getTags() {
		return null;
	}
	
	public String getAttributeList() {
		return null;
	}
	
	public DataSourceType getDataSourceType() {
		return null;
	}

	public String getDefaultIndicatorValue() {
		return null;
	}

	public InstantiationMethod getInstantiationMethod() {
		return null;
	}

	public long getLagTime() {
		return 0;
	}

	public Object getModelPKUID() {
		return null;
	}

	public int getNumPeriodsToCache() {
		return 0;
	}

	public ResourceType getResourceType() {
		return null;
	}

	public RollupLevel getRollupLevel() {
		return null;
	}

	public String getSnapshotTable() {
		return null;
	}

	public Set getSubordinateClasses() {
		return null;
	}

	public Integer getUnit() {
		return null;
	}

	public boolean isCompatible(Resource resource) {
		return false;
	}

	public boolean isPersisted() {
		return false;
	}

	public boolean isPromoted() {
		return false;
	}

	public String getName() {
		return this.name;
	}
		
	@Override
	public int hashCode() {
		 // A HashMap lookup with this key only reaches a stored class whose hashCode follows the
		 // same formula. For example, name "A" (hash 65) at level 2 gives 65 * 31 + 2 = 2017.
		 return this.name.hashCode() * 31 + this.id;
	}
	
	@Override
	public boolean equals(Object obj) {
		// HashMap.get calls equals on the lookup key with the stored key as the argument, so the
		// stored class supplies the name and rollup level id being compared. An argument that is
		// not an IndicatorClass raises ClassCastException.
		IndicatorClass that = (IndicatorClass) obj;
		return this.name.equals(that.getName()) && this.id == that.getRollupLevel().getId();
	}

	public Double getDefaultValue() {
		return null;
	}
}
