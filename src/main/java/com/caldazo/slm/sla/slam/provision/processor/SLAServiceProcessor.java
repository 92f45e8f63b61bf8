/*
 * Turns SAX callbacks from an SLA provisioning request into SLA manager calls and responses. For
 * each object element, objectStart creates a fresh SLAServiceTask and, for creates and updates, a
 * draft Sla construct. keyStart and the period, action and contact callbacks then check attributes
 * and fill both, recording problems as service errors instead of throwing. Creates run at once
 * through executeCreate or executeCreateOrUpdate. Keyed operations are queued in serviceTasks and
 * run in batches by executeServiceTasks, which resolves SLAs by customer, name, lifecycle and
 * version through findObjectsByKeys and then dispatches on the service ordinal.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.ObjectNotFoundException;
import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.processor.XMLCreate;
import com.caldazo.provision.core.agent.processor.XMLDelete;
import com.caldazo.provision.core.agent.processor.XMLSearch;
import com.caldazo.provision.core.agent.processor.XMLSearchDelete;
import com.caldazo.provision.core.agent.processor.XMLUpdate;
import com.caldazo.provision.core.agent.search.SearchResponseManager;
import com.caldazo.provision.core.agent.service.SearchDeleteHolder;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateHolder;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.provision.SlaBaseServiceResponseGenerator;
import com.caldazo.slm.sla.common.provision.SlaBaseServiceTask;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;
import com.caldazo.slm.sla.common.provision.processor.DateFormatter;
import com.caldazo.slm.sla.common.provision.processor.SlaBaseBroker;
import com.caldazo.slm.sla.common.provision.processor.SlaBaseServiceProcessor;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.provision.SLAServiceResponseGenerator;
import com.caldazo.slm.sla.slam.provision.SLAServiceTask;
import com.caldazo.slm.sla.slam.provision.search.SLASearchFactory;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;
import com.caldazo.slm.sla.slam.service.PartyManager;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.ActionList;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SnmpAction;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementLocal;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class SLAServiceProcessor extends SlaBaseServiceProcessor implements SlaBaseBroker {
	
	private static final CTLogger LOGGER = LoggingManager.getLogger(SLAServiceProcessor.class);

	/**
	 * SLA manager used for every lookup, import, update and lifecycle call; the constructor
	 * rejects null, so it is never null here.
	 */
	protected final SlaManagerRemote service;
	/**
	 * Tasks waiting for executeServiceTasks. The execute queue methods fill it, a flush starts
	 * once TASK_LIMIT is reached, and the list is cleared after every flush whether it succeeded
	 * or failed.
	 */
	protected final List<SlaBaseServiceTask> serviceTasks;

	/**
	 * Task for the object element being parsed. objectStart replaces it on each object, so queued
	 * tasks keep their own instances while the callbacks work on this one.
	 */
	protected SLAServiceTask serviceTask = null;
	/**
	 * Resolved in the constructor and used only when a create starts from a SLAT template.
	 */
	private SLATService slatService = null;

	/**
	 * Compared case-insensitively against the notificationType attribute in actionStart.
	 */
	private static final String ALARM_ACTION = "alarm";
	private static final String SNMP_ACTION = "snmp";
	private static final String EMAIL_ACTION = "email";

	/**
	 * Action being built between actionStart and actionEnd; invalidAction marks it rejected, so
	 * actionEnd drops it and contactStart adds no contacts to it.
	 */
	private SlaAction action = null;
	/**
	 * Actions gathered inside one actions element; actionsEnd puts them in place of the
	 * construct's action list.
	 */
	private List<SlaAction> actions;
	private boolean invalidAction = false;
	
	/**
	 * Existing SLA found by appendCreateOrupdateAttrs for a create-or-update request. When it is
	 * non-null, executeCreateOrUpdate takes the update path, and it clears the field afterwards.
	 */
	private Sla originalSLA;
	
	public SLAServiceProcessor(ProvisioningRequest request, SlaManagerRemote service) {
		super(request);
		if (service == null)
			throw new IllegalArgumentException("Null service specified");
		// SLATService looks up its session at construction, so a registrar failure makes this
		// constructor throw IllegalStateException.
		slatService = new SLATService();
		this.service = service;
		serviceTasks = new ArrayList<SlaBaseServiceTask>();		
		// super.generator is read only after super(request) has run, so searches write to the same
		// response generator as the other operations.
		searchFactory = new SLASearchFactory(service, super.generator);
	}

	@Override
	protected void load() {
		// Base handlers are registered first, then the SLA element handlers.
		super.load();
		
		super.elements.add(new XMLSla());
		super.elements.add(new XMLContractualPeriod());
		super.elements.add(new XMLTrialPeriod());
		super.elements.add(new XMLActions());
		super.elements.add(new XMLAction());
		super.elements.add(new XMLContacts());
		super.elements.add(new XMLContact());
		// Create, delete and update reuse the generic handlers, each tagged with its SLA service
		// id.
		super.elements.add(new XMLCreate(SLAServices.CREATE_SLA_SERVICE));
		super.elements.add(new XMLCreateFromSLAT());
		super.elements.add(new XMLDelete(SLAServices.DELETE_SLA_SERVICE));
		super.elements.add(new XMLUpdate(SLAServices.UPDATE_SLA_SERVICE));

		super.elements.add(new XMLActivateSLA());
		super.elements.add(new XMLRecycleSLA());
		super.elements.add(new XMLValidateSLA());
		super.elements.add(new XMLTerminateSLA());
		super.elements.add(new XMLTerminateAllSLAs());
		super.elements.add(new XMLTerminateSLAsByPackage());

		// Each search variant uses the same generic XMLSearch handler and differs only by its
		// service id.
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_ALL_SLAS_SERVICE));
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_SLA_SERVICE));
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_SLAS_BY_CUSTOMER_SERVICE));
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE));
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_SLAS_BY_PERIOD_SERVICE));
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_SLAS_BY_PROVIDER_SERVICE));
		super.elements.add(new XMLSearch(SLAServices.SEARCH_FOR_SLAS_BY_PACKAGE_SERVICE));
		super.elements.add(new XMLSearchDelete(SLAServices.SEARCH_DELETE_SLA_SERVICE));
		
		super.elements.add(new XMLCreateOrUpdateSLA());
	}

	/**
	 * Gives the SLA-specific generator. activateObject casts the generator it gets back to
	 * SLAServiceResponseGenerator.
	 */
	protected ServiceResponseGenerator makeServiceResponseGenerator(SearchResponseManager searchManager) {
		return new SLAServiceResponseGenerator(searchManager);
	}

	/**
	 * Marks the processor in context so the key and sub-element callbacks act. Builds the task,
	 * and for creates and updates the construct, that those callbacks then fill.
	 */
	public void objectStart(Attributes attributes) {
		super.inContext = true;
		switch (super.service.getOrdinal()) {
		// The draft is built here, before the key, so that appendKeyToObject can compare the
		// customer with the supplier already set on it.
		case 0:
		case 1439: // create from SLAT template
			this.serviceTask = new SLAServiceTask(super.service);
			this.construct = makeCreateObject(attributes);
			break;

		// These ordinals need only a task; their key attributes arrive in keyStart.
		case 1:
		case 4:
			this.serviceTask = new SLAServiceTask(super.service);
			break;

		case 2:
			this.serviceTask = new SLAServiceTask(super.service);
			// keyStart replaces this construct through constructUpdateObject once the key names
			// the stored SLA to copy.
			this.construct = makeUpdateObject(attributes);
			this.serviceTask.setConstruct(getSlaConstruct());
			break;

		case 1422:
		case 1423:
		case 1425:
		case 1426:
		case 1435:
			this.serviceTask = new SLAServiceTask(super.service);
			break;
		
		case 1437: // terminate by package
			this.serviceTask = new SLAServiceTask(super.service);
			// The package is stored on the task because findObjectsByKeys skips these tasks and
			// terminateSLAsByPackage filters by this name.
			this.serviceTask.setPackageName(attributes.getValue("package"));
			break;
			
		case 1438: // create or update
			this.serviceTask = new SLAServiceTask(super.service);
			this.construct = makeCreateObject(attributes);
			// The draft is attached to the task right away, because keyStart fills it from any
			// matching stored SLA.
			this.serviceTask.setConstruct(getSlaConstruct());
			break;
			
		default:
			break;
		}
	}

	public void objectEnd() {
		// Only ordinal 4 runs an operation when the object ends. inContext is then cleared so
		// callbacks outside an object are ignored.
		switch (super.service.getOrdinal()) {
		case 4:
			executeDelete();
			break;
		default:
			break;
		}
		this.inContext = false;
	}

	public void keyStart(Attributes attributes) {
		if (!super.inContext)
			return;

		String customer = null;
		String name = null;
		String lifecycleStr = null;
		Lifecycle lifecycle = null;
		switch (super.service.getOrdinal()) {
		case 0:
		case 1439:
			this.isCreate = true;
			appendKeyToObject(getSlaConstruct(), attributes);
			break;

		// Keyed services need customer, name and at least one of lifecycle or versionNumber. Most
		// errors are recorded without returning, so several key problems can be reported together;
		// a blank versionNumber stops at once. Example: customer "c1", name "gold" and
		// versionNumber "3" pass, while leaving out both lifecycle and versionNumber adds the "At
		// least one" error.
		case 1:
		case 2:
		case 4:
		case 1423:
		case 1425:
		case 1426:
			customer = attributes.getValue("customer");
			if ((customer == null) || (customer.trim().length() == 0)) {
				super.addServiceError("Business Key error", new Exception("No customer specified"));
			}
			this.serviceTask.setCustomer(customer);
			name = attributes.getValue("name");
			if ((name == null) || (name.trim().length() == 0)) {
				super.addServiceError("Business Key error", new Exception("No name specified"));
			}
			this.serviceTask.setName(name);
			lifecycleStr = attributes.getValue("lifecycle");
			if (lifecycleStr != null) {
				// An unmapped lifecycle string is reported, and the null stored on the task makes
				// findObjectsByKeys match every lifecycle.
				lifecycle = SLAAttributeMapper.getInstance().getLifecycle(lifecycleStr);
				if (lifecycle == null) {
					super.addServiceError("Business Key error", new Exception("lifecycle is invalid"));
				}
				this.serviceTask.setLifecycle(lifecycle);
			}
			String versionNumberStr = attributes.getValue("versionNumber");
			if (versionNumberStr != null) {
				if (versionNumberStr.trim().length() == 0) {
					super.addServiceError("Business Key error", new Exception("versionNumber is invalid"));
					return;
				}
				Integer versionNumber = new Integer(versionNumberStr);
				this.serviceTask.setVersionNumber(versionNumber);
			}
			if (    ((lifecycleStr == null)    || (lifecycleStr.trim().length()    == 0))
				 && ((versionNumberStr == null)|| (versionNumberStr.trim().length()== 0))
				) {
				super.addServiceError("Business Key error", new Exception("At least one of lifecycle or versionNumber must be specified"));
			}
			
			// The update construct can be built only now, because the stored SLA is found from the
			// customer, name, lifecycle and version just set on the task.
			if(super.service.getOrdinal() == 2){
				isCreate = false;
				this.serviceTask.setConstruct(constructUpdateObject(attributes));
			}
			break;
			
		case 1422:
			// This ordinal reads only customer and name, not lifecycle or version, and stops at
			// the first one missing.
			customer = attributes.getValue("customer");
			if ((customer == null) || (customer.trim().length() == 0)) {
				super.addServiceError("Business Key error", new Exception("No customer specified"));
				return;
			}
			this.serviceTask.setCustomer(customer);
			name = attributes.getValue("name");
			if ((name == null) || (name.trim().length() == 0)) {
				super.addServiceError("Business Key error", new Exception("No name specified"));
				return;
			}
			this.serviceTask.setName(name);
			break;
			
		case 1438:
			// Checks the key into the draft, takes over the identity, threshold variables and
			// clauses of any matching SLA, then runs the threshold-variable and clause start and
			// end callbacks with null attributes.
			appendKeyToObject(getSlaConstruct(), attributes);
			appendCreateOrupdateAttrs(attributes);
			thresholdVarsStart(null);
			thresholdVarsEnd();
			clausesStart(null);
			clausesEnd();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Looks for an existing SLA with this customer and name in any lifecycle and version.
	 * Lifecycle and version are cleared on the task for the lookup and put back afterwards,
	 * because executeCreate reads them later. If any match, they are sorted with SlaComparator and
	 * the last, most interesting one becomes originalSLA. Its identity, threshold variables and
	 * clauses are copied onto the draft so the later update targets that SLA. Any failure is
	 * recorded as a service error.
	 */
	private void appendCreateOrupdateAttrs(Attributes attrs){
		try{
			List<SLAServiceTask> task = new ArrayList<SLAServiceTask>(1);
			
			Lifecycle oldLc = this.serviceTask.getLifecycle();
			Integer oldVersion = this.serviceTask.getVersionNumber();
			this.serviceTask.setLifecycle(null);
			this.serviceTask.setVersionNumber(null);
			task.add(this.serviceTask);
			Map<EntityKey, Sla> slas = findObjectsByKeys(task);
			this.serviceTask.setLifecycle(oldLc);
			this.serviceTask.setVersionNumber(oldVersion);
			// isCreate stays true when nothing matches, so the request goes on as a plain create.
			this.isCreate = true;
			if(!slas.isEmpty()){
				List slaList = new ArrayList(slas.values());
				Collections.sort(slaList, new SlaComparator());
				originalSLA = (Sla)slaList.get(slaList.size() - 1); 
				this.isCreate = false;
				if(originalSLA != null){
				 //modificar atributos y los vigents se queda con el ultimo
					this.isCreate = false;
					
					// Id, entity key, create time and version id are copied so that updateSla
					// works on the stored SLA, not on a new one.
					this.serviceTask.getSlaConstruct().setId(originalSLA.getId());
					this.serviceTask.getSlaConstruct().setEntityKey(originalSLA.getEntityKey());
					this.serviceTask.getSlaConstruct().setCreateTime(originalSLA.getCreateTime());
					this.serviceTask.getSlaConstruct().setVersionId(originalSLA.getVersionId());
					
					// The stored threshold variables and clauses are added to the draft so the
					// update keeps them.
					Collection c = (Collection)originalSLA.getThresholdVariables();
					if(c!=null){
						Iterator itr = c.iterator();
						while(itr.hasNext()){
							ThresholdValue var = (ThresholdValue)itr.next();
							this.serviceTask.getSlaConstruct().addThresholdVar(var);
						}
					}
					
					List<Clause> list = originalSLA.getClauses();
					if(list!=null){
						for (int i = 0;i<list.size();i++){
							this.serviceTask.getSlaConstruct().addClause(list.get(i));
						}
					}
					
				}
			}
		}catch (Exception e) {
			super.addServiceError("Create Or Update Error", e);
		}
	}
	
	/**
	 * Builds the draft for a create. Ordinal 1439 starts from the named SLAT template and may also
	 * set force and serviceName; other ordinals start from an empty maximum-view Sla. The creator
	 * is the request's user, and a non-empty supplier is required. Errors are logged and recorded;
	 * a draft built before the failure is still returned, and only a null draft triggers reset().
	 */
	protected SlaBase makeCreateObject(Attributes attributes) {
		Sla draft = null;
		try {
			if (super.service.getOrdinal() == 1439) {
				String templateName = attributes.getValue("template");
				if ((templateName == null) || (templateName.trim().length() == 0)) {
					throw new Exception("SLAT template name is required for this service");
				}
				SLAT slat = slatService.lookupSLAT(templateName);
				if (slat == null) {
					throw new Exception("Failed to resolve SLAT " + templateName);
				}
				draft = new Sla(slat);
				
                // force changes only when the attribute is non-blank. parseBoolean returns true
                // only for "true" in any letter case, so "yes" sets it to false.
                String value = attributes.getValue("force");
                if ((value != null) && (value.trim().length() != 0))
                    super.force = Boolean.parseBoolean(value);                
                String serviceName = attributes.getValue("serviceName");
                if ((serviceName != null) && (serviceName.length() !=0))
                	draft.setServiceName(serviceName);
				super.setCommonProperties(attributes, draft);
			} else {
				draft = new Sla(SlaView.VIEW_MAXIMUM);
				setCommonCreateProperties(attributes, draft);
			}

			draft.setCreator(super.request.getUserName());

			String supplier = attributes.getValue("supplier");
			if ((supplier == null) || (supplier.length() == 0)) {
				throw new Exception("A valid SLA supplier must be specified.");
			}
			draft.setSupplier(supplier);
		} catch (Exception e) {
			LOGGER.error(e);
			super.addServiceError("Create Draft Error", e);
		}
		if (draft == null)
			reset();
		return draft;
	}

	/**
	 * Builds the update construct from the SLA stored under the task's key. The activate attribute
	 * decides whether updateObject also activates the SLA. On failure the error is recorded and
	 * reset() runs.
	 */
	private SlaBase constructUpdateObject(Attributes attributes) {
		this.construct = null;
		try {

			List<SLAServiceTask> task = new ArrayList<SLAServiceTask>(1);
			task.add(this.serviceTask);
			Map<EntityKey, Sla> slas = findObjectsByKeys(task);

			if (slas.isEmpty()) {
				throw new Exception("Unable to find any matching SLAs.");
			}

			// When several SLAs match, the one the map iteration returns last is used.
			Sla old = null;
			for ( Sla s : slas.values()) {
				old = s;
			}

			// A deep copy is edited so the stored original stays unchanged for the
			// before-and-after update response and for the action merge in updateObject.
			this.construct = (Sla) old.deepCopy();
			setCommonProperties(attributes, this.construct);

			// Boolean.valueOf gives false for a missing attribute, so the update is not activated
			// unless activate is "true".
			boolean updateNow = Boolean.valueOf(attributes.getValue("activate")).booleanValue();
			this.serviceTask.setUpdateImmediately(updateNow);
			setCommonUpdateProperties(attributes, this.construct);

		} catch (Exception e) {
			super.addServiceError("Update Error", e);
		}
		if (this.construct == null)
			reset();
		return this.construct;
	}

	/**
	 * Search attributes go to the search factory; a bad parameter becomes a service error instead
	 * of an exception.
	 */
	public void addSearchParameters(SearchService searchService, Attributes attributes) {
		try {
			searchFactory.addSearchParameters(attributes);
		} catch (Exception exception) {
			super.addServiceError("Search Parameter Error", exception);
		}
	}

	/**
	 * Checks the key attributes and copies them onto both the draft and the current task. Any
	 * failure, including an unparsable versionNumber, is recorded as "Object Key Error", and the
	 * remaining fields are then left unset.
	 */
	protected void appendKeyToObject(Sla object, Attributes attributes) {
		try {
			String customer = attributes.getValue("customer");
			if (customer == null)
				throw new Exception("An SLA customer name must be specified.");
			if ((customer != null) && (customer.length() == 0)) {
				throw new Exception("The SLA customer name does not identify a valid party.");
			}
			
			// This relies on makeCreateObject having set the supplier. If that step failed, the
			// supplier is null and this check is skipped.
			String supplier = getSlaConstruct().getSupplier();
			if ((supplier != null) && (customer != null)) {
				if (customer.equals(supplier))
					throw new Exception("The customer and supplier cannot be the same Party.");
			}
			object.setCustomer(customer);

			String name = attributes.getValue("name");
			if (name == null)
				throw new Exception("An SLA name must be specified.");
			if (name != null) {
				if ((name.length() == 0) || (name.length() > 128))
					throw new Exception("An SLA name must be must be greater than 0 and less than 128 characters long.");

				// Letters, digits, whitespace, '_' and '-' are allowed. For example, "gold-1 plan"
				// passes and "gold.1" fails at the '.'. Character.isLetter also accepts letters
				// outside ASCII.
				boolean isValid = true;
				for (int j = 0; j < name.length(); j++) {
					if (!Character.isLetter(name.charAt(j)) && !Character.isDigit(name.charAt(j)) && !Character.isWhitespace(name.charAt(j)) && (name.charAt(j) != '_')
							&& (name.charAt(j) != '-')) {
						isValid = false;
						break;
					}
				}
				if (!isValid)
					throw new Exception("An SLA name must be an alphanumeric string");
			}
			// The lifecycle defaults to UNDER_DEFINITION when the attribute is missing or blank.
			Lifecycle lifecycle = Lifecycle.UNDER_DEFINITION;
			String lifecycleStr = attributes.getValue("lifecycle");
			if ((lifecycleStr != null) && (lifecycleStr.trim().length() != 0)) {
				lifecycle = SLAAttributeMapper.getInstance().getLifecycle(lifecycleStr);
			}
		
			String versionString = attributes.getValue("versionNumber");
			if ((versionString != null) && (versionString.trim().length() > 0))	{		
				int versionNumber = Integer.parseInt(versionString.trim());	
				this.serviceTask.setVersionNumber(Integer.valueOf(versionNumber));
			}
			// The task gets the trimmed name and customer for lookups, while the Sla keeps the
			// name exactly as given.
			this.serviceTask.setLifecycle(lifecycle);
    		this.serviceTask.setName(name.trim());
    		this.serviceTask.setCustomer(customer.trim());
    		object.setName(attributes.getValue("name"));
    		object.setLifecycle(lifecycle);
		} catch (Exception exception) {
			super.addServiceError("Object Key Error", exception);
		}
	}

	/**
	 * Parses the contractual start and end; an end of "Never" becomes 0. The period must be valid
	 * and, if a trial period is already set, must not start before the trial ends. After any error
	 * the construct keeps its earlier contractual period.
	 */
	public void contractualPeriodStart(Attributes attributes) {
		if (!this.inContext || super.isReadingSearchResults())
			return;

		String attr = null;
		try {
			attr = attributes.getValue("startDate");
			if ((attr == null) || (attr.length() == 0)) {
				throw new Exception("The start of the Contractual Interval is not set correctly.");
			}
			long start = DateFormatter.parseDate(attr);
			attr = attributes.getValue("endDate");
			if ((attr == null) || (attr.length() == 0)) {
				throw new Exception("The end of the Contractual Interval is not set correctly.");
			}
			long end = 0L;
			if (attr.equals("Never")) {
				end = 0L;
			} else {
				end = DateFormatter.parseDate(attr);
			}
			Period contractual = new Period(start, end);
			if (!(contractual.isValid())) {
				throw new Exception("The contractual period is incorrectly defined.");
			}
			Period trial = getSlaConstruct().getTrialPeriod();
			if ((trial != null) && (contractual.startsBeforeEndOf(trial))) {
				throw new Exception("The start of the Contractual Interval must be after the end of the Trial Interval.");
			}
			getSlaConstruct().setContractualPeriod(contractual);
		} catch (Exception e) {
			super.addServiceError("Contractual Period Instantiation Error", e);
		}
	}

	/**
	 * Works like contractualPeriodStart for the trial period, checking the order against any
	 * contractual period already set, so the two elements can come in either order.
	 */
	public void trialPeriodStart(Attributes attributes) {
		if (!this.inContext || super.isReadingSearchResults())
			return;

		String attr = null;
		try {
			attr = attributes.getValue("startDate");
			if ((attr == null) || (attr.length() == 0)) {
				throw new Exception("The start of the Trial Interval is not set correctly.");
			}
			long start = DateFormatter.parseDate(attr);
			attr = attributes.getValue("endDate");
			if ((attr == null) || (attr.length() == 0)) {
				throw new Exception("The end of the Trial Interval is not set correctly.");
			}
			long end = 0L;
			if (attr.equals("Never")) {
				end = 0L;
			} else {
				end = DateFormatter.parseDate(attr);
			}
			Period trial = new Period(start, end);
			if (!(trial.isValid())) {
				throw new Exception("The trial period is incorrectly defined.");
			}
			Period contractual = getSlaConstruct().getContractualPeriod();
			if ((contractual != null) && (contractual.startsBeforeEndOf(trial))) {
				throw new Exception("The start of the Contractual Interval must be after the end of the Trial Interval.");
			}
			getSlaConstruct().setTrialPeriod(trial);
		} catch (Exception e) {
			super.addServiceError("Trial Period Instantiation Error", e);
		}
	}

	/**
	 * Starts a fresh action list and flags the task, so that updateObject merges the new actions
	 * with those of the stored SLA.
	 */
	public void actionsStart(Attributes attributes) {
		if (!this.inContext || super.isReadingSearchResults())
			return;

		this.actions = new ArrayList<SlaAction>();
		this.serviceTask.setActions(true);
	}

	public void actionsEnd() {
		if (!this.inContext || super.isReadingSearchResults())
			return;

		// The construct's actions are removed through its iterator and then refilled, so the
		// actions gathered in this element take the place of the ones built earlier.
		ActionList actionList = getSlaConstruct().getActionList();
		Iterator<SlaAction> iter = actionList.iterator();
		while (iter.hasNext()) {
			iter.next();
			iter.remove();
		}
		for (SlaAction a : this.actions) {
			getSlaConstruct().addAction(a);
		}
	}

	/**
	 * Picks the action class from notificationType, ignoring case, so "EMAIL" gives an
	 * EmailAction. A missing or unknown type, or a state that AttributeMapper cannot map, marks
	 * the action invalid.
	 */
	public void actionStart(Attributes attributes) {
		if (!this.inContext || super.isReadingSearchResults())
			return;

		this.invalidAction = false;
		String notificationType = attributes.getValue("notificationType");
		if ((notificationType == null) || (notificationType.length() == 0)) {
			super.addServiceError("Action Instantiation Error", new Exception("Notification type must be specified. Valid types are alarm/snmp/email."));
			this.invalidAction = true;
			return;
		} else if (notificationType.equalsIgnoreCase(ALARM_ACTION)) {
			this.action = new AlarmAction();
		} else if (notificationType.equalsIgnoreCase(SNMP_ACTION)) {
			this.action = new SnmpAction();
		} else if (notificationType.equalsIgnoreCase(EMAIL_ACTION)) {
			this.action = new EmailAction();
		} else {
			super.addServiceError("Action Instantiation Error", new Exception("Invalid notification type specified. Valid types are alarm/snmp/email."));
			this.invalidAction = true;
			return;
		}

		String stateStr = attributes.getValue("state");
		Integer state = AttributeMapper.getInstance().getConditionalLevel(stateStr);
		if (state == null) {
			super.addServiceError("Action Instantiation Error", new Exception("A valid violation state must be specified."));
			// The action object stays current but, being flagged, gets no contacts and is dropped
			// at actionEnd.
			this.invalidAction = true;
		} else {
			this.action.setState(state);
		}
	}

	public void actionEnd() {
		if (!this.inContext || super.isReadingSearchResults())
			return;

		if (!(this.invalidAction)) {
			this.actions.add(this.action);
		}
		// Cleared so that the next action starts unflagged.
		this.invalidAction = false;
	}

	/**
	 * The contacts element carries no data; each contact is handled in contactStart.
	 */
	public void contactsStart(Attributes attributes) {
	}

	public void contactsEnd() {
	}

	/**
	 * Adds a party contact to the current email action. Errors here are recorded but do not flag
	 * the action, so it is still added without that contact. When PartyManager.getPartyManager()
	 * returns null, the party and contact existence checks are skipped.
	 */
	public void contactStart(Attributes attributes) {
		if (!this.inContext || super.isReadingSearchResults())
			return;

		if (this.invalidAction)
			return;

		if (!(action instanceof EmailAction)) {
			super.addServiceError("Action Instantiation Error", new Exception("Contacts defined for non-email action"));
			return;
		}
		try {
			EmailAction emailAction = (EmailAction) action;
			String partyName = attributes.getValue("partyName");
			if ((partyName == null) || (partyName.trim().length() == 0)) {
				super.addServiceError("Action Instantiation Error", new Exception("Failed to add contacts to email action: Invalid party."));
				return;
			}
			PartyManager partyManager = PartyManager.getPartyManager();
			if ((partyManager != null) && (partyManager.getContactList(partyName) == null)) {
				super.addServiceError("Action Instantiation Error", new Exception("Failed to add contacts to email action: Party " + partyName + " not exist."));
				return;
			}
			String contactName = attributes.getValue("contactName");
			if ((contactName == null) || (contactName.trim().length() == 0)) {
				super.addServiceError("Action Instantiation Error", new Exception("Failed to add contacts to email action: Invalid contact."));
				return;
			}

			if ((partyManager != null) && (partyManager.getContact(partyName, contactName) == null)) {
				super.addServiceError("Action Instantiation Error", new Exception("Failed to add contacts to email action: Contact " + contactName + " not exist in party " + partyName + "."));
				return;
			}
			emailAction.add(partyName, contactName);
		} catch (SlaManagementException e) {
			super.addServiceError("Action Instantiation Error", new Exception("Failed to add contacts to email action"));
		}
	}

	/**
	 * Returns null when there is no construct or when it is not an Sla.
	 */
	private Sla getSlaConstruct() {		
		if (this.construct instanceof Sla)
			return (Sla)this.construct;

		return null;
	}

	/**
	 * Runs the queued batch. One findObjectsByKeys call resolves every task, then each task is
	 * dispatched on its own service type with its original, which is null when nothing was
	 * resolved. The handlers write their own responses. An exception that escapes, from the
	 * lookup, terminate-all or terminate-by-package, fails that task and every later one; a lookup
	 * failure leaves index at 0 and so fails the whole batch. The list and the pending
	 * threshold-variable and clause maps are cleared in every case.
	 */
	public void executeServiceTasks() {
		if (this.serviceTasks.size() == 0)
			return;

		SLAServiceTask task = null;
		SlaBaseServiceTask t = null;
		int size = this.serviceTasks.size();
		int index = 0;

		try {
			Map resolvedSlas = findObjectsByKeys(this.serviceTasks);

			Sla original = null;

			for (index = 0; index < size; index++) {
				task = (SLAServiceTask) this.serviceTasks.get(index);
				// A task whose key resolved to nothing gets null here, and each handler reports
				// that as not found.
				original = (Sla) resolvedSlas.get(task.getEntityKey());

				switch (task.getServiceType()) {
				case 1:
				case 4:
					deleteObject(original);
					break;
				case 2:
					updateObject(task, original);
					break;
				case 1422:
					activateObject(original);
					break;
				case 1423:
					recycleObject(original);
					break;
				case 1425:
					validateObject(original);
					break;
				case 1426:
					terminateObject(original);
					break;
				case 1435:
					terminateAllSLAs();
					break;
				case 1437:
					// Tasks queued after a terminate-by-package task in the same batch are still
					// executed; the finally block clears the list.
					terminateSLAsByPackage(task);
					break;
					
				case 1439:
					executeCreate();
					break;

				default:
					break;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// Example: with five tasks and a throw at index 2, tasks 2, 3 and 4 get failure
			// responses, while tasks 0 and 1 have already written their own.
			for (int i = index; i < size; i++) {
				t = this.serviceTasks.get(i);
				super.generator.writeFailureResponse(t.getService(), "Service Execution Error", exception);
			}
			super.terminateOnPolicy();
		} finally {
        	this.serviceTasks.clear();
        	super.newThresholdVars = null;
        	super.newClauses = null;
		}
	}
	
	/**
	 * Creates when appendCreateOrupdateAttrs found no stored SLA; otherwise it updates originalSLA
	 * with the draft, or writes the recorded errors, and then resets. originalSLA is cleared
	 * either way so it does not carry over to the next object.
	 */
	public void executeCreateOrUpdate(){
		if(originalSLA == null){
			executeCreate();
		}else{
			if (super.hasServiceErrors()) {
				writeServiceErrors(this.construct);
			} else {
				updateObject(this.serviceTask, originalSLA);
			}
			reset();
		}
		originalSLA = null;
	}
	
	/**
	 * Imports the draft as a new SLA unless errors were recorded or an SLA with the same key
	 * already exists. Without force the lookup uses the key's lifecycle and version, and a match
	 * is a failure. With force any lifecycle matches, and a match ends the call without importing
	 * or writing a response. reset() runs in every case.
	 */
	public void executeCreate() {

		try {
			if (super.hasServiceErrors()) {
				writeServiceErrors(this.construct);
				return;
			}
			List<SLAServiceTask> task = new ArrayList<SLAServiceTask>(1);
			task.add(this.serviceTask);

			if (super.force) {
				/* if force an already existing sla doesn't break the alg */
				Lifecycle oldLc = this.serviceTask.getLifecycle();
				this.serviceTask.setLifecycle(null);

				Map<EntityKey, Sla> slas = findObjectsByKeys(task);

				if (slas.size() > 0) {
					return;
				}
				
				this.serviceTask.setLifecycle(oldLc);
			} else {
				Map<EntityKey, Sla> slas = findObjectsByKeys(task);

				if (slas.size() > 0) {
					throw new Exception("An SLA with that name already exists.");
				}
			}

			Sla created = this.service.importSla(getSlaConstruct(), null);
			super.generator.writeSuccessResponse(super.service, created);

		} catch (Exception exception) {
			LOGGER.error(exception);
			super.generator.writeFailureResponse(super.service, this.construct, "Object Creation Error", exception);
			super.terminateOnPolicy();
		} finally {
			reset();
		}
	}

	/**
	 * Queues the current task, and the batch runs once TASK_LIMIT tasks are waiting. If errors
	 * were recorded, they are written and the task is not queued.
	 */
	public void executeActivate() {
		if (super.hasServiceErrors()) {
			writeServiceErrors(this.construct);
			return;
		}
		serviceTasks.add(this.serviceTask);
		if (serviceTasks.size() >= SlaBaseServiceProcessor.TASK_LIMIT)
			executeServiceTasks();
	}

	/**
	 * Same queueing rule as executeActivate.
	 */
	public void executeTerminate() {
		if (super.hasServiceErrors()) {
			writeServiceErrors(this.construct);
			return;
		}
		serviceTasks.add(this.serviceTask);
		if (serviceTasks.size() >= SlaBaseServiceProcessor.TASK_LIMIT)
			executeServiceTasks();
	}
	
	/**
	 * Same queueing rule; findObjectsByKeys skips this task because it carries no SLA key.
	 */
	public void executeTerminateAllSLAs() {
		if (super.hasServiceErrors()) {
			writeServiceErrors(this.construct);
			return;
		}
		serviceTasks.add(this.serviceTask);
		if (serviceTasks.size() >= SlaBaseServiceProcessor.TASK_LIMIT)
			executeServiceTasks();
	}

	/**
	 * Same queueing rule; the package name was stored on the task in objectStart.
	 */
	public void executeTerminateSLAsByPackage() {
		if (super.hasServiceErrors()) {
			writeServiceErrors(this.construct);
			return;
		}
		serviceTasks.add(this.serviceTask);
		if (serviceTasks.size() >= SlaBaseServiceProcessor.TASK_LIMIT)
			executeServiceTasks();
	}
	
	/**
	 * Same queueing rule as executeActivate.
	 */
	public void executeRecycle() {
		if (super.hasServiceErrors()) {
			writeServiceErrors(this.construct);
			return;
		}
		serviceTasks.add(this.serviceTask);
		if (serviceTasks.size() >= SlaBaseServiceProcessor.TASK_LIMIT)
			executeServiceTasks();
	}

	/**
	 * Deletes one resolved SLA. When the processor's current service has ordinal 1, the outcome
	 * goes straight to the generator; for any other ordinal it is collected as a
	 * SearchDeleteHolder, marked as success or failure.
	 */
	public void deleteObject(Sla sla) {
		if (sla == null) {
			Object[] array = { this.serviceTask.getName() };
			// LOGGER.error logs the not-found message with the task's name, and the text it
			// returns becomes the exception message.
			ObjectNotFoundException exception = new ObjectNotFoundException(LOGGER.error(509, array));
			if (super.service.getOrdinal() == 1) {
				super.generator.writeFailureResponse(super.service, "Object Deletion Error", exception);
			} else {
				SearchDeleteHolder holder = new SearchDeleteHolder("Object Deletion Error", exception);
				super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
			}
			super.terminateOnPolicy();
			return;
		}

		try {
			this.service.deleteSla(sla);
			if (super.service.getOrdinal() == 1) {
				super.generator.writeSuccessResponse(super.service, sla);
			} else {
				SearchDeleteHolder holder = new SearchDeleteHolder(sla);
				super.searchDeleteHolders.addSearchDeleteHolder(true, holder);
			}
		} catch (Exception exception) {
			if (super.service.getOrdinal() == 1) {
				super.generator.writeFailureResponse(super.service, sla, "Object Deletion Error", exception);
			} else {
				SearchDeleteHolder holder = new SearchDeleteHolder(sla, "Object Deletion Error", exception);
				super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
			}
			super.terminateOnPolicy();
		}
	}

	/**
	 * Activates by entity key. A ValidationException gets a dedicated response that carries its
	 * validation result; any other failure gets the generic failure response. Both failure paths
	 * apply the termination policy.
	 */
	public void activateObject(Sla sla) {
		if (sla == null) {
			Object[] array = { this.serviceTask.getName() };
			ObjectNotFoundException exception = new ObjectNotFoundException(LOGGER.error(509, array));
			super.generator.writeFailureResponse(super.service, "SLA Activation Error (customer=" + this.serviceTask.getCustomer() + ", name=" + this.serviceTask.getName() + ")",
					exception);
			super.terminateOnPolicy();
			return;
		}

		try {

			this.service.activateSla(sla.getEntityKey(), null);
			super.generator.writeSuccessResponse(super.service, sla);
		} catch (ValidationException ve) {
			SLAServiceResponseGenerator responseGenerator = (SLAServiceResponseGenerator) getServiceResponseGenerator();
			responseGenerator.writeActivateSLAFailure(super.service, sla, ve.getValidationResult(), "SLA Activation Error (customer=" + sla.getCustomer() + ", name="
					+ sla.getName() + ")", ve);
			super.terminateOnPolicy();
		} catch (Exception ex) {
			LOGGER.error(ex);
			generator.writeFailureResponse(super.service, sla, "SLA Activation Error (customer=" + sla.getCustomer() + ", name=" + sla.getName() + ")", ex);
			super.terminateOnPolicy();
		}
	}

	/**
	 * Terminates one SLA by passing an array holding only its entity key to terminateSlas, and
	 * writes one response for it.
	 */
	public void terminateObject(Sla sla) {

		if (sla == null) {
			Object[] array = { this.serviceTask.getName() };
			ObjectNotFoundException exception = new ObjectNotFoundException(LOGGER.error(509, array));
			super.generator.writeFailureResponse(super.service, "SLA Termination Error (customer=" + this.serviceTask.getCustomer() + ", name=" + this.serviceTask.getName()
					+ ", lifecycle = " + this.serviceTask.getLifecycle() + ")", exception);
			super.terminateOnPolicy();
			return;
		}
		try {
			EntityKey[] keys = { sla.getEntityKey() };

			this.service.terminateSlas(keys, null);
			super.generator.writeSuccessResponse(super.service, sla);
		} catch (Exception e) {
			super.generator.writeFailureResponse(super.service, sla, "SLA Termination Error (customer=" + sla.getCustomer() + ", name=" + sla.getName() + ", lifecycle = " + sla.getLifecycle()
					+ ")", e);
			super.terminateOnPolicy();
		}
	}

	/**
	 * Terminates every active SLA whose package name equals the task's package. All pages are
	 * gathered first, then each SLA is terminated on its own, so one task can produce many
	 * responses. A blank package name or a manager error is thrown to executeServiceTasks, which
	 * fails this and the later tasks.
	 */
	public void terminateSLAsByPackage(SLAServiceTask task) throws Exception {
		List<Sla> resolvedSlas = new ArrayList<Sla>();
		List<FilterItem> filterItems = new ArrayList<FilterItem>(1);
		FilterItem filterItem = new FilterItem();
		String packageName = task.getPackageName();
		if ((packageName == null) || (packageName.trim().length() == 0)) {
			throw new Exception("The attribute package must be specified");
		}
		filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_PACKAGE_NAME, packageName);
		
		// Only SLAs in TPENDING, PENDING, TMONITORED, MONITORED or TERMINATING are candidates.
		LifecycleScope lifeScope = new LifecycleScope();
		lifeScope.add(Lifecycle.TPENDING);
		lifeScope.add(Lifecycle.PENDING);
		lifeScope.add(Lifecycle.TMONITORED);
		lifeScope.add(Lifecycle.MONITORED);
		lifeScope.add(Lifecycle.TERMINATING);
		
		filterItems.add(filterItem);
		SlaFilter filter = new SlaFilter(lifeScope, filterItems);
		
		EntityValueIterator iterator = null;
		try {
			iterator = service.getSlas(filter, SlaView.VIEW_MAXIMUM, null);

			// Pages hold at most 20 SLAs, and an empty page ends the loop.
			EntityValue[] entities = iterator.getNext(20);

			while (entities.length > 0) {
				int j=0;
				for (j = 0; j < entities.length; j++) {
					Sla sla =(Sla)entities[j]; 
					// The package name is checked again with an exact equals before an SLA is
					// kept.
					if(sla.getPackageName()!=null && sla.getPackageName().equals(packageName)){
						resolvedSlas.add(sla);
					}
				}

				entities = iterator.getNext(20);
				
			}
			int i=0;
			for (i = 0; i < resolvedSlas.size(); i++) {
				terminateObject(((Sla)(resolvedSlas.get(i))));
			}


		} catch (SlaManagementException sme) {
			throw new Exception(sme);
		} finally {
			// The iterator is always released; a release error is only logged so that it cannot
			// hide the outcome.
			if (iterator != null) {
				try {
					iterator.release();
				} catch (Exception e) {
					LOGGER.error(e);
				}
			}
		}
	}
		

	/**
	 * Terminates every SLA in the same five lifecycles that terminateSLAsByPackage uses. Each one
	 * gets its own response, and a manager error is thrown to executeServiceTasks.
	 */
	public void terminateAllSLAs() throws Exception {
		List<Sla> resolvedSlas = new ArrayList<Sla>();
		
		LifecycleScope lifeScope = new LifecycleScope();
		lifeScope.add(Lifecycle.TPENDING);
		lifeScope.add(Lifecycle.PENDING);
		lifeScope.add(Lifecycle.TMONITORED);
		lifeScope.add(Lifecycle.MONITORED);
		lifeScope.add(Lifecycle.TERMINATING);
		
		List<FilterItem> filterItems = new ArrayList<FilterItem>();
		// A single FilterItem with no criteria is passed along with the lifecycle scope.
		filterItems.add(new FilterItem());
		SlaFilter filter = new SlaFilter(lifeScope, filterItems);
		
		EntityValueIterator iterator = null;
		try {
			iterator = service.getSlas(filter, SlaView.VIEW_MAXIMUM, null);

			EntityValue[] entities = iterator.getNext(20);

			while (entities.length > 0) {
				int j=0;
				for (j = 0; j < entities.length; j++) {
					Sla sla =(Sla)entities[j]; 
					resolvedSlas.add(sla);
				}
				entities = iterator.getNext(20);
				
			}
			int i=0;
			for (i = 0; i < resolvedSlas.size(); i++) {
				terminateObject(((Sla)(resolvedSlas.get(i))));
			}


		} catch (SlaManagementException sme) {
			throw new Exception(sme);
		} finally {
			if (iterator != null) {
				try {
					iterator.release();
				} catch (Exception e) {
					LOGGER.error(e);
				}
			}
		}
	}	
	
	/**
	 * Recycles one resolved SLA and writes its response; a not-found or failed recycle applies the
	 * termination policy.
	 */
	public void recycleObject(Sla sla) {
		if (sla == null) {
			Object[] array = { this.serviceTask.getName() };
			ObjectNotFoundException exception = new ObjectNotFoundException(LOGGER.error(509, array));
			super.generator.writeFailureResponse(super.service, "SLA Recycle Error (customer=" + this.serviceTask.getCustomer() + ", name=" + this.serviceTask.getName() + ", version = "
					+ this.serviceTask.getVersionNumber() + ")", exception);
			super.terminateOnPolicy();
			return;
		}

		try {
			this.service.recycleSla(sla, null);
			super.generator.writeSuccessResponse(super.service, sla);
		} catch (Exception e) {
			LOGGER.error(e);
			super.generator.writeFailureResponse(super.service, sla, "SLA Recycle Error (customer=" + sla.getCustomer() + ", name=" + sla.getName() + ", version = "
					+ sla.getVersionCounter() + ")", e);
			super.terminateOnPolicy();
		}
	}

	@Override
	public void clausesStart(Attributes attributes) {
		// Does nothing when no construct was built.
		if (this.construct == null)
			return;

		// For a template create, the clauses copied from the SLAT are removed first, so the
		// request's clauses replace them instead of adding to them. A copy of the list is iterated
		// because removeClause changes the construct.
		if (super.service.getOrdinal() == 1439) {
			List<Clause> oldClauses = new ArrayList<Clause>(this.construct.getClauses());
			for (Clause c : oldClauses)
				this.construct.removeClause(c);

		}

		super.clausesStart(attributes);
	}

	/**
	 * Validates one resolved SLA. Validation problems are reported through the validate responses,
	 * and only a thrown error is written as a failure.
	 */
	public void validateObject(Sla sla) {
		if (sla == null) {
			Object[] array = { this.serviceTask.getName() };
			ObjectNotFoundException exception = new ObjectNotFoundException(LOGGER.error(509, array));
			super.generator.writeFailureResponse(super.service,
					"SLA Validation Error (customer=" + this.serviceTask.getCustomer() + ", name=" + this.serviceTask.getName()
							+ ", lifecycle=" + this.serviceTask.getLifecycle() +this.serviceTask.getVersionNumber() + ")", exception);
			super.terminateOnPolicy();
			return;
		}
		try {
			Sla[] slas = { sla };
			// One validate response is written for each result returned.
			List validationResults = this.service.validateSlas(slas, null);

			Iterator it = validationResults.iterator();
			while (it.hasNext()) {
				SlaValidationResult result = (SlaValidationResult) it.next();
				SlaBaseServiceResponseGenerator responseGenerator = (SlaBaseServiceResponseGenerator) getServiceResponseGenerator();
				responseGenerator.writeValidateResponse(super.service, sla, result);
			}
		} catch (Exception e) {
			super.generator.writeFailureResponse(super.service, sla, "SLA Validation Error (customer=" + sla.getCustomer() + ", name=" + sla.getName() + ", lifecycle=" + sla.getLifecycle()
					+ ")", e);
			super.terminateOnPolicy();
		}
	}

	/**
	 * Applies the task's construct to the stored original. With ordinal 5 the outcome is collected
	 * as a SearchUpdateHolder; otherwise it is written directly. The steps run in order: merge
	 * actions if the request had an actions element, apply any pending clauses, merge threshold
	 * variables, then update, or update and activate.
	 */
	public void updateObject(SLAServiceTask task, Sla original) {
		Sla constructed = task.getSlaConstruct();
		ProvisioningService service = task.getService();

		if (original == null) {
			ObjectNotFoundException exception = new ObjectNotFoundException("Unable to resolve Sla");
			if (service.getOrdinal() == 5) {
				SearchUpdateHolder holder = new SearchUpdateHolder("Object Update Error", exception);
				super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
			} else {
				super.generator.writeFailureResponse(service, "Object Update Error", exception);
			}
			super.terminateOnPolicy();
			return;
		}

		try {
			if (task.isActions()) {
				// The original's actions are shallow-copied, the requested ones are merged into
				// that copy, and the result is merged back into the construct, so the update
				// carries both sets as combined by merge.
				ActionList list = original.getActionList().copyShallow();
				list.merge(constructed.getActionList());
				constructed.getActionList().merge(list);
			}
			if (super.newClauses != null) {

				// When clauses were gathered for this construct, it is first stored without
				// clauses. The returned SLA is then deep-copied and given the new clauses, so the
				// final update sends exactly these clauses.
				List<Clause> clauses = (List<Clause>) super.newClauses.get(constructed);
				if (clauses != null) {
					List<Clause> oldClauses = new ArrayList<Clause>(constructed.getClauses());
					for (Clause c : oldClauses)
						constructed.removeClause(c);
					Sla modified = this.service.updateSla(constructed, null);
					constructed = (Sla) modified.deepCopy();
					for (Clause c : clauses)
						constructed.addClause(c);
					super.newClauses.remove(constructed);
				}
			}

			constructed = (Sla) mergeThresholdVariables(constructed);
			Sla finalUpdate = null;
			
			// Read from the task argument, so in a batch every task follows its own request's
			// flag.
			if (task.isUpdateImmediately()) {
				// The result of updateAndActivateSla is not used; the response reports the
				// construct that was sent.
				this.service.updateAndActivateSla(constructed, null);
				finalUpdate = constructed;
			} else {
				finalUpdate = this.service.updateSla(constructed, null);
			}
			
			if(service.getOrdinal() == 5){
				SearchUpdateHolder holder = new SearchUpdateHolder(original, finalUpdate);
				super.searchUpdateHolders.addSearchUpdateHolder(true, holder);
			}else{
				super.generator.writeSuccessResponse(service, original, finalUpdate);
			}
		} catch (Exception exception) {
			if(service.getOrdinal() == 5){
				SearchUpdateHolder holder = new SearchUpdateHolder(original, constructed ,"Object Update Error", exception);
				super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
			}else{
				super.generator.writeUpdateFailure(service, original,constructed, "Object Update Error", exception);
			}
			super.terminateOnPolicy();
		}
	}

	/**
	 * Resolves each task to its stored SLAs and returns them keyed by entity key. The filter
	 * matches customer and name, plus version when one is set. A null lifecycle matches every
	 * lifecycle, and a missing customer or name throws. Terminate-all and terminate-by-package
	 * tasks are skipped.
	 */
	protected Map findObjectsByKeys(List services) throws Exception {
		Map<EntityKey, Sla> resolvedSlas = new HashMap<EntityKey, Sla>();

		for (int i = 0; i < services.size(); i++) {

			SLAServiceTask task = (SLAServiceTask) services.get(i);

			// terminate-all and terminate-by-package tasks carry no SLA key
			if (task.getServiceType() == 1435 || task.getServiceType() == 1437)
				continue;
			
			String customer = task.getCustomer();

			if (customer == null) {
				throw new Exception("The SLA key must indicate the customer to which the SLA is associated.");
			}

			String name = task.getName();
			if (name == null) {
				throw new Exception("The SLA key must indicate the name of the SLA.");
			}
			Lifecycle lifecycle = task.getLifecycle();
			Integer versionNumber = task.getVersionNumber();
			SlaFilter filter = null;
			List<FilterItem> filterItems = new ArrayList<FilterItem>(3);
			FilterItem filterItem = new FilterItem();
			LifecycleScope lifeScope = new LifecycleScope();
			filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, customer);
			filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME, name);
			// A PENDING key also matches TPENDING and MONITORED also matches TMONITORED, and the
			// reverse. For example, lifecycle PENDING gives the scope {PENDING, TPENDING}.
			if (lifecycle == null) {
				lifeScope.makeWildcard();
			} else {
				lifeScope.add(task.getLifecycle());
				if (task.getLifecycle().equals(Lifecycle.MONITORED)) {
					lifeScope.add(Lifecycle.TMONITORED);
				}
				if (task.getLifecycle().equals(Lifecycle.TMONITORED)) {
					lifeScope.add(Lifecycle.MONITORED);
				}
				if (task.getLifecycle().equals(Lifecycle.PENDING)) {
					lifeScope.add(Lifecycle.TPENDING);
				}
				if (task.getLifecycle().equals(Lifecycle.TPENDING)) {
					lifeScope.add(Lifecycle.PENDING);
				}
			}
			if (versionNumber != null) {
				filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_VERSION, versionNumber);
			}
			filterItems.add(filterItem);
			
			filter = new SlaFilter(lifeScope, filterItems);


			EntityValueIterator iterator = null;
			try {
				// The task's entity key is set for every match, so with several matches it ends up
				// holding the last one's key, and that is the SLA the batch dispatch uses.
				iterator = service.getSlas(filter, SlaView.VIEW_MAXIMUM, null);

				EntityValue[] entities = iterator.getNext(20);

				while (entities.length > 0) {
					int j=0;
					for (j = 0; j < entities.length; j++) {
						Sla sla =(Sla)entities[j]; 
						task.setEntityKey(sla.getEntityKey());
						resolvedSlas.put(sla.getEntityKey(), sla);
					}

					entities = iterator.getNext(20);
					
				}

			} catch (SlaManagementException sme) {
				throw new Exception(sme);
			} finally {
				if (iterator != null) {
					try {
						iterator.release();
						filter = null;
					} catch (Exception e) {
						LOGGER.error(e);
					}
				}
			}
		}

		return resolvedSlas;
	}

	// ///////////// Utility Classes
	class SLATService {
		SLATManagementLocal session = null;;

		SLATService() {
			try {
				SessionRegistrar registrar = SessionRegistrar.getSessionRegistrar();
				// A lookup failure becomes an IllegalStateException, which makes the enclosing
				// processor's constructor fail.
				this.session = (SLATManagementLocal) registrar.lookupSession("slat", "default");
			} catch (OMException om) {
				LOGGER.error(om);
				throw new IllegalStateException("Failed to resolve slatom service", om);
			}
		}

		/**
		 * Fetches the template at maximum view; a SLATManagementException reaches the catch in
		 * makeCreateObject and becomes a service error.
		 */
		SLAT lookupSLAT(String name) throws SLATManagementException {
			return this.session.getSLAT(name, SlaView.VIEW_MAXIMUM);
		}
	}

	/**
	 * Returns the task for the object currently being parsed.
	 */
	protected SlaBaseServiceTask getServiceTask() {
		return serviceTask;
	}

	/**
	 * @return Returns the serviceTasks.
	 */
	protected List<SlaBaseServiceTask> getServiceTasks() {
		// This is the live queue, not a copy.
		return serviceTasks;
	}
	
	/**
	 * Sorting in ascending order puts the most interesting SLA last, and appendCreateOrupdateAttrs
	 * picks that one.
	 */
	private class SlaComparator implements Comparator<Sla>{

		
		public int compare(Sla o1, Sla o2) {
			// Equally interesting SLAs compare as 0 and keep their order; the sort keeps the last
			// "more interesting" one at the end of the list.
			if (o1.isMoreInteresting(2, o2))
				return 1;
			// Example: if b is more interesting than a, compare(a, b) returns -1 and a sorts
			// before b.
			return o2.isMoreInteresting(2, o1) ? -1 : 0;
		}
		
	}
}
