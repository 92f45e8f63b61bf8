package com.caldazo.slm.slat.spec.service.session;

import com.caldazo.jaas.AuthHelper;
import com.caldazo.jaas.spi.CaldazoPrincipal;
import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.category.CategoryManagementException;
import com.caldazo.service.category.server.CategoryManagerLocalFactory;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;
import com.caldazo.service.category.spi.transfer.Category;
import com.caldazo.service.category.veto.VetoingException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.spi.transfer.OperationMode;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.manager.SlatValidation;
import com.caldazo.slm.slat.spec.persister.SLATPersister;
import com.caldazo.slm.slat.spec.provision.processor.SLATServiceProcessor;
import com.caldazo.slm.slat.spec.service.server.SLATEventServer;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A manager for Service Level Agreements Templates.<br>
 * 
 */
public class SLATManagerRemote extends GenericSessionRemote implements
		SLATManagementRemote {

	/**
	 * Serilize ID
	 */
	public static final long serialVersionUID = -1493793503432641233L;

	private CategoryManagementRemote categoryRemote = null;
	private SLATPersister persister = null;
	private SlatValidation commonValidator = null;
	private SLATEventServer eventServer = null;
	private CTLogger logger = LoggingManager.getLogger(this.getClass());
	private static final String[] PROVISIONING_AGENTS = { "slatAgent" };

	public SLATManagerRemote() throws RemoteException,
			CategoryManagementException {
		super("slat", "default");

		commonValidator = new SlatValidation();

		categoryRemote = CategoryManagerLocalFactory.getCategoryManager();

		if (logger.isDebug4On()) {
			logger.debug4("Category manager null: "
					+ (categoryRemote == null));
		}

		// Fetching the root category here makes a missing category manager fail at construction
		// rather than on first use, since categoryRemote is dereferenced without a null check. The
		// debug line above only reports the null, it does not guard against it.
		categoryRemote.getRootCategory(SLATManagerLocal.SLAT_ROOT, null);
		// Registers this session as a delete vetoer, so the category manager calls canDelete
		// before removing a category that may still hold SLATs.
		categoryRemote.addDeleteVetoer(this);

		persister = new SLATPersister();
		eventServer = SLATEventServer.getSLATEventServer();
	}

	/**
	 * Creates a local (proxy)object for this session
	 * 
	 * @return {@link SLATManagerLocal}
	 * @throws RemoteException
	 */
	public Session makeProxy() throws RemoteException {
		try {
			if (logger.isDebug1On()) {
				logger.debug1("Creating proxy");
				logger.debug1("Passing session: " + this.getClass().getName());
			}

			return new SLATManagerLocal(getSessionURN(), this);

		} catch (OMIllegalArgumentException ome) {
			ome.printStackTrace();
			Object[] errorArray = { "Proxy passing caused problems" };
			logger.error(0, errorArray);
		}
		return null;
	}

	/**
	 * Creates a SLAT and write the details in the persistency store
	 * 
	 * Requires: SLAT has Maximum view. Ensures: SLAT's
	 * creator is set to the caller if it was empty ; SLAT's creation time is
	 * set to the current time if it was empty;
	 * 
	 * @param context
	 *            caller's security details
	 */
	public synchronized SLAT createSLAT(SLAT slatIn, SecurityContext context)
			throws RemoteException, SLATManagementException {
		// The Maximum view check runs before any defaulting or persistence, so a partial SLAT is
		// rejected with nothing written and no event fired.
		if (!slatIn.containsView(SlaView.VIEW_MAXIMUM))
			throw new IllegalStateException(
					"SLAT must have Maximum view to be created");

		//If the creator details weren't passed set them
		if(slatIn.getCreator()==null)
				slatIn.setCreator(getPrincipal().getFullName());
		// Creator and creation time are only filled when null, so copySLAT and provisioning
		// callers can supply their own values and keep them.
		if(slatIn.getCreateTime()==null)		
			slatIn.setCreateTime(System.currentTimeMillis());
		
			//create the slat in the persister store and then fire the event
		slatIn = persister.insertSLAT(slatIn);

		// A null from insertSLAT means the insert failed without throwing. The create event fires
		// only on success, and the failure is reported as error 2 from the logger with its error
		// code stripped.
		if (slatIn != null) {
			
			eventServer.fireCreate(slatIn);
			
			if (logger.isDebug4On())
					logger.debug4("created SLAT: " + slatIn.getName());
					return slatIn;
			}			
			String text = logger.error(2);
			text = SLATManagementException.stripErrorCode(text);
			throw new SLATManagementException(text);
	}

	/**
	 * Not implemented
	 */
	public synchronized SLAT[] createSLATs(SLAT slats[], OperationMode mode,
			SecurityContext ctx) throws RemoteException,
			SLATManagementException {
		throw new UnsupportedOperationException("create slat[] not supported");
	}

	/**
	 * Deletes a SLAT from the persistency store
	 * 
	 * @param slatIdentifier
	 *            identifier of the slat to be deleted
	 */
	public synchronized void deleteSLAT(String slatIdentifier,
			SecurityContext context) throws RemoteException,
			SLATManagementException {
		// The delete event fires only when the persister returns the removed SLAT. An unknown
		// identifier is silently ignored and no exception is raised.
		SLAT slat = persister.deleteSLAT(slatIdentifier);

		if (slat != null) {
			eventServer.fireDelete(slat);
			if (logger.isDebug4On())
				logger.debug4("deleted SLAT: " + slat.getName());

		}
	}

	/**
	 * Deletes a set of SLATs from the persistency store and fires a delete
	 * event for each deleted one
	 */
	public synchronized void deleteSLATs(String[] slatIdentifiers,
			OperationMode mode, SecurityContext context)
			throws RemoteException, SLATManagementException {
		// This array is replaced by the persister's result on the next line, so the length of the
		// returned array is what the event loop walks. Null entries, for SLATs that were not
		// deleted, get no delete event.
		SLAT slats[] = new SLAT[slatIdentifiers.length];

		slats = persister.deleteSLATs(slatIdentifiers, mode);

		for (int i = 0; i < slats.length; i++) {
			if (slats[i] != null) {
				eventServer.fireDelete(slats[i]);
				if (logger.isDebug4On())
					logger.debug4("deleted SLAT: " + slats[i].getName());
			}
		}
	}

	/**
	 * Updates a SLAT in the persisteny store
	 * 
	 * Reuires: slat has Maximum view
	 * 
	 * @param slat
	 *            SLAT to ba updated
	 */
	public synchronized void updateSLAT(SLAT slat, SecurityContext context)
			throws RemoteException, SLATManagementException {
		SLAT slatRet = null;

		// Unlike createSLAT, a missing Maximum view here throws a checked SLATManagementException
		// (error 3) rather than IllegalStateException.
		if (!slat.containsView(SlaView.VIEW_MAXIMUM)) {
			String text = logger.error(3);
			text = SLATManagementException.stripErrorCode(text);
			throw new SLATManagementException(text);
		}

	
		// The persister's exception is rethrown with its error code stripped, so callers get the
		// same message form as the other failures in this method. The cause is not chained.
		try {
			slatRet = persister.updateSLAT(slat);
		} catch (SLATManagementException se) {
			String text = se.getMessage();
			text = SLATManagementException.stripErrorCode(text);
			throw new SLATManagementException(text);
		}
		
		// The update event fires only after a non-null result from the persister. A null result is
		// treated as failure with error 2.
		if (slatRet != null) {
			if (logger.isDebug4On())
				logger.debug4("updated SLAT: " + slatRet.getName());

			eventServer.fireUpdate(slatRet);
		} else {
			String text = logger.error(2);
			text = SLATManagementException.stripErrorCode(text);
			throw new SLATManagementException(text);
		}
	}

	/**
	 * Not implemented
	 * 
	 * @param slats
	 *            SLATs to ba updated
	 * @param mode
	 *            {@link OperationMode}
	 */
	public synchronized void updateSLATs(SLAT[] slats, OperationMode mode,
			SecurityContext context) throws RemoteException,
			SLATManagementException {
		throw new UnsupportedOperationException(
				"updateSLATs(SLAT[] is unsupported");
	}

	/**
	 * Retrieves SLAT entities by filter and view.
	 */
	public synchronized EntityValueIterator retrieve(SlatFilter filter,
			SlaView view, SecurityContext context) throws RemoteException,
			SLATManagementException {
		if (logger.isDebug4On())
			logger.debug4("Retrieving SLATs by Filter:=" + filter.toString());
		return persister.getSlats(filter, view);
	}

	/**
	 * Retrieve a SLAT from the database by it's name.
	 * 
	 * @param slatName
	 * @return SLAT if slat is found otherwise null
	 * @throws RemoteException
	 * @throws SLATManagementException
	 */
	public synchronized SLAT getSLAT(String slatName, SlaView view,
			SecurityContext context) throws RemoteException,
			SLATManagementException {

		// Returns null for an unknown name instead of throwing. copySLAT and moveSLATs depend on
		// this to raise their own "not found" error 4.
		SLAT slat = persister.retrieveSLAT(slatName, view);
		if (logger.isDebug4On()) {
			if (slat == null)
				logger.debug4("Slat not found:" + slatName);
			else
				logger.debug4("retrieved SLAT by name: " + slat.getName());
		}
		return slat;
	}

	/**
	 * Release all non-managed resources
	 * 
	 */
	public synchronized void release() throws RemoteException {
		persister.shutdown();
	}

	/**
	 * Returns the category manager used by this session.
	 */
	public CategoryManagementRemote getCategoryManager(SecurityContext context)
			throws RemoteException {
		return categoryRemote;
	}

	/**
	 * Retrieves all the SLAT entities from a given category and view.
	 */
	public synchronized EntityValueIterator getSLATsInCategory(
			EntityKey category, SlaView view, SecurityContext context)
			throws RemoteException, SLATManagementException {
		if (logger.isDebug4On())
			logger.debug4("Fetching SLATs in category: " + category);

		return persister.retrieveSLATsByCategory(category, view);
	}

	/**
	 * Retrieves all the SLAT entities from a given package and view.
	 */
	public synchronized EntityValueIterator getSLATsInPackage(
			String packageName, SlaView view, SecurityContext context)
			throws RemoteException, SLATManagementException {
		if (logger.isDebug4On())
			logger.debug4("Fetching SLATs in package: " + packageName);

		return persister.retrieveSLATsByPackage(packageName, view);
	}

	/**
	 * Retrieves all the SlA entities.
	 * 
	 * @see com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote#getAllSLATs(SecurityContext,
	 *      SlaView)
	 */
	public synchronized EntityValueIterator getAllSLATs(
			SecurityContext context, SlaView view)
			throws SLATManagementException {
		if (logger.isDebug4On())
			logger.debug4("Fetching all SLATs");

		return persister.retrieveAllSLATs(view);
	}

	/**
	 * Validates a slats instance (for referential integrity). For more details
	 * see {@link SlaValidationResult}
	 * 
	 * @param slats
	 *            SLATs to be validated; those without Maximum view are
	 *            reloaded before being passed to the validator. <br>
	 * @return one validation result per SLAT
	 */
	public List<SlaValidationResult> validateSLATs(SLAT[] slats, SecurityContext context) throws SLATManagementException {
		// The array is concatenated directly, so this logs its identity rather than its contents.
		if (logger.isDebug4On())
			logger.debug4("Validating SLATs : " + slats);
		
		SlaValidationResult validationResult;
		List<SlaValidationResult> validationResults = new ArrayList<SlaValidationResult>();
		for (int i = 0; i < slats.length; i++) {
			SLAT slat = slats[i]; 
			// SLATs lacking the Maximum view are reloaded by name before validation. If the name
			// is not stored, retrieveSLAT returns null, and that null is what gets passed to the
			// validator.
			if (!slat.containsView(SlaView.VIEW_MAXIMUM))
				slat = persister.retrieveSLAT(slat.getName(), SlaView.VIEW_MAXIMUM);

			// One result is added per input SLAT, in input order, so result i belongs to slats[i].
			validationResult = commonValidator.validate(slat);
			validationResults.add(validationResult);
		}

		if (logger.isDebug4On())
            logger.debug4("Validated SLATs, results:= " + validationResults);
        
		return validationResults;
	}

	private CaldazoPrincipal getPrincipal() {
		AuthHelper authHelper = AuthHelper.getAuthHelper();
		return authHelper.getPrincipal();
	}


	public synchronized void copySLAT(String name, SLAT newSlatMetaData,
			SecurityContext context) throws RemoteException,
			SLATManagementException {
		if (logger.isDebug4On())
			logger.debug4("copying SLAT : " + name);

		// The source is read with the Maximum view because createSLAT refuses anything less.
		SLAT origSlat = getSLAT(name, SlaView.VIEW_MAXIMUM, context);
		SLAT newSlat = null;
		if (origSlat == null) {
			String text = logger.error(4, new Object[] { name });
			text = SLATManagementException.stripErrorCode(text);
			throw new SLATManagementException(text);
		} else {
			// Only the name, create time, creator and container come from newSlatMetaData;
			// everything else is copied from the original. If the metadata's creator or time is
			// null, createSLAT defaults it to the caller and the current time.
			newSlat = new SLAT(origSlat, newSlatMetaData.getName());
			newSlat.setCreateTime(newSlatMetaData.getCreateTime());
			newSlat.setCreator(newSlatMetaData.getCreator());
			newSlat.setContainer(newSlatMetaData.getContainer());
			newSlat = createSLAT(newSlat, context);
			if (logger.isDebug4On())
				logger.debug4("copied SLAT : " + name);
		}
	}

	/**
	 * Check if the given category can be deleted.
	 * 
	 * @see com.caldazo.service.category.veto.CategoryDeleteVetoer#canDelete(Category)
	 */
	public synchronized EntityValueIterator canDelete(Category category)
			throws RemoteException, VetoingException {

		if (category == null) {
			// A null category is rejected with error 70 as an unchecked exception, not as a veto.
			String text = getLogger(this).error(70);
			throw new IllegalArgumentException(text);
		}

		try {
			// The iterator of SLATs still in the category is returned to the category manager as
			// the veto answer. The Minimum view is enough because only the entries matter, and a
			// null security context is passed because this call comes from the category manager,
			// not a user.
			return getSLATsInCategory(category.getEntityKey(),
					SlaView.VIEW_MINIMUM, null);
		} catch (SLATManagementException sme) {
			// Retrieval failures become a VetoingException (error 69) carrying the category name,
			// so the deletion is blocked rather than allowed on an unknown state.
			String text = getLogger(this).error(69,
					new Object[] { category.getName() }, sme);
			throw new VetoingException(text, sme);
		}

	}

	/**
	 * Moves a set of SLATs from one category to another for management
	 * 
	 */
	public synchronized void moveSLATs(EntityKey category, SLAT[] slats,
			SecurityContext context) throws RemoteException,
			SLATManagementException {
		SLAT origSlat = null;

		if (logger.isDebug4On())
			logger.debug4("moving SLATs:");

		// Each SLAT is reloaded with the Maximum view so updateSLAT accepts it. Only modifier,
		// modify time and container are taken from the caller's copy. SLATs are updated one at a
		// time, so a missing name (error 4) aborts after the earlier ones have already been moved
		// and their update events fired.
		for (int i = 0; i < slats.length; i++) {
			origSlat = getSLAT(slats[i].getName(), SlaView.VIEW_MAXIMUM,
					context);

			if (origSlat == null) {
				String text = logger.error(4, new Object[] { slats[i]
						.getName() });
				text = SLATManagementException.stripErrorCode(text);
				throw new SLATManagementException(text);
			} else {
				origSlat.setModifier(slats[i].getModifier());
				origSlat.setModifyTime(slats[i].getModifyTime());
				origSlat.setContainer(category);
				updateSLAT(origSlat, context);
			}
		}

		if (logger.isDebug4On())
			logger.debug4("finished moving SLATs:");
	}

	/**
	 * Obtains a list of provisioning agents supported by the SlatManagerRemote.
	 * By default an array with only one agent is returned.
	 * 
	 * @return an array of provisioning agents supported by slats
	 * @throws RemoteException
	 */
	public String[] getProvisioningAgents(SecurityContext context) throws RemoteException {
		// Returns the shared static array itself, so a caller that changes an element changes the
		// agents reported to every later caller.
		return PROVISIONING_AGENTS;
	}

	/**
	 * Handles a provisioning request
	 * 
	 * @param request
	 *            the request to be provisioned. It can be any type of operation
	 *            supported by the SlatManager.
	 * @param context
	 *            the caller's security context
	 * @return the status of the provisioning request, as reported by the
	 *         processor
	 * @throws ProvisionException
	 *             if an error occurs during provisioning
	 * @throws RemoteException
	 *             if the request is null or for rmi communication problems
	 */
	public synchronized ProvisioningStatus provision(ProvisioningRequest request,
			SecurityContext context) throws ProvisionException, RemoteException {
		if (request == null) {
			// A null request is reported as a RemoteException with error 9, as the javadoc states,
			// rather than as ProvisionException.
			throw new RemoteException(logger.error(9));
		}

		// create a processor to treat this request.
		SLATServiceProcessor processor = new SLATServiceProcessor(request, this);
		// A new processor is built for each request and given this session. Because this method is
		// synchronized, any synchronized calls the processor makes back into the session from this
		// same thread re-enter the lock rather than blocking.
		return processor.process();
	}
}
