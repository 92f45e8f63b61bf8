/*
 * Drives SLAT provisioning from an XML stream: load registers the element handlers, and those
 * handlers call objectStart, keyStart and objectEnd, which branch on the active service's ordinal
 * to build a SLAT construct and a SLATServiceTask. Create and create-or-update act when their
 * element ends, while search delete queues its task through executeDelete. executeServiceTasks
 * runs the queue, dispatching on each task's service type to delete, update or validate. The
 * fields construct, serviceTask, newClauses and newThresholdVars are shared across these calls, so
 * objectStart must run before keyStart for each object.
 */
package com.caldazo.slm.slat.spec.provision.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.ObjectNotFoundException;
import com.caldazo.provision.core.agent.processor.XMLCreate;
import com.caldazo.provision.core.agent.processor.XMLDelete;
import com.caldazo.provision.core.agent.processor.XMLSearch;
import com.caldazo.provision.core.agent.processor.XMLSearchDelete;
import com.caldazo.provision.core.agent.processor.XMLUpdate;
import com.caldazo.provision.core.agent.service.SearchDeleteHolder;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateHolder;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.category.spi.transfer.Category;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.provision.SlaBaseServiceResponseGenerator;
import com.caldazo.slm.sla.common.provision.SlaBaseServiceTask;
import com.caldazo.slm.sla.common.provision.processor.SlaBaseServiceProcessor;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.slat.DuplicateSLATException;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.provision.SLATServiceTask;
import com.caldazo.slm.slat.spec.provision.search.SLATSearchFactory;
import com.caldazo.slm.slat.spec.provision.service.SLATServices;
import com.caldazo.slm.slat.spec.service.session.SLATManagerRemote;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementLocal;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class SLATServiceProcessor extends SlaBaseServiceProcessor {

	/**
	 * Number of queued service tasks that triggers their execution.
	 */
	private static int TASK_LIMIT = 500;

	/**
	 * the management interface to the SLA framework
	 */
	protected SLATManagerRemote service = null;

	
	/**
	 * Holds the list of service tasks to be executed.
	 */
	protected List<SlaBaseServiceTask> serviceTasks = null;

	/**
	 * The service task to be executed for the current service invocation.
	 */
	protected SLATServiceTask serviceTask = null;
	
	/**
	 * logger for this class
	 */
	private static final CTLogger logger = LoggingManager.getLogger(SLATServiceProcessor.class);
	
	/**
	 * Constructor for SLATServiceProcessor.
	 * @param request
	 */
	public SLATServiceProcessor(ProvisioningRequest request, SLATManagerRemote service) {
		super(request);
		
		// Checked before assignment so the search factory below never receives a null manager.
		if (service == null) {
            throw new IllegalArgumentException("Null service specified");
		}
			
		this.service = service;
		
		
		// The search factory shares the inherited response generator, so search results go out
		// through the same generator as this processor's responses.
		searchFactory = new SLATSearchFactory(service, super.generator);
		
		serviceTasks = new ArrayList<SlaBaseServiceTask>();			
	}
	
	// ------------------------------------------------------
	// Load
	// ------------------------------------------------------

	/**
	 * Load the required data adapters.
	 */
	protected void load()
	{
		// Base elements are registered first, then the SLAT-specific handlers; XMLSlat handles the
		// object element and XMLCreateOrUpdateSLAT combines activation, object start and key start
		// in one element.
		super.load();
		
		// The element definitions
		super.elements.add(new XMLSlat());
		super.elements.add(new XMLCreate(SLATServices.CREATE_SLAT_SERVICE));
		super.elements.add(new XMLDelete(SLATServices.DELETE_SLAT_SERVICE));
		super.elements.add(new XMLUpdate(SLATServices.UPDATE_SLAT_SERVICE));
		super.elements.add(new XMLValidateSLAT());
		super.elements.add(new XMLSearchDelete(SLATServices.SEARCH_DELETE_SLAT_SERVICE));
		super.elements.add(new XMLSearch(SLATServices.SEARCH_FOR_ALL_SLATS_SERVICE));
		super.elements.add(new XMLSearch(SLATServices.SEARCH_FOR_SLAT_SERVICE));
		super.elements.add(new XMLSearch(SLATServices.SEARCH_FOR_SLATS_BY_PACKAGE_SERVICE));
		super.elements.add(new XMLCreateOrUpdateSLAT());
	}

	// ------------------------------------------------------
	// Search Parameter Handling Methods
	// ------------------------------------------------------

	/**
	 * Add search parameters from the supplied information.
	 * @param service	the search service
	 * @param attributes	the set of attributes to be added
	 */
	public void addSearchParameters(SearchService service, Attributes attributes)
	{
		try
		{
			// Failures become service errors instead of propagating, so parsing continues.
			searchFactory.addSearchParameters(attributes);
		}
		catch (Exception exception)
		{
			super.addServiceError("Search Parameter Error", exception);
		}
	}

	// ------------------------------------------------------
	// Base Methods
	// ------------------------------------------------------

	public void objectStart(Attributes attributes) {
		// Marks an open object element; keyStart ignores keys while this is false and objectEnd
		// clears it.
		super.inContext = true;
		
		// Per the case comments: 0 create, 1 delete, 2 update, 4 search delete, 1438
		// create-or-update, 14250 validate. Any other ordinal leaves serviceTask and construct as
		// they were.
		switch (super.service.getOrdinal()) {
			// create
			case 0 :
				serviceTask = new SLATServiceTask(super.service);
				// For create the task is not given the construct; executeCreate reads it through
				// getSlatConstruct instead.
				construct = makeCreateObject(attributes);
				break;

			// delete and search delete
			case 1 :
			case 4 :
				// Delete-style tasks need only a name, which keyStart supplies.
				serviceTask = new SLATServiceTask(super.service);
				break;

			// update
			case 2 :
				serviceTask = new SLATServiceTask(super.service);	
				construct = makeUpdateObject(attributes);
				// This construct is provisional: keyStart replaces it with a deep copy of the
				// stored SLAT once the name is known.
				serviceTask.setConstruct(getSlatConstruct());				
				break;

			// create or update
			case 1438 :
				serviceTask = new SLATServiceTask(super.service);	
				construct = makeCreateObject(attributes);
				// Unlike create, the task holds the new construct because
				// appendCreateOrupdateAttrs later copies the stored id, key, create time,
				// thresholds and clauses onto it.
				serviceTask.setConstruct(getSlatConstruct());				
				break;
				
			// validate
			case 14250 :
				serviceTask = new SLATServiceTask(super.service);
				break;

		}

	}
	
	/**
	 * Decides at execution time by fetching the SLAT by name: absent means executeCreate, present
	 * means an update unless errors were recorded. Any exception, including one from the lookup,
	 * is reported as an update failure against the task's construct.
	 */
	public void executeCreateOrUpdate() {
		try {
			SLAT slat = service.getSLAT(serviceTask.getName(),SlaView.VIEW_MAXIMUM,null);
			if (slat ==null){
				executeCreate();
			} else {
				if (super.hasServiceErrors()) {
					writeServiceErrors(construct);
				} else {
					updateObject(serviceTask, slat);	
				}
				// Reset happens here only on the update path because executeCreate resets in its
				// own finally block.
				reset();
			}
		} catch (Exception e) {
			super.generator.writeUpdateFailure(super.service, serviceTask.getSlatConstruct(), serviceTask.getSlatConstruct(), "Object Update Error", e);
		}
	}

	/**
	 * @see ProvisioningSAXBroker#objectEnd()
	 */
	public void objectEnd()
	{
		// Only search delete acts at object end, and it queues the task rather than deleting right
		// away.
		switch (super.service.getOrdinal()) {		

			// search delete
			case 4 :
				executeDelete();
				break;
        }

		// Closing the context makes keyStart ignore any key outside an object.
		inContext = false;
	}
	
	public void keyStart(Attributes attributes) {
		if (!super.inContext) {
			return;
		}

		String name = null;


		
		switch (super.service.getOrdinal()) {

			// create
			case 0 : {
				// isCreate is an inherited flag: create sets it true, update sets it false and
				// create-or-update sets it from the lookup in appendCreateOrupdateAttrs.
				isCreate=true;
				appendKeyToObject(getSlatConstruct(), attributes);
			}break;


			// delete, update, search delete and validate
			case 1 :
			case 2 :
			case 4 :
			case 14250 :
				name = attributes.getValue("name");
				// Null, empty or whitespace-only names are rejected; this path does no character
				// check and stores the name untrimmed.
				if (name == null || name.trim().length() == 0) {
					super.addServiceError("Business Key error", new Exception("No name specified"));
					return;
				}
				serviceTask.setName(name);
				// Only update builds its construct at this point, because it needs the name to
				// fetch the existing SLAT.
				if(super.service.getOrdinal() == 2){
					isCreate=false;
					serviceTask.setConstruct(constructUpdateObject(attributes));	
				}
				break;
				
			// create or update
			case 1438 :

				// Order matters: the key sets the task name that appendCreateOrupdateAttrs uses to
				// look up the stored SLAT, and that lookup seeds the construct with stored
				// thresholds and clauses before the inherited threshold-variable and clause
				// start/end hooks run with null attributes.
				appendKeyToObject(getSlatConstruct() , attributes);
				appendCreateOrupdateAttrs(attributes);
				thresholdVarsStart(null);
				thresholdVarsEnd();
				clausesStart(null);
				clausesEnd();
				break;
		}
	}
	
	// ------------------------------------------------------
	// Key & Object Methods
	// ------------------------------------------------------

	/**
	 * Append the slat key to the slat object.
	 * @param object	the slat object under construction
	 * @param attributes	the object key attributes
	 */
	protected void appendKeyToObject(SLAT object, Attributes attributes) {
		// Validates the name and records it on both task and object; any failure becomes a service
		// error and leaves both unset.
		try {
			String name = attributes.getValue("name");
			
			if (name == null) {
				throw new Exception("An SLAT name must be specified.");
			}
			
			if (name != null) {
				// Accepted lengths are 1 to 128 characters inclusive, measured before trimming.
				if ((name.length()==0) || (name.length() >128))
					throw new Exception("An SLAT name must be must be greater than 0 and less than 128 characters long.");
			
				// Each character must be a letter, digit, whitespace, underscore or hyphen; for
				// example "Gold SLA-1" passes but "Gold.SLA" fails on the dot.
				for (int j = 0; j < name.length(); j++) {
	    			if ( !Character.isLetter(name.charAt(j)) && !Character.isDigit(name.charAt(j)) &&
	              	 !Character.isWhitespace(name.charAt(j)) && name.charAt(j) != '_' && name.charAt(j) != '-') {
	    				throw new Exception("An SLAT name must be an alphanumeric string");
	    			}
	    		}
			}
			
			// The task gets the trimmed name used for later lookups, while the object keeps the
			// raw value, so " Gold " is stored on the SLAT with its spaces.
			serviceTask.setName(name.trim());
			object.setName(attributes.getValue("name"));
		}
		catch (Exception exception) {
			super.addServiceError("Object Key Error", exception);
		}
	}
	
	/**
	 * Create an object for insert or update purposes.
	 * This method is called at the beginning of the XML object processing.
	 * @param attributes	possible attributes associated with the object
	 * @return SlaBase object	an SLAT Draft object
	 */
	protected SlaBase makeCreateObject(Attributes attributes) {
		// Builds a maximum-view SLAT whose creator is the requesting user. If a later step throws,
		// the partly built draft is still returned with the error recorded; it is null only if the
		// constructor itself threw.
		SLAT draft = null;
		
		try {
			draft = new SLAT(SlaView.VIEW_MAXIMUM);	
			draft.setCreator(super.request.getUserName());
			setCommonCreateProperties(attributes, draft);
			// false means a missing category places the draft under the SLAT root.
			setCategoryAttribute(draft, attributes,  false);

		} catch (Exception e) {
			super.addServiceError("Create Draft Error", e);
		}
		
		return draft;		
	}

	/**
	 * Append the category attribute for the SLAT
	 */
	private void setCategoryAttribute(SLAT draft, Attributes attributes, boolean isUpdate) throws Exception {		
		// Resolves the container path from the category attribute and sets the draft's container
		// key. On update a missing attribute leaves the container untouched; otherwise a blank
		// value maps to the root and any other category not starting with the root is prefixed, so
		// "gold" becomes SLAT_ROOT + "/gold".
		String SLAT_ROOT = SLATManagementLocal.SLAT_ROOT;		
		String category = attributes.getValue("category");//slat category
		
		String containerDN = "";		
		if(isUpdate && category == null)
			return;		
		if(category == null || category.trim().length() == 0){
			containerDN = SLAT_ROOT;
		}else{
			// prefix the root unless the category already starts with it
			if(!category.startsWith(SLAT_ROOT)){
				containerDN = SLAT_ROOT + "/";
			}
			containerDN = containerDN + category;
		}
			
		// The category for the path comes from the category manager; its exceptions propagate to
		// the caller, which records them as service errors.
		Category newCategory = service.getCategoryManager(null).createOrResolveCategory(containerDN, null);		
		draft.setContainer(newCategory.getEntityKey());
	}
	
	/**
	 * Looks up the stored SLAT by the task's name. If none exists isCreate stays true; otherwise
	 * the construct takes the stored id, entity key, create time and every stored threshold
	 * variable and clause, so the later update carries them forward.
	 */
	private void appendCreateOrupdateAttrs(Attributes attrs) {
		try{
			SLAT slat = service.getSLAT(serviceTask.getName(),SlaView.VIEW_MAXIMUM,null);
			isCreate=true;
			if(slat !=null){
				isCreate=false;				
				serviceTask.getSlatConstruct().setId(slat.getId());
				serviceTask.getSlatConstruct().setEntityKey(slat.getEntityKey());
				serviceTask.getSlatConstruct().setCreateTime(slat.getCreateTime());
				Collection c = slat.getThresholdVariables();
				if(c !=null){
					Iterator itr = c.iterator();
					while(itr.hasNext()){
					ThresholdValue var = (ThresholdValue) itr.next();
					serviceTask.getSlatConstruct().addThresholdVar(var);
					}
				}
				
				List<Clause> list = slat.getClauses();
				if(list !=null){
					for(int i=0; i < list.size();i++){
						serviceTask.getSlatConstruct().addClause(list.get(i));
					}
				}
			}
		}catch(Exception e){
			super.addServiceError("Create Or Update Error", e);
		}
	}

	/**
	 * Creates and returns an SLAT object for the update purposes, based on a copy
	 * of the existing SLAT.
	 */
	private SlaBase constructUpdateObject(Attributes attributes) {
		// Cleared first so that a failed lookup or copy leaves construct null and triggers the
		// reset below.
		construct = null;
		
		try {
			SLAT existing = service.getSLAT(serviceTask.getName(),SlaView.VIEW_MAXIMUM,null);
			
			if (existing == null) {
				throw new Exception("Unable to find any matching SLAs.");
			}

			construct = (SLAT) existing.deepCopy();
			
			// Edits apply to the deep copy; the category is then set with the update flag, so a
			// copy keeps its container when no category attribute is given.
			setCommonProperties(attributes, construct);
			
			//allow category as an attribute for slat object
			setCategoryAttribute(getSlatConstruct(), attributes, true);

			setCommonUpdateProperties(attributes, construct);
			
		} catch (Exception e) {
			super.addServiceError("Update Error", e);
		}
		
		// A null construct means the SLAT was missing or could not be copied; reset is invoked and
		// null is returned, so the task ends up with no construct.
		if (construct == null) {
			reset();
		}
		
		return construct;
	}	
	
	/**
	 * Sets the service definition properties.
	 * @param attributes	the set of attributes
	 * @param slaBase		the SLA object under construction
	 */
	protected void setCommonUpdateProperties(Attributes attributes, SlaBase slaBase)
			throws Exception
	{
		// Base properties are applied first; then an optional package attribute is trimmed and
		// must be 1 to 32 characters, so " gold " becomes "gold" while a blank value throws.
		super.setCommonUpdateProperties(attributes, slaBase);

		String limitPackage = attributes.getValue("package");

		if (limitPackage != null) {
			limitPackage = limitPackage.trim();
			if (limitPackage.length() ==0 || limitPackage.length() >32)
				throw new Exception("The SLAT package name must be greater than 0 and less than 33 characters long.");
			slaBase.setPackageName(limitPackage);
		}
	}
	
	/**
	 * Resolve the slats required for a service method, one query per task.
	 * @param services	the list of services
	 * @return Map (a Map keyed by entity key that contains all requested objects)
	 * @exception Exception	generated on error
	 */
	protected Map<EntityKey, SLAT> findObjectsByKeys(List<SLATServiceTask> services) throws Exception
	{
		// Runs one name-filtered retrieve per task and collects every match keyed by entity key.
		// Each task is stamped with the key of each match in turn, so the last match wins. A task
		// without a name aborts the whole lookup.
		Map <EntityKey, SLAT> resolvedSlats = new HashMap<EntityKey, SLAT>();
		
		for (int i = 0; i < services.size(); i++)
		{
			SLATServiceTask task = (SLATServiceTask) services.get(i);
			String sName = task.getName();
			
			if (sName == null) {
				throw new Exception("The SLAT key must indicate the name of the SLAT.");
			}
			
			SlatFilter filter = null;
			
			List<FilterItem> filterItems = new ArrayList<FilterItem>();
			
			FilterItem filterItem = new FilterItem();
			filterItem.addFilteringCriteria(SlatFilter.SlatFilterCriteria.SLAT_NAME, sName);		      	
			filterItems.add(filterItem);
			
			filter = new SlatFilter(null, filterItems);										

			EntityValueIterator iterator = null;
			
			try
			{
				iterator = service.retrieve(filter, SlaView.VIEW_MAXIMUM, null);

				// Results are paged 20 at a time, and the loop ends on the first empty page.
				EntityValue []contents = iterator.getNext(20);

				while (contents.length > 0) {

					for (int j = 0; j < contents.length; j++) {
						SLAT slat = (SLAT) contents[j];
						task.setEntityKey(slat.getEntityKey());
						resolvedSlats.put(slat.getEntityKey(), slat);
					}

					contents = iterator.getNext(20);
				}
			}
			catch (SLATManagementException sme){
				// SLATManagementException is wrapped; other exceptions propagate unchanged, and
				// the finally block still releases the iterator.
				throw new Exception(sme);
			}
			finally
			{
				if (iterator != null)
				{
					try
					{
						// Release failures are only logged so they cannot hide the result or an
						// earlier exception.
						iterator.release();
						filter = null;
					}
					catch (Exception exception)
					{
						logger.error(exception);

					} 

				}

			} 
		} 

		return resolvedSlats;
	}	
	
	// ------------------------------------------------------
	// Service Execution Methods
	// ------------------------------------------------------
	
	/**
	 * Method executeServiceTasks.
	 */
	public void executeServiceTasks()
	{
		// An empty queue returns before the try, so the finally block is skipped and
		// newThresholdVars and newClauses are kept.
		if (serviceTasks.size() == 0) {
			return;
		}
		
		int size = serviceTasks.size();
		// Declared outside the loop so the catch knows where processing stopped; with 5 tasks and
		// a throw at index 2, tasks 2, 3 and 4 each get a failure response.
		int index = 0;
		
		try
		{
			SLATServiceTask task = null;
				
			for (index = 0; index < size; index++) {
				task = (SLATServiceTask) serviceTasks.get(index);
				// Each task refetches its SLAT by name just before acting; a null result is passed
				// on and reported by the handler.
				SLAT slat = service.getSLAT(task.getName(), SlaView.VIEW_MAXIMUM, null);
				
				// Dispatch uses the task's own service type, not the processor's current service;
				// other types are skipped.
				switch (task.getServiceType()) {
					
					// delete and search delete
					case 1 :
					case 4 :
						deleteObject(slat);
						break;

					// update
					case 2 :
						updateObject(task, slat);
						break;
						
					// validate
					case 14250 :
						validateObject(slat);
						break;
				}
				
			}
			
		}
		catch (Exception exception)
		{
			SLATServiceTask task = null;
			
			for (int i = index; i < size; i++) {
				task = (SLATServiceTask) serviceTasks.get(i);
				super.generator.writeFailureResponse(task.getService(), "Service Execution Error", exception);
			}

			// Applied once for the batch, after every remaining failure has been written.
			super.terminateOnPolicy();
			
		}
		finally
		{			
			// Clearing in finally means a failed batch is not retried, and the clause and
			// threshold maps are dropped with it.
			serviceTasks.clear();

			newThresholdVars = null;
			newClauses = null;
		}
	}
	
	/**
	 * Validates one stored SLAT and writes one response per validation result; a missing SLAT or a
	 * service exception writes a failure and applies the termination policy.
	 */
	public void validateObject(SLAT slat) {
		
		if (slat == null) {
			Object[] array = { serviceTask.getName() };
			ObjectNotFoundException exception = new ObjectNotFoundException(logger.error(12, array));			
			super.generator.writeFailureResponse(super.service, "SLA Validation Error (name=" + serviceTask.getName() +")", exception);			
			super.terminateOnPolicy();
			return;
		}
		
		try {
			SLAT[] args = { slat };
			List<SlaValidationResult> validationResults = service.validateSLATs(args, null);
			Iterator<SlaValidationResult> it = validationResults.iterator();

			while (it.hasNext()) {
				SlaValidationResult result = it.next();
				// The inherited generator is cast to the SLA response generator to reach
				// writeValidateResponse.
				SlaBaseServiceResponseGenerator responseGenerator = (SlaBaseServiceResponseGenerator) getServiceResponseGenerator();
				responseGenerator.writeValidateResponse(super.service, slat, result);
			}
		} catch (Exception e) {
			super.generator.writeFailureResponse(super.service, slat, "SLA Validation Error (name=" + slat.getName() + ")", e);
			super.terminateOnPolicy();			
		}

	}

	/**
	 * Method updateObject.
	 * @param task
	 * @param original
	 */
	public void updateObject(SLATServiceTask task, SLAT original)
	{
		// Writes the task's construct over the stored SLAT and reports the outcome; for ordinal 5,
		// labelled search update, results go into searchUpdateHolders instead of a direct
		// response.
		SLAT constructed = task.getSlatConstruct();
		ProvisioningService provService = task.getService();
		
		if (original == null)
		{
			ObjectNotFoundException exception = new ObjectNotFoundException("Unable to resolve Sla");
			
			// search update
			if (provService.getOrdinal() == 5)
			{
				SearchUpdateHolder holder = new SearchUpdateHolder("Object Update Error", exception);
				super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
			}
			else
			{
				super.generator.writeFailureResponse(provService, "Object Update Error", exception);
			}

			super.terminateOnPolicy();
			
			return;
		} 
		
		try
		{
			// When replacement clauses were gathered for this construct, the stored clauses are
			// removed and persisted first, then the SLAT is reloaded and the new clauses added to
			// a fresh copy, so the final update carries only the new set.
			if (newClauses != null) {
				
				List<Clause> clauses = (List)newClauses.get(constructed);
				if (clauses != null) { 					
					    // A copy is iterated so removing clauses cannot disturb the iteration.
					    List<Clause> oldClauses = new ArrayList<Clause>(constructed.getClauses());
                        for(Clause c : oldClauses){
                               constructed.removeClause(c);
                        } 
							service.updateSLAT(constructed, null);
						    SLAT modSLAT = service.getSLAT(task.getName(),SlaView.VIEW_MAXIMUM,null);
                            constructed = (SLAT) modSLAT.deepCopy();
                            for(Clause c : clauses){
                                 constructed.addClause(c);
                            }  
					 newClauses.remove(constructed);
			     }
			}			
			
			// Threshold variables are merged after clause handling, so they apply to the reloaded
			// copy.
			constructed = (SLAT) mergeThresholdVariables(constructed);
			service.updateSLAT(constructed, null);

			// The response reports the state read back after the update rather than the construct
			// that was sent.
			SLAT finalUpdate = service.getSLAT(task.getName(),SlaView.VIEW_MAXIMUM,null);
						
			if (provService.getOrdinal() == 5)
			{
				SearchUpdateHolder holder = new SearchUpdateHolder(original, finalUpdate);
				super.searchUpdateHolders.addSearchUpdateHolder(true, holder);
			}
			else
			{
				super.generator.writeSuccessResponse(provService, original, finalUpdate);
			}

			
		}
		catch (Exception exception)
		{
			// On failure the attempted construct is reported next to the original.
			if (provService.getOrdinal() == 5)
			{
				SearchUpdateHolder holder = new SearchUpdateHolder(original, constructed, "Object Update Error", exception);
				super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
			}
			else
			{
				super.generator.writeUpdateFailure(provService, original, constructed, "Object Update Error", exception);
			}
			
            super.terminateOnPolicy();
 			
		}

	}
	
	/**
	 * Method executeDelete.
	 */
	public void executeDelete()
	{
		// Queues the current task unless service errors were recorded; at 500 or more queued tasks
		// the batch runs immediately, otherwise it waits for a later executeServiceTasks call.
		if (super.hasServiceErrors()) {
			writeServiceErrors(construct);
			return;
		}
		
		serviceTasks.add(serviceTask);
		
		if (serviceTasks.size() >= TASK_LIMIT) {
			executeServiceTasks();
		}
	}
	
	/**
	 * Method deleteObject.
	 * @param slat	An SLAT object
	 */
	public void deleteObject(SLAT slat)
	{
		// Deletes by name. The branch checks the processor's current service, not the task's:
		// ordinal 1 writes a response directly and any other ordinal records a search-delete
		// holder. A missing SLAT is reported without applying the termination policy, unlike a
		// failed delete.
		if (slat == null)
		{
			Object[] array = { serviceTask.getName() };
			ObjectNotFoundException exception = new ObjectNotFoundException(logger.error(12, array));
				
			// delete
			if (super.service.getOrdinal() == 1)
			{
				super.generator.writeFailureResponse(super.service, "Object Deletion Error", exception);
			}
			else
			{
				SearchDeleteHolder holder = new SearchDeleteHolder("Object Deletion Error", exception);
				super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
			}
			
			return;
		} 
			
		try
		{
			service.deleteSLAT(slat.getName(),null);

			if (super.service.getOrdinal() == 1)
			{
				super.generator.writeSuccessResponse(super.service, slat);
			}
			else
			{
				SearchDeleteHolder holder = new SearchDeleteHolder(slat);
				super.searchDeleteHolders.addSearchDeleteHolder(true, holder);
			}
			
		}
		catch (Exception exception){
			
			if (super.service.getOrdinal() == 1)
			{
				super.generator.writeFailureResponse(super.service, slat, "Object Deletion Error", exception);
			}
			else
			{
				SearchDeleteHolder holder = new SearchDeleteHolder(slat, "Object Deletion Error", exception);
				super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
			}
			
			super.terminateOnPolicy();
			
		}
	}
	
	/**
	 * Method executeCreate.
	 */
	public void executeCreate()
	{
		try
		{
			// Recorded errors are written instead of creating, and reset still runs through
			// finally.
			if (super.hasServiceErrors()) {
				writeServiceErrors(construct);
				return;
			} 
			
			SLAT created = service.createSLAT(getSlatConstruct(), null);
			super.generator.writeSuccessResponse(super.service, created);
			
		}
		catch (DuplicateSLATException ex){
			// With the inherited force flag set, a duplicate is logged at debug level and skipped
			// with no response; without it, it is a normal creation failure.
			if(!force){
			   logger.error(ex);
		   	   super.generator.writeFailureResponse(super.service, construct, "Object Creation Error", ex);
		 	   super.terminateOnPolicy();
			}else{
				logger.debug4("Forced install: Ignoring error " + ex.getMessage());
				return;
			}	
		}
		catch (Exception exception)
		{
			super.generator.writeFailureResponse(super.service, construct, "Object Creation Error", exception);
			super.terminateOnPolicy();
		}
		finally
		{
			reset();
		}
	}	
	
	/**
	 * @see ProvisioningSAXBroker#getServiceTask()
	 */
	protected SlaBaseServiceTask getServiceTask()
	{
		return serviceTask;
	}

	/**
	 * @see ProvisioningSAXBroker#getServiceTasks()
	 */
	protected List<SlaBaseServiceTask> getServiceTasks()
	{
		return serviceTasks;
	}	
	
	// ----------------------------------------------------------
	// Custom get method for going from SLA to SLAT
	// ----------------------------------------------------------
	
    /**
	 *Returns the SLAT object under construction.
     * @return SLAT 	the SLA object
	 */
	private SLAT getSlatConstruct() {
		// Returns null when construct is unset or not a SLAT, so callers get null rather than a
		// ClassCastException.
		if (construct instanceof SLAT) {
			return (SLAT) construct;
		}
		return null;
	}
}
