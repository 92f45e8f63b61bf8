/*
 * Creates or updates KQI model entities on a server through a KqiModel management session,
 * reporting each outcome as a boolean plus console output rather than as an exception. The
 * constructor looks up that session and fills a label-to-key map of resource types from a second
 * session; every builder later resolves resource type names through that map, so it must be filled
 * first. Simple, input, indicator, context and historical models all end in one central
 * createSimpleKqiModel overload, which updates a single existing model of the same name or makes a
 * new value. Combined models are always built as new values and sent through createKQIModel.
 */
package com.caldazo.sm.kqims.om.kqimodel.util;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.common.support.DataSourceTypeImpl;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMDataSourceTypeQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.InstantiationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiType;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;
import com.caldazo.sm.kqims.om.kqimodel.support.TagList;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSession;
import com.caldazo.sm.rm.om.query.QueryForAll;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KqiModelCreator {
	/**
	 * Set once by the constructor and used by every create, update and query method; it stays null
	 * if the lookup fails, but the constructor then exits the process.
	 */
	private KqiModelMultiManagementSession kqiSession = null;
	/**
	 * Maps a resource type's user label to its EntityKey; filled once by
	 * getAllResourceTypeEntityKeys, read by the simple and combined builders, and searched by
	 * value in createHistoricalKqiModel. It is a raw map, so values are cast on read.
	 */
	private Map resourceKeyCache = null;

	/**
	 * Any failure in the session lookup or cast ends the JVM with status -2.
	 * getAllResourceTypeEntityKeys catches its own exceptions, so a failure there leaves the cache
	 * empty or partly filled without ending the process.
	 */
	public KqiModelCreator() {
		try {
			// Must exist before getAllResourceTypeEntityKeys runs, because that method puts
			// entries into it.
			this.resourceKeyCache = new HashMap();

			SessionLocator locator = SessionLocatorImpl.getSessionLocator();
			System.out.println("Locating KQI Model Management Session for Entity Type = KqiModel");
			// A session of another type makes the cast throw ClassCastException, which the catch
			// below turns into process exit.
			this.kqiSession = ((KqiModelMultiManagementSession)locator.lookupSession("KqiModel", "Management", "DEFAULT"));
			System.out.println("Found session : KqiModel");

			getAllResourceTypeEntityKeys();
		} catch (Exception ex)
		{
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			System.exit(-2);
		}
	}

	/**
	 * Sends a new value to the server and returns true on success. A CreateException logs only its
	 * message, while any other exception logs a full trace; both return false. Updates of existing
	 * models do not come here.
	 */
	public boolean createKQIModel(EntityValue kqiModel) {
		System.out.println("createKQIModel(" + kqiModel.toString() + ")");
		try
		{
			System.out.println("Creating the Model on the server");
			this.kqiSession.createEntityByValue(kqiModel);
			System.out.println("Done");
			return true;
		} catch (CreateException ex) {
			System.out.println("Exception while creating Model - " + ex.getMessage()); return false;
		}catch (Exception ex)
		{
			System.out.println("Exception while creating Model"); ex.printStackTrace(System.out);
		}return false;
	}

	/**
	 * Passes an empty string as resolvedAlias, so models made through this overload store ""
	 * rather than null as their resolved aliases.
	 */
	public boolean createSimpleKqiModel(String modelName, String description, String formulaName, int unit, String tableName, String contextName, String contextColumnName, int instantiationValue, String resourceType, String inputs, String dataSourceType, String category, Boolean isContractable, Boolean isAggregate, Boolean isCombinable, int slaViolationOperator, int slaWarningLevel, double slaViolationThreshold, Boolean isPromoted, int timeSliceOffset, int windowSize, String tagList, String breakdownRTName, String breakdownRT, String templateModelName)
	{
		return createSimpleKqiModel(modelName, description, formulaName, unit, tableName, contextName, contextColumnName, instantiationValue, resourceType, inputs, dataSourceType, category, isContractable, isAggregate, isCombinable, slaViolationOperator, slaWarningLevel, slaViolationThreshold, isPromoted, timeSliceOffset, windowSize, "", tagList, breakdownRTName, breakdownRT, templateModelName);
	}

	/**
	 * Uses the model name as the label.
	 */
	public boolean createSimpleKqiModel(String modelName, String description, String formulaName, int unit, String tableName, String contextName, String contextColumnName, int instantiationValue, String resourceType, String inputs, String dataSourceType, String category, Boolean isContractable, Boolean isAggregate, Boolean isCombinable, int slaViolationOperator, int slaWarningLevel, double slaViolationThreshold, Boolean isPromoted, int timeSliceOffset, int windowSize, String resolvedAlias, String tagList, String breakdownRTName, String breakdownRT, String templateModelName)
	{
		return createSimpleKqiModel(modelName, modelName, description, formulaName, unit, tableName, contextName, contextColumnName, instantiationValue, resourceType, inputs, dataSourceType, category, isContractable, isAggregate, isCombinable, slaViolationOperator, slaWarningLevel, slaViolationThreshold, isPromoted, timeSliceOffset, windowSize, resolvedAlias, tagList, breakdownRTName, breakdownRT, templateModelName);
	}

	/**
	 * Queries by model name and allows at most one match. With one match, its value is updated in
	 * place. With none, a new SimpleKqiModel value gets its name, resource type key, breakdown and
	 * template set. The shared fields below are then written in both cases. Because resource type,
	 * breakdown and template are set only on creation, an update keeps the stored ones. Returns
	 * false on a duplicate name, an unknown resource type or any exception.
	 */
	public boolean createSimpleKqiModel(String modelName, String label, String description, String formulaName, int unit, String tableName, String contextName, String contextColumnName, int instantiationValue, String resourceType, String inputs, String dataSourceType, String category, Boolean isContractable, Boolean isAggregate, Boolean isCombinable, int slaViolationOperator, int slaWarningLevel, double slaViolationThreshold, Boolean isPromoted, int timeSliceOffset, int windowSize, String resolvedAlias, String tagList, String breakdownRTName, String breakdownRT, String templateModelName)
	{
		EntityValueIterator it = null;
		try
		{
			KMQueryValue queryValue = new KMQueryValue();
			queryValue.setModelName(modelName);

			it = this.kqiSession.queryEntityValues(queryValue, null);
			// Fetches one value at a time; the second fetch below tells a single match from
			// several.
			EntityValue[] res = it.getNext(1);

			boolean create = true;
			SimpleKqiModelValue value;
			if (res.length == 1) {
				value = (SimpleKqiModelValue)res[0];
				res = it.getNext(1);
				if (res.length != 0)
				{
					System.out.println("More then one existing model was found for " + modelName);
					return false;
				}
				// Routes the value to setEntityByValue instead of createKQIModel at the end.
				create = false;
				System.out.println("Updating " + modelName);
			} else {
				System.out.println("Creating " + modelName);

				EntityValue entityValue = this.kqiSession.makeEntityValue("SimpleKqiModel");
				value = (SimpleKqiModelValue)entityValue;
				value.setModelName(modelName);

				// Null when the label was never cached, for example when the resource type query
				// failed in the constructor.
				EntityKey entityKey = (EntityKey)this.resourceKeyCache.get(resourceType);
				if (entityKey == null) {
					System.err.println("Entity for resource type '" + resourceType + "' is null. Failed to create " + modelName);
				}
				// A null key also fails instanceof, so an unknown resource type prints both
				// messages and returns false here.
				if (!(entityKey instanceof ResourceTypeKey)) {
					System.err.println("Wrong resource type entity key type for " + resourceType);
					return false;
				}

				ResourceTypeKey resourceTypeKey = (ResourceTypeKey)entityKey;
				value.storeResourceTypeKey(resourceTypeKey);

				if (breakdownRTName != null) {
					value.setBreakdownName(breakdownRTName);
				}
				if (templateModelName != null) {
					value.setTemplateModelName(templateModelName);
				}

				// The breakdown resource type is optional: a missing or wrong-typed key is skipped
				// silently, unlike the main resource type.
				entityKey = (EntityKey)this.resourceKeyCache.get(breakdownRT);
				if ((entityKey != null) && ((entityKey instanceof ResourceTypeKey)))
					value.storeBreakdownRTKey((ResourceTypeKey)entityKey);
			}
			// Written for both new and existing models, so an update overwrites these fields with
			// the arguments given.
			value.setCategory(category);
			value.setLabel(label);
			value.setDescription(description);
			value.setFormulaName(formulaName);
			value.storeUnit(KqiUnitTypes.getUnitType(unit));
			// Null inputs are stored as "n/a".
			value.setInputs(inputs == null ? "n/a" : inputs);
			value.setContractable(isContractable);
			value.setAggregate(isAggregate);
			value.setCombinable(isCombinable);
			value.storeOperator(KqiOperatorTypes.getOperatorType(slaViolationOperator));
			value.setWarningLevel(new Integer(slaWarningLevel));
			// Only unit code 4 scales the threshold by 1/100: a threshold of 95 is stored as 0.95,
			// while other units store 95 unchanged.
			if (unit == 4)
				value.setViolationThreshold(new Double(slaViolationThreshold / 100.0D));
			else {
				value.setViolationThreshold(new Double(slaViolationThreshold));
			}

			// The kpi flag is the inverse of promoted: promoted TRUE stores kpi FALSE. A null
			// isPromoted throws here and ends in the catch, returning false.
			value.setKpi(isPromoted.booleanValue() ? Boolean.FALSE : Boolean.TRUE);
			value.setPromoted(isPromoted);
			value.setTimeSliceOffSet(new Integer(timeSliceOffset));
			value.setWindowSize(new Integer(windowSize));
			value.setResolvedAliases(resolvedAlias);

			// Built fresh on each call, so an update replaces the stored table and context
			// settings with these arguments, including nulls.
			PersistenceInfo persistInfo = new PersistenceInfo();
			persistInfo.setTableName(tableName);
			persistInfo.setContextName(contextName);
			persistInfo.setContextColumnName(contextColumnName);
			value.storePersistenceInfo(persistInfo);

			InstantiationMethod instMethod = new InstantiationMethod();
			instMethod.setInstantiationValue(instantiationValue);
			value.storeInstantiationMethod(instMethod);

			DataSourceTypeImpl dataSourceTypeImpl = new DataSourceTypeImpl(dataSourceType);
			value.storeDataSourceType(dataSourceTypeImpl);

			TagList tags = new TagList();
			// A null tag list is unmarshalled as empty text.
			tags.unmarshal(tagList == null ? "" : tagList);
			value.storeTagList(tags);

			// New values are created on the server; an existing one is written back with
			// setEntityByValue and reported as true.
			if (create) {
				return createKQIModel(value);
			}

			this.kqiSession.setEntityByValue(value);
			return true;
		}
		catch (Exception ex)
		{
			System.out.println("Exception creating KqiModel: ");
			ex.printStackTrace(System.out);
			return false;
		} finally {
			// Runs on every path, including the early duplicate and bad-key returns; a
			// RemoteException from release is ignored.
			if (it != null)
				try {
					it.release();
				}
				catch (RemoteException remoteException)
				{
				}
		}
	}

	/**
	 * Fixes formula "Custom", no table, no inputs, all three flags false, the INVALID operator,
	 * zero thresholds, offset and window, and not promoted; the alias expression becomes the
	 * resolved alias.
	 */
	public final boolean createInputKpiModel(String category, String modelName, String description, String resourceType, int unit, String dataSourceType, int instantiationValue, String contextName, String contextColumnName, String resourceAliasesExp, String tagList, String breakdownRTName, String breakdownRT, String templateModelName)
	{
		System.out.println("createInputKpiModel(" + modelName + ")");

		return createSimpleKqiModel(modelName, description, "Custom", unit, null, contextName, contextColumnName, instantiationValue, resourceType, null, dataSourceType, category, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, KqiOperatorTypes.INVALID.toInteger().intValue(), 0, 0.0D, Boolean.FALSE, 0, 0, resourceAliasesExp, tagList, breakdownRTName, breakdownRT, templateModelName);
	}

	/**
	 * Not promoted, all flags false, no SLA settings and no context; it uses the overload without
	 * resolvedAlias, so "" is stored.
	 */
	public final boolean createNonPublishedIndicatorModel(String category, String modelName, String description, String resourceType, int unit, String formulaName, String inputs, int timeSliceOffset, int windowSize, String dataSourceType, int instantiationValue, String tableName, String tagList, String breakdownRTName, String breakdownRT, String templateModelName)
	{
		System.out.println("createNonPublishedIndicatorModel(" + modelName + ")");

		return createSimpleKqiModel(modelName, description, formulaName, unit, tableName, null, null, instantiationValue, resourceType, inputs, dataSourceType, category, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, KqiOperatorTypes.INVALID.toInteger().intValue(), 0, 0.0D, Boolean.FALSE, timeSliceOffset, windowSize, tagList, breakdownRTName, breakdownRT, templateModelName);
	}

	/**
	 * Promoted TRUE, so the central method stores kpi FALSE; the SLA settings and flags come from
	 * the caller.
	 */
	public final boolean createPublishedIndicatorModel(String category, String modelName, String description, String resourceType, int unit, String formulaName, String inputs, int timeSliceOffset, int windowSize, String dataSourceType, int instantiationValue, String tableName, Boolean isContractable, Boolean isAggregate, Boolean isCombinable, int slaViolationOperator, int slaWarningLevel, double slaViolationThreshold, String tagList, String breakdownRTName, String breakdownRT, String templateModelName)
	{
		System.out.println("createPublishedIndicatorModel(" + modelName + ")");

		return createSimpleKqiModel(modelName, description, formulaName, unit, tableName, null, null, instantiationValue, resourceType, inputs, dataSourceType, category, isContractable, isAggregate, isCombinable, slaViolationOperator, slaWarningLevel, slaViolationThreshold, Boolean.TRUE, timeSliceOffset, windowSize, tagList, breakdownRTName, breakdownRT, templateModelName);
	}

	/**
	 * Like the input KPI builder but promoted, with table and SLA settings given by the caller;
	 * offset and window are zero.
	 */
	public final boolean createPromotedInputKpiModel(String category, String modelName, String description, String resourceType, int unit, String dataSourceType, int instantiationValue, String tableName, String contextName, String contextColumnName, String resourceAliasesExp, Boolean isContractable, Boolean isAggregate, Boolean isCombinable, int slaViolationOperator, int slaWarningLevel, double slaViolationThreshold, String tagList, String breakdownName, String breakdownRT, String templateModelName)
	{
		System.out.println("createPromotedInputKpiModel(" + modelName + ")");

		return createSimpleKqiModel(modelName, description, "Custom", unit, tableName, contextName, contextColumnName, instantiationValue, resourceType, null, dataSourceType, category, isContractable, isAggregate, isCombinable, slaViolationOperator, slaWarningLevel, slaViolationThreshold, Boolean.TRUE, 0, 0, resourceAliasesExp, tagList, breakdownName, breakdownRT, templateModelName);
	}

	/**
	 * No query by name is made, so an existing model of the same name is never updated; the result
	 * of createKQIModel is returned. Exceptions are logged and return false.
	 */
	public boolean createCombinedKqiModel(
			String modelName, String label, String category, Boolean isCombinable, 
			Boolean isContractable, String description, double slaViolationThreshold, 
			int slaWarningLevel, int calculationPeriodicity, int calculationPeriodicityUnit, 
			int windowSize, int windowType, int unit, int slaViolationOperator, 
			String resourceType, CombinedComputation computation, int constituentTimeout,
			String breakdownResourceTypeName, String breakdownResourceType)
	{
		System.out.println("createCombinedKQIModel(" + modelName + ")");
		try
		{
			System.out.println("Making a container object");

			EntityValue entityValue = this.kqiSession.makeEntityValue("CombinedKqiModel");
			CombinedKqiModelValue value = (CombinedKqiModelValue)entityValue;

			value.setModelName(modelName);
			value.setLabel(label);

			value.setCategory(category);
			value.setCombinable(isCombinable);
			value.setContractable(isContractable);
			value.setDescription(description);

			// Same scaling as for simple models: unit code 4 turns 95 into 0.95.
			if (unit == 4)
				value.setViolationThreshold(new Double(slaViolationThreshold / 100.0D));
			else {
				value.setViolationThreshold(new Double(slaViolationThreshold));
			}

			value.setWarningLevel(new Integer(slaWarningLevel));

			// A periodicity above zero selects Periodic; zero or negative selects Instant. The raw
			// periodicity is stored either way.
			value.storeCalculationMethod(
					calculationPeriodicity > 0 ? 
							CalculationMethod.Periodic : 
							CalculationMethod.Instant);

			value.setPeriodicity(new Integer(calculationPeriodicity));
			value.setPeriodicityUnit(new Integer(calculationPeriodicityUnit));
			value.setTimeout(new Integer(constituentTimeout));

			value.setWindowSize(new Integer(windowSize));
			value.setWindowType(new Integer(windowType));

			value.storeUnit(KqiUnitTypes.getUnitType(unit));

			value.storeOperator(KqiOperatorTypes.getOperatorType(slaViolationOperator));

			// Unlike the simple path, an unknown resource type is only logged, and a null key is
			// stored. A cached key of another type throws ClassCastException, which the catch
			// below handles.
			EntityKey entityKey = (EntityKey)this.resourceKeyCache.get(resourceType);
			if (entityKey == null) {
				System.err.println("Entity for resource type '" + resourceType + "' is null. Failed to create " + modelName);
			}
			ResourceTypeKey resourceTypeKey = (ResourceTypeKey)entityKey;
			// Only null reaches this branch, since a cast of a wrong-typed non-null value throws
			// instead.
			if (resourceTypeKey == null) {
				System.err.println("Failed to cast entity key to resource type key for " + resourceType);
			}
			value.storeResourceTypeKey(resourceTypeKey);

			// Here the first breakdown argument is the cache label and the second is the breakdown
			// name, the reverse of the simple-model builders. An unknown label returns false
			// before anything is created.
			if (breakdownResourceTypeName != null) {
				resourceTypeKey = (ResourceTypeKey)this.resourceKeyCache.get(breakdownResourceTypeName);
				if (resourceTypeKey == null) {
					System.err.println("Entity for resource type '" + breakdownResourceTypeName + "' is null. Failed to create " + modelName);

					return false;
				}
				value.storeBreakdownRTKey(resourceTypeKey);
				if (breakdownResourceType != null) {
					value.setBreakdownName(breakdownResourceType);
				}
				// A breakdown makes the model REGIONALIZED; without one it is PER_RESOURCE.
				value.storeKqiType(KqiType.REGIONALIZED);
			} else {
				value.storeKqiType(KqiType.PER_RESOURCE);
			}

			value.storeComputation(computation);

			return createKQIModel(value);
		}
		catch (Exception ex)
		{
			System.out.println("Exception creating KqiModel: ");
			ex.printStackTrace(System.out); }
		return false;
	}

	/**
	 * Uses the model name as label and passes no breakdown, so the model is always PER_RESOURCE.
	 */
	public boolean createCombinedKqiModel(
			String modelName, String category, Boolean isCombinable, 
			Boolean isContractable, String description, double slaViolationThreshold, 
			int slaWarningLevel, int calculationPeriodicity, int calculationPeriodicityUnit, 
			int windowSize, int windowType, int unit, int slaViolationOperator, 
			String resourceType, CombinedComputation computation, int constituentTimeout)
	{
		return createCombinedKqiModel(
				modelName, modelName, category, isCombinable, isContractable, 
				description, slaViolationThreshold, slaWarningLevel, 
				calculationPeriodicity, calculationPeriodicityUnit, windowSize, 
				windowType, unit, slaViolationOperator, resourceType, 
				computation, constituentTimeout, null, null);
	}

	/**
	 * Defaults the constituent timeout to 48.
	 */
	public boolean createCombinedKqiModel(
			String modelName, String category, Boolean isCombinable, 
			Boolean isContractable, String description, double slaViolationThreshold, 
			int slaWarningLevel, int calculationPeriodicity, int calculationPeriodicityUnit,
			int windowSize, int windowType, int unit, int slaViolationOperator, 
			String resourceType, CombinedComputation computation)
	{
		return createCombinedKqiModel(modelName, category, isCombinable, 
				isContractable, description, slaViolationThreshold, slaWarningLevel, 
				calculationPeriodicity, calculationPeriodicityUnit, windowSize, 
				windowType, unit, slaViolationOperator, resourceType, 
				computation, 48);
	}

	/**
	 * Queries all resource types and caches each one's user label against its key, fetching pages
	 * of 50. The loop stops at the first page shorter than 50: 120 types fetch 50, 50 and 20;
	 * exactly 100 fetch 50, 50 and an empty page. A repeated label keeps the last key seen.
	 * Exceptions are printed and not rethrown.
	 */
	private void getAllResourceTypeEntityKeys() {
		EntityValueIterator it = null;
		try
		{
			SessionLocator locator = SessionLocatorImpl.getSessionLocator();
			System.out.println("Locating Resource Topology Management Session for Entity Type = RESOURCETYPE");
			RTManagementSession rtSession = (RTManagementSession)locator.lookupSession("RESOURCETYPE", "Management", "DEFAULT");
			System.out.println("Found session: " + rtSession.getEntityType());
			QueryValue query = rtSession.makeQueryValue(QueryForAll.class.getName());

			it = rtSession.queryEntityValues(query, null);

			EntityValue[] values = null;
			do
			{
				values = it.getNext(50);
				ResourceTypeValue resourceTypeValue = null;
				for (int i = 0; i < values.length; i++)
					if (!(values[i] instanceof ResourceTypeValue))
					{
						// Values of other types are logged and skipped, but still count toward the
						// page length.
						System.err.println("Received unknown EntityValue. - " + values[i]);
					}
					else
					{
						resourceTypeValue = (ResourceTypeValue)values[i];
						String userLabel = resourceTypeValue.getUserLabel();
						EntityKey entityKey = resourceTypeValue.getEntityKey();
						System.out.println("Adding '" + userLabel + "' resource type and key = " + entityKey);

						// Overwrites any earlier key stored under the same label.
						this.resourceKeyCache.put(userLabel, entityKey);
					}
			}
			while (values.length == 50);
		}
		catch (Exception e)
		{
			e.printStackTrace(); 
		} finally { 
			if (it != null)
				try {
					it.release();
				}
				catch (RemoteException remoteException)
				{
				}
		}
	}

	/**
	 * Counts SimpleKqiModelValue results for a data source type, fetching pages of 10 until an
	 * empty page; other value types are not counted. A null first page returns 0. After an
	 * exception, the count reached so far is returned.
	 */
	public int getKQIModelsNumber(String dataSourceName)
	{
		int result = 0;
		System.out.println("getKQIModelsNumber() for " + dataSourceName);
		EntityValueIterator entityValueIter = null;
		try
		{
			KMDataSourceTypeQueryValue query = new KMDataSourceTypeQueryValue();
			query.setDataSourceType(dataSourceName);

			System.out.println("Getting all the KQI models from the server...");

			entityValueIter = this.kqiSession.queryEntityValues(query, null);
			EntityValue[] entities = entityValueIter.getNext(10);

			if (entities == null) {
				System.out.println("No models found for " + dataSourceName);
				return 0;
			}

			while (entities.length != 0) {
				for (int i = 0; i < entities.length; i++)
					if ((entities[i] instanceof SimpleKqiModelValue))
					{
						SimpleKqiModelValue kqiModelValue = (SimpleKqiModelValue)entities[i];
						if (kqiModelValue != null)
							result++;
					}
				entities = entityValueIter.getNext(10);
			}
		} catch (Exception ex) {
			System.out.println("Exception while counting Models");
			ex.printStackTrace();
		} finally {
			// A failure to release is logged, and the count is still returned.
			if (entityValueIter != null) {
				try {
					entityValueIter.release(); } catch (Exception rException) {
						System.out.println("Exception while counting Models"); rException.printStackTrace();
					}
			}
		}
		System.out.println("Done");
		return result;
	}

	public boolean createContextKqiModel(String modelName, String label, String description, String category, int unit, String contextName, String processBlockName, String resourceType, String dataSourceType, int instantiationType, String resourceVariable, String metricExpression, String accuracyExpression, int slaViolationOperator, double slaViolationThreshold, int slaWarningLevel) {
		// A non-empty process block is appended with a dot: context "Net" and block "B1" give
		// "Net.B1"; a null or empty block leaves "Net".
		String cn = (processBlockName == null) || (processBlockName.length() <= 0) ? contextName : contextName + "." + processBlockName;
		// A non-empty accuracy expression is appended: variable "r" and expression "x" give
		// "r,ACC=x".
		String resolvedAliases = (accuracyExpression == null) || (accuracyExpression.length() <= 0) ? resourceVariable : resourceVariable + ",ACC=" + accuracyExpression;
		// Table "V1", with the metric expression passed as the context column name. Contractable
		// unless the operator is -1, aggregate unless the instantiation type is 1, combinable and
		// promoted always, and the model name as template name.
		return createSimpleKqiModel(modelName, label, description, "Custom", unit, "V1", cn, metricExpression, instantiationType, resourceType, null, 
				dataSourceType, category, slaViolationOperator != -1 ? Boolean.TRUE : Boolean.FALSE, 
						instantiationType != 1 ? Boolean.TRUE : Boolean.FALSE, Boolean.TRUE, 
						slaViolationOperator, slaWarningLevel, slaViolationThreshold, Boolean.TRUE, 0, 0, resolvedAliases, null, null, null, modelName);
	}

	/**
	 * Derives a model from one existing input model named by model. Exactly one match is required,
	 * and its resource type label must be found by searching the cache for its key. Smoothing
	 * factor and iteration count go into the time-slice offset and window size.
	 */
	public boolean createHistoricalKqiModel(String modelName, String label, String description, String category, String formula, String model, int noOfIterations, int smoothingFactor, int slaViolationOperator, double slaViolationThreshold, int slaWarningLevel) {
		KMQueryValue queryValue = new KMQueryValue();
		queryValue.setModelName(model);

		EntityValueIterator it = null;
		try {
			it = this.kqiSession.queryEntityValues(queryValue, null);

			EntityValue[] res = it.getNext(1);

			if (res.length == 0) {
				System.out.println("Input model (" + model + ") not found for " + modelName); return false;
			}

			// A match that is not a SimpleKqiModelValue throws ClassCastException, which none of
			// the catches below handle, so it propagates after the iterator is released.
			SimpleKqiModelValue value = (SimpleKqiModelValue)res[0];
			res = it.getNext(1);
			if (res.length != 0) {
				System.out.println("More then one input model (" + model + ") was found for " + modelName); return false;
			}

			ResourceTypeKey key = value.extractResourceTypeKey();

			// reverse lookup of the resource type name by its key
			String resourceType = null;
			// Linear scan by key equality; if several labels share the key, the first in HashMap
			// iteration order wins.
			Iterator iter = this.resourceKeyCache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry)iter.next();
				if (entry.getValue().equals(key)) {
					resourceType = (String)entry.getKey();
					break;
				}

			}

			if (resourceType == null) {
				System.out.println("Could not find resource type for " + modelName);
				return false;
			}

			// Formula "MovingStdDev" forces unit code 19; any other formula keeps the input
			// model's unit.
			int unit = "MovingStdDev".equals(formula) ? 19 : value.extractUnit().toInteger().intValue();

			// The input model's name becomes the inputs, and its data source type and
			// instantiation value are reused. Contractable when the operator is 0 or more,
			// aggregate when the instantiation value exceeds 1, combinable and promoted always,
			// with the new model name as template.
			return createSimpleKqiModel(modelName, label, description, formula, unit, "V1", null, null, value.extractInstantiationMethod().getInstantiationValue(), resourceType, model, value.getDataSourceType(), category, slaViolationOperator >= 0 ? Boolean.TRUE : Boolean.FALSE, value.extractInstantiationMethod().getInstantiationValue() > 1 ? Boolean.TRUE : Boolean.FALSE, Boolean.TRUE, slaViolationOperator, slaWarningLevel, slaViolationThreshold, Boolean.TRUE, smoothingFactor, noOfIterations, null, null, null, null, modelName);
		}
		catch (RemoteException ex)
		{
			System.out.println("Got remote exception while creating " + modelName + ": " + ex.getMessage());
			ex.printStackTrace();
			return false;
		} catch (OMIllegalStateException ex) {
			System.out.println("Got remote exception while creating " + modelName + ": " + ex.getMessage());
			ex.printStackTrace();
			return false;
		} catch (OMIllegalArgumentException ex) {
			System.out.println("Got remote exception while creating " + modelName + ": " + ex.getMessage());
			ex.printStackTrace();
		}
		finally
		{
			// Released on every path, including the not-found and duplicate returns; a
			// RemoteException from release is ignored.
			if (it != null) {
				try {
					it.release(); } catch (RemoteException e) {
					}
			}
		}
		return false;
	}
}
