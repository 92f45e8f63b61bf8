/*
 * Turns provisioning XML callbacks into create, update, delete, tag and search operations on
 * combined KQI models. Element handlers registered in load drive objectStart, the computation and
 * parameter callbacks and keyStart. Together these fill the shared construct and pending fields
 * with a model, its combined computation (formula, optional weight formula and weighted
 * parameters) and its lookup name. Create, delete, update and tag tasks are queued and run as one
 * batch in executeServiceTasks when the service changes or 500 tasks wait, while search delete and
 * search update act at each objectEnd. Searches build a query through the search factory, then
 * executeSearch streams the matches back and clears the query state.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor;

import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.helper.om.SearchIteratorHelper;
import com.caldazo.provision.core.agent.processor.XMLCreate;
import com.caldazo.provision.core.agent.processor.XMLDelete;
import com.caldazo.provision.core.agent.processor.XMLSearch;
import com.caldazo.provision.core.agent.processor.XMLSearchDelete;
import com.caldazo.provision.core.agent.processor.XMLSearchUpdate;
import com.caldazo.provision.core.agent.processor.XMLUpdate;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.provision.PendingService;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.CombinedModelSearchFactory;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.service.CombinedModelServices;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiPeriodicityUnits;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiType;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class CombinedModelServiceProcessor extends KQIModelServiceProcessor {

	/**
	 * Builds the empty combined model contents that makeCreateObject and makeUpdateObject fill in.
	 */
	protected CombinedKqiModelFactory objectFactory = null;
	/**
	 * Collects parameters from addSearchParameters and builds the query for the chosen search
	 * type; cleared after every executeSearch.
	 */
	protected CombinedModelSearchFactory searchFactory = null;
	/**
	 * Set by one of the makeSearch methods and used by executeSearch; null when building failed or
	 * no search type matched, and then executeSearch opens no iterator and returns no results.
	 */
	protected QueryValue searchQuery = null;

	/**
	 * Maps each supported unit's toString text to the unit, so a periodicityUnit attribute is
	 * accepted only when it matches that text exactly.
	 */
	protected Map periodicityUnits = null;
	/**
	 * Temporal aggregation names mapped to their algorithms; unlike the resource table it also
	 * holds LastValue.
	 */
	protected Map temporalAggregations = null;
	/**
	 * Resource aggregation names mapped to their algorithms, the same set as the temporal table
	 * without LastValue.
	 */
	protected Map resourceAggregations = null;

	/**
	 * Computation under construction between a computation start callback and its end:
	 * parameterStart adds to it and combinedComputationEnd stores it in the construct. Cleared by
	 * reset.
	 */
	protected CombinedComputation computation = null;

	/**
	 * Resource type name, compared ignoring case, for models not bound to one resource type; such
	 * models become SINGLETON KQIs and keep the resource aggregation given for their parameters.
	 */
	public static final String ANY_RESOURCE = "Any";
	/**
	 * Set by the periodic or instant computation start and read by parameterStart to decide
	 * whether temporalAggregation is mandatory; reset does not clear it, so the most recent
	 * computation start decides.
	 */
	protected boolean periodic = false;

	

	/* ******************************************************************************** */
	/* Construction */
	/* ******************************************************************************** */
	public CombinedModelServiceProcessor(ProvisioningRequest request, KqiModelMultiManagementSessionServant server) throws ProvisionException {
		// Fills the lookup tables once per processor: the periodicity table from the supported
		// unit list, the two aggregation tables from fixed sets of algorithms.
		super(request, server);
		objectFactory = new CombinedKqiModelFactory();
		searchFactory = new CombinedModelSearchFactory();
		periodicityUnits = new HashMap();
		temporalAggregations = new HashMap();
		resourceAggregations = new HashMap();
		List unitList = KqiPeriodicityUnits.getSupportedUnits();
		KqiPeriodicityUnits unit = null;
		for (int i = 0; i < unitList.size(); i++) {
			unit = (KqiPeriodicityUnits) unitList.get(i);
			periodicityUnits.put(unit.toString(), unit);
		}

		temporalAggregations.put(AggregationAlgorithm.LastValue.toString(), AggregationAlgorithm.LastValue);
		temporalAggregations.put(AggregationAlgorithm.Sum.toString(), AggregationAlgorithm.Sum);
		temporalAggregations.put(AggregationAlgorithm.Product.toString(), AggregationAlgorithm.Product);
		temporalAggregations.put(AggregationAlgorithm.Mean.toString(), AggregationAlgorithm.Mean);
		temporalAggregations.put(AggregationAlgorithm.Min.toString(), AggregationAlgorithm.Min);
		temporalAggregations.put(AggregationAlgorithm.Max.toString(), AggregationAlgorithm.Max);
		temporalAggregations.put(AggregationAlgorithm.NotApplicable.toString(), AggregationAlgorithm.NotApplicable);

		resourceAggregations.put(AggregationAlgorithm.Sum.toString(), AggregationAlgorithm.Sum);
		resourceAggregations.put(AggregationAlgorithm.Product.toString(), AggregationAlgorithm.Product);
		resourceAggregations.put(AggregationAlgorithm.Mean.toString(), AggregationAlgorithm.Mean);
		resourceAggregations.put(AggregationAlgorithm.Min.toString(), AggregationAlgorithm.Min);
		resourceAggregations.put(AggregationAlgorithm.Max.toString(), AggregationAlgorithm.Max);
		resourceAggregations.put(AggregationAlgorithm.NotApplicable.toString(), AggregationAlgorithm.NotApplicable);
	}

	/**
	 * Adds this processor's handlers after the parent's: the model, computation and parameter
	 * elements, the five search kinds, the five modifying services and the two tag services.
	 */
	protected void load() {
		super.load();
		super.elements.add(new XMLCombinedKQIModel());
		super.elements.add(new XMLInstantComputation());
		super.elements.add(new XMLPeriodicComputation());
		super.elements.add(new XMLComputationParameter());

		// search elements
		super.elements.add(new XMLSearch(CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_SERVICE));
		super.elements.add(new XMLSearch(CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_RT_SERVICE));
		super.elements.add(new XMLSearch(CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_TEMPLATE_SERVICE));
		super.elements.add(new XMLSearch(CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_BREAKDOWNNAME_SERVICE));
		super.elements.add(new XMLSearch(CombinedModelServices.SEARCH_FOR_ALL_COMBINEDMODEL_SERVICE));

		super.elements.add(new XMLCreate(CombinedModelServices.CREATE_COMBINEDMODEL_SERVICE));
		super.elements.add(new XMLDelete(CombinedModelServices.DELETE_COMBINEDMODEL_SERVICE));
		super.elements.add(new XMLUpdate(CombinedModelServices.UPDATE_COMBINEDMODEL_SERVICE));
		super.elements.add(new XMLSearchUpdate(CombinedModelServices.SEARCH_UPDATE_COMBINEDMODEL_SERVICE));
		super.elements.add(new XMLSearchDelete(CombinedModelServices.SEARCH_DELETE_COMBINEDMODEL_SERVICE));

		// tag processing
		super.elements.add(new XMLAddInstantiationTags());
		super.elements.add(new XMLDeleteInstantiationTags());
	}

	/**
	 * super.service is still the previously active service here, so a change of ordinal flushes
	 * the queue before a task of another kind arrives; the 500 limit bounds how many tasks one
	 * batch lookup has to resolve.
	 */
	public void activateService(ProvisioningService service, Attributes attributes) {
		// flush pending services when the service changes or the block is full
		if ((super.service.getOrdinal() != service.getOrdinal()) || (pendingServices.size() >= 500)) {
			executeServiceTasks();
		}
		// activate the new service
		super.activateService(service, attributes);
	}

	/**
	 * This method processes pending services, which have been stored in the " pendingServices " vector.
	 */
	public void executeServiceTasks() {
		// check for any pending services
		if (pendingServices.size() == 0) {
			return;
		}
		// Runs the queued tasks in arrival order against models found in one call by their pending
		// names. Example: a batch of create A then update A works, because the created model goes
		// into the resolved map under its model name before the update looks it up. For delete,
		// update and tag tasks whose name has no match, the map gives null as the original.
		int size = pendingServices.size();
		int index = 0;

		try {
			// initialise service execution
			PendingService task = null;
			// One lookup for the whole batch rather than one per task; if it throws, index is
			// still 0 and every queued task receives a failure response.
			Map resolvedModels = super.findObjectsByKeys(pendingServices);

			// process services
			for (index = 0; index < size; index++) {
				task = (PendingService) pendingServices.get(index);
				// check service
				KqiModelContent original = null;
				switch (task.getServiceType()) {
					case 0: // create
						// create object
						original = task.getConstruct();
						KqiModelContent created = createObject(task, original);
						if (created != null) {
							// Lets later tasks of the same batch (update, delete, tags) find an
							// object created earlier in it.
							resolvedModels.put(created.getModelName(), created);
						}
						break;
					case 1: // delete
					case 4: // search delete
						// delete object
						original = (KqiModelContent) resolvedModels.get(task.getName());
						deleteObject(task, original);
						break;
					case 2: // update
					case 5: // search update
						// update object
						original = (KqiModelContent) resolvedModels.get(task.getName());
						updateObject(task, original);
						break;
					case 805:
						// add tags to object
						original = (KqiModelContent) resolvedModels.get(task.getName());
						super.addTagsToObject(task, original);
						break;
					case 806:
						// delete tags from object
						original = (KqiModelContent) resolvedModels.get(task.getName());
						super.deleteTagsFromObject(task, original);
						break;
					default:
						break;
				}
			}
		} catch (Exception exception) {
			PendingService task = null;
			// Tasks before index were already handled; the failing task and all after it are
			// reported. Example: with 10 tasks and an error at index 3, tasks 3 to 9 get a failure
			// response.
			for (int i = index; i < size; i++) {
				task = (PendingService) pendingServices.get(i);
				super.generator.writeFailureResponse(task.getService(), "Service Execution Error", exception);
			}
			// The parent decides from its policy whether processing goes on; in every case the
			// finally block empties the queue, so no task is run twice.
			super.terminateOnPolicy();
		} finally {
			// clear pending list
			pendingServices.clear();
		}
	}

	protected void reset() {
		// Drops the computation so a later object cannot pick up the formula or parameters of an
		// earlier one.
		super.reset();
		this.computation = null;

	}

	/* ******************************************************************************** */
	/* XML callbacks */
	/* ******************************************************************************** */
	public void objectStart(Attributes attributes) {
		// Marks that callbacks now belong to an object and prepares a fresh pending task for it;
		// the computation, parameter and key callbacks do nothing outside this context. Create and
		// update build a new construct from the attributes, while delete needs only the name that
		// keyStart sets later.
		super.inContext = true;
		switch (super.service.getOrdinal()) {
			case 0: // create
				this.construct = (KqiModelContent) this.makeCreateObject(attributes);
				this.pending = new PendingService(super.service);
				this.pending.setConstruct(construct);
				break;
			case 1: // delete
			case 4: // search delete
				// no construct needed
				this.pending = new PendingService(super.service);
				break;

			case 2: // update
				this.construct = (KqiModelContent) this.makeUpdateObject(attributes);
				this.pending = new PendingService(super.service);
				this.pending.setConstruct(construct);
				break;

			case 5: // search update
				// A construct that is already present is kept, so one set earlier is used rather
				// than rebuilt from this object's attributes.
				if (this.construct == null) {
					this.construct = (KqiModelContent) this.makeUpdateObject(attributes);
				}
				// allow search_update services to set the construct
				this.pending = new PendingService(super.service);
				this.pending.setConstruct(construct);
				break;
			case 805: // add tags
			case 806: // delete tags
				// Tag services also build an update-style construct, which the queued task carries
				// to addTagsToObject or deleteTagsFromObject.
				this.construct = (KqiModelContent) this.makeUpdateObject(attributes);
				this.pending = new PendingService(super.service);
				this.pending.setConstruct(construct);
				break;
		}
	}

	public void objectEnd() {
		super.inContext = false;
		// Only search delete and search update act at object end, after every child callback for
		// the object has filled in the construct; other services wait for executeServiceTasks.
		switch (super.service.getOrdinal()) {

			case 4: // search delete
				this.executeDelete();
				break;
			case 5: // search update
				this.executeUpdate(false);
				break;
		}
	}

	/**
	 * Answers a search either with the errors collected while parsing its parameters or with the
	 * matches of searchQuery, written between an open and a close of the success response.
	 */
	public void executeSearch() {
		EntityValueIterator iterator = null;
		try {
			if (super.hasServiceErrors()) {
				// error during populate
				super.writeServiceErrors();
			} else {
				// valid services
				if (searchQuery != null) {
					// Without a query no iterator is opened, and the success response is closed
					// with no results in it.
					iterator = server.searchEntityValues(searchQuery, null);
				}
				// open the response
				super.generator.openSearchSuccess(super.service, super.searchId);
				Object[] objects = null;
				if (iterator != null) {
					do {
						// Reads up to 400 matches per call and stops after the first empty chunk,
						// which is also passed to appendSearchResults. Example: 900 matches arrive
						// as 400, 400, 100 and then 0.
						objects = iterator.getNext(400);

						super.generator.appendSearchResults(objects);
					} while (objects.length != 0);
				}
				// close the response
				super.generator.closeSearchSuccess(super.service);
			}
		} catch (Exception exception) {
			super.generator.writeSearchFailure(super.service, super.searchId, "Search Execution Error", exception);
			super.terminateOnPolicy();
		}

		finally {
			// clear searched elements
			searchFactory.clear();
			// Clearing the factory and query on success and failure alike keeps the parameters of
			// one search out of the next.
			searchQuery = null;

			// release iterator
			SearchIteratorHelper.release(iterator);
		}

	}

	public void addSearchParameters(SearchService service, Attributes attributes) {
		try {
			// Errors are only recorded here; they surface when executeSearch finds service errors
			// and writes them instead of searching.
			searchFactory.addSearchParameters(attributes);
		} catch (Exception exception) {
			super.addServiceError("Search Parameter Error", exception);
		}
	}

	/**
	 * Builds the create construct from the common attributes plus a mandatory integer timeout.
	 * Example: timeout="30" stores 30, while a missing or non-numeric timeout records an
	 * instantiation error. The object is returned even after an error, which then shows through
	 * the collected service errors.
	 */
	protected CombinedKqiModelContent makeCreateObject(Attributes attributes) {
		CombinedKqiModelContent object = (CombinedKqiModelContent) this.objectFactory.makeEntityValue();
		try {
			super.setCommonCreateAttributes(attributes, object);

			Object obj = attributes.getValue("timeout");
			if (obj == null) {
				throw new Exception("Mandatory attribute timeout missing");
			}
			object.setTimeout(new Integer(obj.toString()));

		} catch (Exception exception) {
			super.addServiceError("Combined KQI Model Instantiation Error", exception);
		}
		return object;
	}

	/**
	 * Builds an update construct: timeout is optional and a missing or blank value leaves it
	 * unset, while the other attributes go through the parent's common update handling.
	 */
	private CombinedKqiModelContent makeUpdateObject(Attributes attributes) {
		CombinedKqiModelContent object = (CombinedKqiModelContent) this.objectFactory.makeEntityValue();

		try {
			// Clears the tag list attribute so the update construct starts without tags; a failure
			// here is ignored and does not stop the attribute handling below.
			object.unpopulateAttribute("TAGLIST");
		} catch (Exception ex) {
			// ignore - tag list was possibly not allocated
		}
		try {
			super.setCommonUpdateAttributes(attributes, object);
			String timeout = attributes.getValue("timeout");
			if (timeout != null && timeout.trim().length() != 0)
				object.setTimeout(new Integer(timeout));

		} catch (Exception exception) {
			super.addServiceError("Combined KQI Model update instantiation error", exception);
		}
		return object;
	}

	
	/* ******************************************************************************** */
	/* Computations */
	/* ******************************************************************************** */
	public void periodicComputationStart(Attributes attributes) {
		// Ignored outside an object or while reading search results, and acts only for create,
		// update and search update. periodic is set before validation, so this computation's
		// parameters need temporalAggregation even if this element itself is rejected.
		if (!super.inContext || super.isReadingSearchResults()) {
			return;
		}
		switch (super.service.getOrdinal()) {
			case 0: // create
			case 2: // update
			case 5: // search update
				periodic = true;
				try {
					String windowType = attributes.getValue("windowType");
					if (windowType == null || windowType.trim().length() == 0) {
						throw new Exception("Mandatory attribute windowType missing");
					}

					WindowType wType = WindowType.getWindowType(windowType.trim());
					KqiPeriodicityUnits unit = null;
					if (wType == null) {
						throw new Exception("Unsupported value for attribute windowType :" + windowType);
					}

					// A to-date window is defined by its type alone; any of the three sizing
					// attributes being present makes the element invalid.
					if (wType.isToDate()) {
						// to-date windows take no window size or periodicity
						if (attributes.getValue("windowSize") != null)
							throw new Exception("Attribute windowSize not allowed for to-date Periodic Computations");

						if (attributes.getValue("periodicity") != null)
							throw new Exception("Attribute periodicity not allowed for to-date Periodic Computations");

						if (attributes.getValue("periodicityUnit") != null)
							throw new Exception("Attribute periodicityUnit not allowed for to-date Periodic Computations");
					} else {

						String windowSize = attributes.getValue("windowSize");
						String periodicity = attributes.getValue("periodicity");
						String periodicityUnit = attributes.getValue("periodicityUnit");

						if (windowSize == null || windowSize.trim().length() == 0) {
							throw new Exception("Mandatory attribute windowSize missing");
						}

						if (periodicity == null || periodicity.trim().length() == 0) {
							throw new Exception("Mandatory attribute periodicity missing");
						}

						if (periodicityUnit == null || periodicityUnit.trim().length() == 0) {
							throw new Exception("Mandatory attribute periodicityUnit missing");
						}

						// The lookup uses the untrimmed attribute, so the unit text must match a
						// supported unit exactly.
						if (!periodicityUnits.containsKey(periodicityUnit)) {
							throw new Exception("Unsupported KQI Periodicity Unit " + periodicityUnit);
						}
						// windowSize and periodicity are parsed as integers only after validation;
						// non-numeric text throws and is recorded as a periodic computation error.
						unit = (KqiPeriodicityUnits) periodicityUnits.get(periodicityUnit);

						// valid values, set them in the construct
						((CombinedKqiModelContent) this.construct).setWindowSize(new Integer(windowSize));
						((CombinedKqiModelContent) this.construct).setPeriodicity(new Integer(periodicity));
						((CombinedKqiModelContent) this.construct).setPeriodicityUnit(unit.toInteger());
					}

					((CombinedKqiModelContent) this.construct).setCalculationMethod(CalculationMethod.Periodic.toString());
					((CombinedKqiModelContent) this.construct).setWindowType(new Integer(wType.getOrdinal()));

					// Reached only when all window attributes passed; after an earlier failure
					// computation keeps whatever it held, and parameterStart rejects parameters
					// only when it is null.
					this.combinedComputationStart(attributes);

				} catch (Exception exception) {
					super.addServiceError("Periodic Computation Instantiation Error", exception);
				}
				break;
		}

	}

	/**
	 * Only the context guard is checked here; combinedComputationEnd filters by service kind and
	 * stores the computation.
	 */
	public void periodicComputationEnd() {
		if (!super.inContext || super.isReadingSearchResults()) {
			return;
		}
		combinedComputationEnd();
	}

	public void instantComputationStart(Attributes attributes) {

		if (!super.inContext || super.isReadingSearchResults()) {
			return;
		}

		// Parameters of an instant computation may omit temporalAggregation, which then defaults
		// to NotApplicable.
		periodic = false;
		combinedComputationStart(attributes);

	}

	public void instantComputationEnd() {

		if (!super.inContext || super.isReadingSearchResults()) {
			return;
		}

		switch (super.service.getOrdinal()) {
			case 0: // create
			case 2: // update
			case 5: // search update
				try {
					// Instant models have no window: size, periodicity and unit are stored as 0
					// after the computation is saved, and the window type is left unset.
					combinedComputationEnd();

					((CombinedKqiModelContent) construct).setWindowSize(new Integer(0));
					((CombinedKqiModelContent) construct).setPeriodicity(new Integer(0));
					((CombinedKqiModelContent) construct).setPeriodicityUnit(new Integer(0));
					((CombinedKqiModelContent) construct).setCalculationMethod(CalculationMethod.Instant.toString());

				} catch (Exception exception) {
					super.addServiceError("Instant Computation Instantiation Error", exception);

				}
				break;

		}
	}

	private void combinedComputationStart(Attributes attributes) {
		switch (super.service.getOrdinal()) {
			case 0: // create
			case 2: // update
			case 5: // search update

				// A new computation is allocated before the formula check, so a missing formula
				// records an error but leaves an empty computation that later parameters can still
				// join.
				computation = new CombinedComputation();
				// 1 get Formula for combined kqi computation
				String formula = attributes.getValue("formula");

				if (formula == null || formula.trim().length() == 0) {
					Exception e = new Exception("A valid formula must be specified");
					super.addServiceError("Computation Instantiation Error", e);
					return;
				} else {
					computation.setFormula(formula);

					// now weightFormula
					formula = attributes.getValue("weightFormula");
					// A blank weight formula is stored as null, the same as an absent one.
					if (formula != null && formula.trim().length() == 0) {
						formula = null;
					}
					computation.setWeightFormula(formula);

				}

				break;

		}

	}

	/**
	 * Validates one computation parameter and adds it to the current computation; any failure
	 * records a single error and drops the parameter. Name, model, weight and resourceAggregation
	 * are always required, temporalAggregation only for periodic computations.
	 */
	public void parameterStart(Attributes attributes) {
		if (!super.inContext || super.isReadingSearchResults()) {
			return;
		}

		switch (super.service.getOrdinal()) {
			case 0: // create
			case 2: // update
			case 5: // search update

				try {
					ComputationParameter param = new ComputationParameter();

					// set attributes
					// 1 - name, model, weight, temporalAggregation, resourceAggregation
					// name
					param.setName(attributes.getValue("name"));

					if (param.getName() == null) {
						throw new Exception("Mandatory attribute name not present");
					}

					// model
					String modelName = attributes.getValue("model");
					if (modelName == null) {
						throw new Exception("Mandatory attribute model not present");
					}
					param.setModelName(modelName);
					// weight
					String weight = attributes.getValue("weight");
					if (weight == null) {
						throw new Exception("Mandatory attribute weight not present");
					}
					// Parsed as a double, for example weight="0.5"; non-numeric text throws
					// NumberFormatException, which is recorded as a parameter error.
					param.setParameterWeight(Double.parseDouble(weight));

					// temporal aggregation
					String temporalAggregation = attributes.getValue("temporalAggregation");
					if (temporalAggregation == null) {
						if (periodic) {
							// this is only mandatory for periodic kqis because
							// it represents the temporal
							// aggregation of computed kqi themselfs
							throw new Exception("Mandatory attribute temporalAggregation is required for periodic computations");
						} else {
							// instant kqis, temporal aggregation doesnt have
							// any meaning
							param.setTemporalAggregation(AggregationAlgorithm.NotApplicable);

						}
					} else {

						// getAggregationAlgorithm answers None for an unrecognised name, and None
						// is rejected just below.
						param.setTemporalAggregation(AggregationAlgorithm.getAggregationAlgorithm(temporalAggregation));

						if (AggregationAlgorithm.None == param.getTemporalAggregation()) {
							throw new Exception("Unsupported temporal aggregation algorithm " + temporalAggregation);
						}
					}

					// resource aggregation
					String resourceAggregation = attributes.getValue("resourceAggregation");
					if (resourceAggregation == null) {
						throw new Exception("Mandatory attribute resourceAggregation is required for computations");
					}

					param.setResourceAggregation(AggregationAlgorithm.getAggregationAlgorithm(resourceAggregation));

					if (AggregationAlgorithm.None == param.getResourceAggregation()) {
						throw new Exception("Unsupported resource aggregation algorithm " + resourceAggregation);
					}

					// models bound to a specific resource type
					if (this.construct.getResourceTypeName() !=null && !this.construct.getResourceTypeName().equalsIgnoreCase(ANY_RESOURCE)) {
						// set not applicable
						resourceAggregation = AggregationAlgorithm.NotApplicable.toString();
						// For a model bound to a resource type other than Any, the given
						// aggregation, after passing validation, is replaced by NotApplicable; for
						// Any or a null type it is kept. Example: type Router with Sum gives
						// NotApplicable, type "any" with Sum keeps Sum.
						param.setResourceAggregation(AggregationAlgorithm.NotApplicable);
					}

					// weight isWeight
					String sisWeight = attributes.getValue("isWeight");
					// Boolean.valueOf is true only for "true" in any letter case; a missing
					// attribute gives false and leaves the weight flag at its default.
					if (Boolean.valueOf(sisWeight)) {
						param.setWeightAttribute(true);
					}
					// Checked after all attribute validation, so attribute errors are reported
					// before a missing computation is.
					if (computation == null) {
						throw new Exception("Combined Computation not instantitated ");
					}

					// add param to model
					computation.putParameter(param);

				} catch (Exception exception) {
					super.addServiceError("Computation Parameter Instantiation Error", exception);
				}
				break;

		}

	}

	/**
	 * Stores the finished computation in the construct and derives the KQI type. Example: a
	 * regionalized model gives REGIONALIZED; otherwise resource type Any gives SINGLETON, any
	 * other type PER_RESOURCE, and a null type leaves the type unset.
	 */
	private void combinedComputationEnd() {

		if (!super.inContext || super.isReadingSearchResults()) {
			return;
		}

		switch (super.service.getOrdinal()) {
			case 0: // create
			case 2: // update
			case 5: // search update

				try {
					// save computation in the object
					((CombinedKqiModelContent) this.construct).storeComputation(computation);

					if (regionalized) {
						((CombinedKqiModelContent) this.construct).setKqiType(KqiType.REGIONALIZED.toString());
					} else {
						if (this.construct.getResourceTypeName()!=null) {
								
								if (this.construct.getResourceTypeName().equalsIgnoreCase(ANY_RESOURCE)) {
									((CombinedKqiModelContent) this.construct).setKqiType(KqiType.SINGLETON.toString());
								} else {
									((CombinedKqiModelContent) this.construct).setKqiType(KqiType.PER_RESOURCE.toString());
								}							
						}						
						
					}

				} catch (Exception exception) {
					super.addServiceError("Computation Finalisation Error", exception);

				}
				break;

		}

	}

	/* ******************************************************************************** */
	/* Search factory callbacks */
	/* ******************************************************************************** */
	public void makeSearchForService(SearchService service) {
		// Picks the query builder by search type; any other type leaves searchQuery as it was.
		switch (service.getSearchType()) {
			case 800: // all
				makeSearchForAllCombinedModels();
				break;

			case 801: // by category
				makeSearchForCombinedModelsByCategory();
				break;

			case 802: // by resource type
				makeSearchForCombinedModelsByRT();
				break;

			case 803: // by template
				makeSearchForCombinedModelsByTemplate();
				break;

			case 804: // by breakdown name
				makeSearchForCombinedModelsByBreakdownName();
				break;

		}
	}

	/* ******************************************************************************** */
	/* Search callbacks */
	/* ******************************************************************************** */

	public void makeSearchForAllCombinedModels() {
		// Like every builder below, on failure it records an error and nulls the query, so
		// executeSearch writes the errors instead of running a search.
		try {
			searchQuery = searchFactory.makeSearchForAllCombinedModels();
		} catch (Exception exception) {
			super.addServiceError("Search for all Instantation Error", exception);
			searchQuery = null;
		}
	}

	public void makeSearchForCombinedModelsByRT() {
		try {
			searchQuery = searchFactory.makeSearchForCombinedModelsByRT();
		} catch (Exception exception) {
			super.addServiceError("Search by RT Instantation Error", exception);
			searchQuery = null;
		}
	}

	public void makeSearchForCombinedModelsByCategory() {

		try {
			searchQuery = searchFactory.makeSearchForCombinedModelsByCategory();

		} catch (Exception exception) {
			super.addServiceError("Search by category Instantation Error", exception);
			searchQuery = null;
		}

	}

	public void makeSearchForCombinedModelsByTemplate() {
		try {
			searchQuery = searchFactory.makeSearchForCombinedModelsByTemplate();
		} catch (Exception exception) {
			super.addServiceError("Search by template Instantation Error", exception);
			searchQuery = null;
		}
	}

	public void makeSearchForCombinedModelsByBreakdownName() {
		try {
			searchQuery = searchFactory.makeSearchForCombinedModelsByBreakdownName();
		} catch (Exception exception) {
			super.addServiceError("Search by breakdown name Instantation Error", exception);
			searchQuery = null;
		}
	}

	/* ******************************************************************************** */
	/* Key callbacks */
	/* ******************************************************************************** */
	public void keyStart(Attributes attributes) {
		// Keys outside an object are ignored. Every key element overwrites the pending name, so
		// the last key read names the task, and executeServiceTasks uses that name to find the
		// object; for create the key is also appended to the construct.
		if (!super.inContext) {
			return;
		}

		switch (super.service.getOrdinal()) {
			case 0: // create
				// create object key
				super.appendKeyToObject(construct, attributes);
				// set pending service name (must be most specific key value!)
				pending.setName(attributes.getValue("name"));
				break;
			case 2: // update
			case 1: // delete
			case 4: // search delete
			case 5: // search update
			case 805: // add tags
			case 806: // delete tags
				// set pending service name (must be most specific key value!)
				pending.setName(attributes.getValue("name"));
				break;
		}
	}
}
