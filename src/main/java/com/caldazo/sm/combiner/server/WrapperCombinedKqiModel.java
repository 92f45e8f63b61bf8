/*
 * Turns a combined KQI model value into the form the combiner works with. The constructor checks
 * the required fields and resolves the resource type and optional breakdown resource through
 * ResourceManagerFacade and CombinerServer. It builds a CombinerFormula from the model's
 * computation and records each constituent's temporal and resource aggregation algorithm by model
 * name. Lag time and constituent resource types are worked out lazily, by looking up the
 * constituent first through ModelLagTimeMapper and then among the cached combined models. Many
 * KQIClass methods throw UnsupportedOperationException, and equality and hashing use only the
 * model name.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.combiner.cache.Wrapper;
import com.caldazo.sm.combiner.computation.CombinerFormula;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiModelSupportConsts;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiType;
import com.caldazo.sm.kqims.om.kqimodel.support.TagList;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.shared.enums.InstantiationMethod;
import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResource;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;
import com.caldazo.sm.sqm.util.TagReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WrapperCombinedKqiModel 
	implements CombinerConsts, KqiModelSupportConsts, KQIClass, Wrapper {

	/**
	 * getSnapshotTable returns this one table name for every instance.
	 */
	private final static String COMBINER_SNAPSHOT_TABLE = "CombinedSnapshots";
	private final static CTLogger category = LoggingManager.getLogger(
	                                                 WrapperCombinedKqiModel.class);

	protected EntityKey entityKey = null;
	protected String modelName = null; 
	protected TagList tagList = null;
	protected List instantiationTags = null;
	protected Tags tags = null;
	private final ResourceType resourceType;
	private final ResourceType breakdownResourceType;
	private final Resource breakdownResource;
	protected Integer periodicity = null;
	protected Long timeout = null;
	protected Integer periodicityUnit = null;

	private Integer windowType = null;
	private Integer windowSizeInPeriods = null;
	private final String[] constituentModelNames;
	/**
	 * Keyed by constituent model name and filled once in the constructor; a name that repeats
	 * among the parameters overwrites its earlier entry.
	 */
	private final Map temporalAggregationAlgorithms = new HashMap();
	private final Map resourceAggregationAlgorithms = new HashMap();
	/**
	 * Cache for getResourceType(String). It stores whatever type the constituent model reports, so
	 * containsKey lets later calls skip the mapper and data cache lookups.
	 */
	private final Map constituentTypes = new HashMap();
	private CombinerFormula formula = null;
	/**
	 * Static map shared by all instances, holding the single extra attribute VALUE of type Real
	 * that getNonStandardAttributes and getAttributeType expose.
	 */
	private final static Map nonStandardAttributes = new HashMap();
	static {
		nonStandardAttributes.put("VALUE", AttributeType.Real);
	}
	/**
	 * -1 means the lag time has not been computed yet; the first getLagTime call replaces it with
	 * a value of 0 or more.
	 */
	private long lagTime = -1;
	private final CalculationMethod calculationMethod;
	private final KqiType kqiType;
	private final Integer unit;
	private final Object pkuid;
	private final String templateName;

	public WrapperCombinedKqiModel(CombinedKqiModelValue combinedKqiModel)
		throws CombinerException {

		if (combinedKqiModel == null) {
			throw new CombinerException("Cannot wrap a null KqiModel");
		}
		try {
			entityKey = combinedKqiModel.getEntityKey();
			if (entityKey == null) {
				throw new CombinerException("EntityKey required but not set");
			}
			pkuid = entityKey.getPrimaryKey();
			modelName = combinedKqiModel.getModelName();
			final String tn = combinedKqiModel.getTemplateModelName();
			// Falls back to the model name when the template name is null or empty, so getBaseName
			// returns the model's own name for a model with no template.
			templateName = (tn != null) && (tn.length() != 0) ? tn : modelName;

			tagList = combinedKqiModel.extractTagList();
			instantiationTags = combinedKqiModel.extractInstantiationTags();
			// These Tags come from the instantiation tags and are what isCompatible matches
			// against a resource's tags.
			tags = TagReference.getDefault().createTags(instantiationTags);
			final ResourceTypeKey rtKey = combinedKqiModel.extractResourceTypeKey();
			resourceType = ResourceManagerFacade.getInstance()
			                                    .getResourceType(rtKey);
			if (resourceType == null) {
				throw new CombinerException("Resource Type required but not set");
			}
			ResourceTypeKey breakdownRTKey = combinedKqiModel.extractBreakdownRTKey();
			// The breakdown is optional. Without a breakdown key both breakdown fields stay null,
			// and isRegionalized then returns false.
			if (breakdownRTKey != null) {
				breakdownResourceType = ResourceManagerFacade.getInstance().getResourceType(breakdownRTKey);
				final String breakdownResourceName = combinedKqiModel.getBreakdownName();
				breakdownResource = CombinerServer.resolveResource(breakdownResourceName, breakdownResourceType);
			} else {
				breakdownResource = null;
				breakdownResourceType = null;
			}

			// This check runs after the resource type lookups, so a failed lookup reported in the
			// AdapterException handler can log a null model name.
			if (modelName == null) {
				throw new CombinerException("ModelName required but not set");
			}
			if (category.isDebug3On()) {
				category.debug3("Wrapping Combined KQI Model: " + modelName);
			}

			periodicity = combinedKqiModel.getPeriodicity();
			if (periodicity == null) {
				throw new CombinerException("Periodicity required but not set");
			}
			if (category.isDebug3On()) {
				category.debug3("    Periodicity: " + periodicity.toString());
			}

			if (combinedKqiModel.getTimeout() == null) {
				throw new CombinerException("Timeout required but not set");
			}
			// The model holds the timeout in hours and the wrapper keeps milliseconds; for example
			// 2 hours gives 2 * 3,600,000 = 7,200,000 ms.
			timeout = new Long(combinedKqiModel.getTimeout().longValue() *
			 		(60L * 60L * 1000L));	// convert hours to millis
			if (category.isDebug3On()) {
				category.debug3("    Timeout: " + timeout.toString());
			}

			calculationMethod = combinedKqiModel.extractCalculationMethod();
			if (calculationMethod == null) {
				throw new CombinerException("CalculationMethod required but not set");
			}
			kqiType = combinedKqiModel.extractKqiType();
			if( kqiType == null) {
				throw new CombinerException("KqiType required but not set");
			}
			unit = combinedKqiModel.getUnit();

			if (category.isDebug3On()) {
				category.debug3("    Calculation Method: " + calculationMethod);
			}

			// Only Periodic models need a periodicity unit and a window type. For any other
			// method, periodicityUnit, windowType and windowSizeInPeriods stay null, and their
			// getters throw.
			if (calculationMethod == CalculationMethod.Periodic) {
				if (category.isDebug3On()) {
					category.debug3("    Combined KQI is Periodic");
				}

				periodicityUnit = combinedKqiModel.getPeriodicityUnit();
				if (periodicityUnit == null) {
					throw new CombinerException("Periodicity Unit required but not set.");
				}

				windowType = combinedKqiModel.getWindowType();
				if (windowType == null) {
					throw new CombinerException("Window Type required but not set.");
				}
				final WindowType wt = WindowType.getWindowType(windowType);
				// To-date windows need no size, so windowSizeInPeriods stays null and
				// getWindowSizeInPeriods throws CombinerException for them.
				if (wt.isToDate()) {
					if (category.isDebug3On()) {
						category.debug3("    Window is " + wt.toString());
					}
				}
				else {
					windowSizeInPeriods = combinedKqiModel.getWindowSize();
					if (windowSizeInPeriods  == null) {
						throw new CombinerException("Window size required but not set.");
					}
					if (category.isDebug3On()) {
						category.debug3("    Window is " + wt.toString() +
						                ". Size in Periods = " + windowSizeInPeriods.toString());
					}
				}
			}
			else {
				if (category.isDebug3On()) {
					category.debug3("    Combined KQI is Instant");
				}
			}

			CombinedComputation combinedComputation = combinedKqiModel.extractComputation();
			if(combinedComputation == null) {
				throw new CombinerException(
					"Invalid Computation object in KqiModelDetails");
			}
			try {
				// Any failure while building the formula is rethrown as a CombinerException whose
				// text names the model and carries the original message.
				formula = new CombinerFormula(combinedComputation);
			}
			catch (Exception ex) {
				throw new CombinerException("Failed to instantiate formula for " +
				                                modelName + ": " + ex.getMessage());
			}
			ComputationParameter[] parameters = combinedComputation.getParameters();
			// One slot per computation parameter, in parameter order. setLagTime, dependsOn and
			// the aggregation maps all work from these names.
			constituentModelNames = new String[parameters.length];
			for (int i=0; i < parameters.length; i++) {
				constituentModelNames[i] = parameters[i].getModelName();
				if (category.isDebug3On()) {
					category.debug3("Component KQI = " + constituentModelNames[i]);
				}
				AggregationAlgorithm algorithm = parameters[i].getTemporalAggregation();
				// None is rejected for both the temporal and the resource algorithm, so every
				// stored algorithm is a concrete one.
				if( AggregationAlgorithm.None == algorithm) {
				 	throw new CombinerException(
							"Invalid Temporal Aggregation Algorithm type for Component KQI");
				}
				temporalAggregationAlgorithms.put(constituentModelNames[i], algorithm);
				algorithm = parameters[i].getResourceAggregation();
				if( AggregationAlgorithm.None == algorithm) {
					throw new CombinerException(
							"Invalid Resource Aggregation Algorithm type for Component KQI");
				}
				resourceAggregationAlgorithms.put(constituentModelNames[i], algorithm);
			}
		} catch (AdapterException ex) {
			// AdapterException comes from the resource type and resource lookups above. It is
			// logged and then rethrown wrapped, so callers only see CombinerException.
			if (category.isDebug1On()) {
				category.debug1("Problem identifying ResourceType of " + modelName + ": " + ex.getMessage());
			}
			category.error(ex);
		    throw new CombinerException(ex);
		} catch (OMIllegalStateException ex) {
			category.error(ex);
		    throw new CombinerException(ex);
		}
	}

    /**
	 * Sets the calculation lag time for this model.  This is the time required to
	 * calculate the underlying data.
	 */
	private final void setLagTime() {
		// The lag time is the largest lag among the constituents. For example, constituents
		// reporting 5 and 12 give 12, and a model with no constituents gets 0.
		ComponentManager componentManager = ComponentManager.getInstance();
		ModelLagTimeMapper mapper = (ModelLagTimeMapper) componentManager.getImplementation(ModelLagTimeMapper.class);
		lagTime = 0;
		for(int i=0; i< constituentModelNames.length; i++) {
			String modelName = constituentModelNames[i];
			IndicatorClass model = mapper.getModel(modelName);
			if (model == null) {
				// A constituent the mapper does not know may itself be a combined model, so the
				// combiner's data cache is tried next.
				model = CombinerServer.getDataCacheManager().getCombinedKqiModel(modelName);
			}
			// This local shadows the field. A constituent found in neither place counts as 0 and
			// cannot raise the maximum.
			long lagTime = 0;
			if( model != null) {
				lagTime = model.getLagTime();
			}
			if(this.lagTime < lagTime) {
				this.lagTime = lagTime;
			}
		}
		if (category.isDebug4On()) {
			category.debug4("LagTime for Model " + this.modelName + " is " + this.lagTime + " minutes.");
		}
	}

	/**
	 * Synchronized so the check of the -1 sentinel and the lazy computation in setLagTime do not
	 * interleave between threads on the same instance.
	 */
	public final synchronized long getLagTime() {
		 if (lagTime == -1) {
			 setLagTime();
		 }
		 return lagTime;
	}
	public String getModelName() {
		return this.modelName;
	}

	/**
	 * Returns true if the name is a direct constituent, or if any constituent that is a cached
	 * combined model depends on it, checked recursively. For example, A built from B, with B built
	 * from C, gives A.dependsOn("C") == true.
	 */
	public synchronized boolean dependsOn(String modelName) throws CombinerException {
		for (int i=0; i < constituentModelNames.length; i++) {
			if (constituentModelNames[i].equals(modelName)) {
				return true;
			}
			final WrapperCombinedKqiModel model =
			  CombinerServer.getDataCacheManager().getCombinedKqiModel(constituentModelNames[i]);
			if (model != null && model.dependsOn(modelName)) {
				return true;
			}
		}
		return false;
	}

	public EntityKey getEntityKey() {
		return entityKey;
	}

	public final CalculationMethod getCalculationMethod() {
		return calculationMethod;
	}

	public final KqiType getKqiType() {
		return kqiType;
	}

	public void updateCombinedKqiModel(CombinedKqiModelValue combinedKqiModel) {
		// Updates are not applied; the call only logs at debug1 and the wrapper keeps its
		// constructor-time state.
		category.debug1("WrapperCombinedKqiModel::updateCombinedKqiModel - Update NOT Supported!");
	}

	/**
	 * Returns null for a name that is not a constituent of this model.
	 */
	public AggregationAlgorithm getTemporalAggregationAlgorithm(String model) {
		AggregationAlgorithm algorithm = (AggregationAlgorithm)temporalAggregationAlgorithms.get(model);
		return algorithm;
	}

	public AggregationAlgorithm getResourceAggregationAlgorithm(String model) {
		AggregationAlgorithm algorithm = (AggregationAlgorithm)resourceAggregationAlgorithms.get(model);
		return algorithm;
	}

	public Integer getPeriodicityUnit() {
		if (periodicityUnit != null) {
			return periodicityUnit;
		}
		// periodicityUnit is set only for Periodic models, so every other calculation method
		// reaches this exception.
		throw new RuntimeException("Periodicity not supported for this Combined KQI Model");
	}

	public Long getTimeout() {
		if (timeout != null) {
			return timeout;
		}
		throw new RuntimeException("Timeout not supported for this combined KQI Model");
	}

	public int getPeriodicity() {
		// The constructor rejects a null periodicity, so unboxing here cannot meet null for a
		// fully built instance.
		return periodicity.intValue();
	}

	public Integer getWindowType() throws CombinerException {
		if (windowType != null) {
			return windowType;
		}
		throw new CombinerException("Window Type not supported for this Combined KQI Model");
	}

	public Integer getWindowSizeInPeriods() throws CombinerException {
		if (windowSizeInPeriods != null) {
			return windowSizeInPeriods;
		}
		throw new CombinerException("Window not supported for this Combined KQI Model");
	}

	public CombinerFormula getCombinerFormula() {
		return formula;
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.combiner.cache.Wrapper#getWrapperName()
	 */
	public final String getWrapperName() {
		return getModelName();
	}


	/**
	 * This and the other KQIClass methods that throw UnsupportedOperationException are not part of
	 * what the combiner supports.
	 */
	public boolean resolve(KQIClassResolver resolver) {
		throw new UnsupportedOperationException(
				"KqiClass.resolve() not supported in Combiner");
	}

	/**
	 * Returns the same CombinerFormula as getCombinerFormula, seen through the Formula interface.
	 */
	public Formula getFormula() {
		return formula;
	}

	public String getSnapshotTable() {
		return COMBINER_SNAPSHOT_TABLE;
	}

	public boolean isPersisted() {
		return true;
	}

	public String getName() {
		return modelName;
	}

	/**
	* Returns the Combined KQI Model name.
	* 
	* @return The Combined KQI Model name as a String.
	*/
	public String toString() {
		return modelName;
	}

	public Set getNonStandardAttributes() {
		// Returns the key set of the shared static map, which contains just VALUE.
		return nonStandardAttributes.keySet();
	}

	public AttributeType getAttributeType(String name) {
		return (AttributeType)nonStandardAttributes.get(name);
	}

	public DataSourceType getDataSourceType() {
		throw new UnsupportedOperationException(
				"KqiClass.getDataSourceType() not supported in Combiner");
	}

	public Set getSubordinateClasses() {
		throw new UnsupportedOperationException(
				"KqiClass.getSubordinateClasses() not supported in Combiner");
	}

	public InstantiationMethod getInstantiationMethod() {
		throw new UnsupportedOperationException(
		"KqiClass.getInstantiationMethod() not supported in Combiner");
	}

	public boolean isPromoted() {
		throw new UnsupportedOperationException(
				"KqiClass.isPromoted() not supported in Combiner");
	}

	public Map getResolvedAliases() {
		throw new UnsupportedOperationException(
			"KqiClass.getResolvedAliases() not supported in Combiner");
	}

	public String getSnapshotColumnName() {
		throw new UnsupportedOperationException(
			"KqiClass.getSnapshotColumnName() not supported in Combiner");
	}

	public int getNumPeriodsToCache() {
		throw new UnsupportedOperationException(
			"KqiClass.getNumPeriodsToCache() not supported in Combiner");
	}


	/**
	 * Equality depends on the model name alone. Two distinct objects with null names are never
	 * equal, although an object is always equal to itself.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		else if (!(obj instanceof WrapperCombinedKqiModel)) {
			return false;
		}
		final WrapperCombinedKqiModel model = (WrapperCombinedKqiModel)obj;
		if (this.getName() == null || model.getName() == null) {
			return false;
		}
		return this.getName().equals(model.getName());
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	/**
	 * Resolves a constituent's resource type the same way setLagTime finds constituents: mapper
	 * first, then cached combined models.
	 */
	public ResourceType getResourceType(String constituentName) throws CombinerException {

		// Check if already has this Model:
		if (constituentTypes.containsKey(constituentName)) {
			return (ResourceType)constituentTypes.get(constituentName);
		}

		ComponentManager componentManager = ComponentManager.getInstance();
		ModelLagTimeMapper mapper = (ModelLagTimeMapper) componentManager.getImplementation(ModelLagTimeMapper.class);		
		IndicatorClass model = mapper.getModel(constituentName);
		if (model == null) {
			model = CombinerServer.getDataCacheManager().getCombinedKqiModel(constituentName);
		}
		if (model != null) {
			// The type is cached once the model is found, so later calls return it straight from
			// constituentTypes.
			ResourceType type = model.getResourceType();
			constituentTypes.put(constituentName, type);
			return type;
		}
		else {
			// An unknown constituent logs warning 29 with the constituent and this model's name,
			// and returns null. The miss is not cached, so a later call looks again.
			final Object[] addInfo = new Object[] { constituentName, getName()};
			category.warn(29, addInfo);
			return null;
		}
	}

	/**
	 * Consistent with equals: the hash comes from the name, and null names hash to the fixed value
	 * 11.
	 */
	public int hashCode() {
		if (getName() == null) {
			return 11;
		}
		return getName().hashCode();
	}

	public String getAttributeList() {
	    return null;
	}

	public String getDefaultIndicatorValue() {
		throw new UnsupportedOperationException("KqiClass.getDefaultIndicatorValue() not supported in Combiner");
	}

	public TagList getTagList() {
		return tagList;		
	}

	public List getInstantiationTags() {
		return instantiationTags;
	}

	/**
	 * Casts the resource to AdapterServiceResource and checks whether its instantiation tags
	 * contain this model's first instantiation tag. A null resource, or a null tag list on either
	 * side, gives false.
	 */
	private boolean isResourceCompatible(Resource resource) {
		boolean success = false;
		if(resource == null) {
			return success;
		}
		try {
			ResourceValue resourceValue = (ResourceValue)(((AdapterServiceResource)resource).getEntityValue());
			List resourceTagList = resourceValue.getInstantiationTags();
			if( (resourceTagList == null) || (instantiationTags == null) ) {
				return success;
			}
			// Only the first instantiation tag is compared, which requires the model's tag list to
			// be non-empty.
			String kqiInstantiationTag = (String) instantiationTags.get(0);
			if (resourceTagList.contains(kqiInstantiationTag)) {
				success = true;
			}
		} catch (OMIllegalStateException ise) {
			category.error(ise);
		}
		return success;
	}

	/**
	 * A resource matches when its type equals this model's resource type and its tags are
	 * compatible with the tags built in the constructor.
	 */
	public boolean isCompatible(Resource resource) {
		if (!resourceType.equals(resource.getResourceType())) {
	   		return false;
		}
		Tags resourceTags = resource.getTags();
		return resourceTags.compatible(tags);
	}

	public Tags getTags() {
		return tags;
	}

	public ResourceType getBreakdownResourceType() {
		return breakdownResourceType;
	}

	/**
	 * A model counts as regionalized exactly when the constructor found a breakdown resource type
	 * key.
	 */
	public boolean isRegionalized()
	{
		if(breakdownResourceType == null) {
			return false;
		}
		return true;
	}

	public Resource getBreakdownResource() {
		return breakdownResource;
	}

	/**
	 * Returns the template name, or the model name when the model has no template.
	 */
	public String getBaseName() {
		return templateName;
	}

	public Integer getUnit() {
		return unit;
	}

	/**
	 * Returns the primary key taken from the entity key, which the constructor requires to be
	 * non-null.
	 */
	public Object getModelPKUID() {
		return pkuid;
	}

}
