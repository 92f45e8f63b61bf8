package com.caldazo.slm.slat.spec.service.session;

import com.caldazo.jaas.AuthHelper;
import com.caldazo.jaas.spi.CaldazoPrincipal;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.category.spi.session.CategoryManagementLocal;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.spi.transfer.OperationMode;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementLocal;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;

import java.rmi.RemoteException;
import java.util.List;

/**
 * This is the local interface to a session bean that implements the slat
 * management interface. This interface is responsible for starting the security
 * context and calling the managers local methods.
 * 
 */
public class SLATManagerLocal extends GenericSessionLocal implements
		SLATManagementLocal {

	/**
	 * The serial version identifier.
	 */
	public static final long serialVersionUID = 5445357053368845741L;

	/**
	 * The logger for this class.
	 */
	private static final CTLogger logger = LoggingManager
			.getLogger(SLATManagerLocal.class);

	/**
	 * The one and only remote service class.
	 */
	private SLATManagementRemote slatRemote = null;

	/**
	 * The persons principal to whom is making this request.
	 */
	private CaldazoPrincipal principal = null;

	/**
	 * Constructor for the session local interface.
	 * 
	 * @param sessURN
	 *            The session urn.
	 * @param session
	 *            The session bean
	 * @throws OMIllegalArgumentException
	 *             If a null is passed in.
	 */
	public SLATManagerLocal(String sessURN, SLATManagerRemote session)
			throws OMIllegalArgumentException {

		super(sessURN, session);
		// The bean is kept in its remote type so that SLAT-specific calls can be made without
		// casting.
		this.slatRemote = session;
	}

	/**
	 * This will create a SLAT.
	 * 
	 * @param slat
	 *            The created SLAT.
	 */
	public SLAT createSLAT(SLAT slat) throws SLATManagementException {

		if (logger.isDebug1On()) {
			logger.debug1("Local SLAT create called on SLAT.name="
					+ slat.getName());
		}

		// Creator and create time are filled in only when absent, so values already set by the
		// caller are kept.
		if (slat.getCreator() == null) {
			slat.setCreator(getPrincipal().getFullName());
		}

		if (slat.getCreateTime() == null) {
			// Times are milliseconds since the epoch, taken from the local clock when the call is
			// made.
			slat.setCreateTime(System.currentTimeMillis());
		}

		try {
			// Every remote call carries the security context; RemoteException is wrapped so that
			// callers only handle SLATManagementException.
			return slatRemote.createSLAT(slat, getSecurityContext());
		} catch (RemoteException e) {
			throw new SLATManagementException(e);
		}
	}

	/**
	 * This will delete a SLAT.
	 * 
	 * @param identifier
	 *            The deleted SLATs identifier.
	 */
	public void deleteSLAT(String identifier) throws SLATManagementException {

		try {
			if (logger.isDebug1On()) {
				logger.debug1("local delete called on identifier:="
						+ identifier);
			}
			slatRemote.deleteSLAT(identifier, getSecurityContext());
		} catch (RemoteException e) {
			throw new SLATManagementException(e);
		}
	}

	/**
	 * This will delete a SLAT.
	 * 
	 * @param identifiers[]
	 *            The deleted SLATs identifier.
	 */
	public void deleteSLATs(String[] identifiers)
			throws SLATManagementException {

		try {
			if (logger.isDebug1On()) {
				// The array is concatenated directly, so the log shows its identity rather than
				// its contents.
				logger.debug1("local delete called on identifiers[]:="
						+ identifiers);
			}
			// Best-effort batch mode is passed to the remote delete for this set of identifiers.
			slatRemote.deleteSLATs(identifiers, OperationMode.BATCH_BEST_EFFORT,
					getSecurityContext());
		} catch (RemoteException e) {
			throw new SLATManagementException(e);
		}
	}

	/**
	 * This will update an existing SLAT.
	 * 
	 * @param slat
	 *            The updated SLAT.
	 */
	public void updateSLAT(SLAT slat) throws SLATManagementException {

		try {
			if (logger.isDebug1On()) {
				logger.debug1("Calling local update on SLAT: " + slat.getName());
			}

			// Unlike create, modifier and modify time are always overwritten with the current
			// principal and time.
			slat.setModifier(getPrincipal().getFullName());
			slat.setModifyTime(System.currentTimeMillis());

			slatRemote.updateSLAT(slat, getSecurityContext());
		} catch (RemoteException re) {
			throw new SLATManagementException(re);
		}
	}

	/**
	 * Retrieve the SLATs the match this filter
	 * @param filter The contents of the filter
	 * @param view Identifies the detail level of the result set
	 * @return An Iterator over the SLAT objects
	 */
	public EntityValueIterator retrieve(final SlatFilter filter, final SlaView view)
			throws SLATManagementException {

		try {
			if (logger.isDebug1On()) {
				logger.debug1("Calling local slat retrieve with Filter:="
						+ filter);
			}
			return slatRemote.retrieve(filter, view,
					getSecurityContext());
		} catch (RemoteException re) {
			throw new SLATManagementException(re);
		}
	}

	/**
	 * Get a SLAT by its name
	 * 
	 * @param name
	 *            The name of the SLAT to return
	 * @param view
	 *            Identifies the detail level of the returned SLAT
	 * @return The SLAT with name <em>name</em>
	 * @throws SLATManagementException
	 *             On failure
	 */
	public SLAT getSLAT(final String name, final SlaView view)
			throws SLATManagementException {
		try {
			if (logger.isDebug1On()) {
				logger.debug1("Calling local SLAT get by name:=" + name);
			}
			return slatRemote.getSLAT(name, view, getSecurityContext());
		} catch (RemoteException re) {
			throw new SLATManagementException(re);
		}
	}

	/**
	 * Get category manager
	 * 
	 * @return The manager
	 * @throws SLATManagementException
	 *             On failure
	 */
	public CategoryManagementLocal getCategoryManager()
			throws SLATManagementException {

		try {
			CategoryManagementRemote catRemote = slatRemote
					.getCategoryManager(getSecurityContext());

			// The remote category manager is turned into a local proxy with makeProxy; the result
			// is cast to CategoryManagementLocal.
			return (CategoryManagementLocal) catRemote.makeProxy();
		} catch (RemoteException re) {
			// This path also logs the error before wrapping it; the other methods only wrap it.
			getLogger(this).error(re);

			throw new SLATManagementException(re);
		}
	}

	/**
	 * Gets all the SLATs in a specific category.
	 * 
	 * @param category
	 *            The category.
	 * @param view
	 *            The view.
	 * @return An iterator containing all the entity values.
	 * @throws SLATManagementException
	 *             On remote error.
	 */
	public EntityValueIterator getSLATsInCategory(EntityKey category,
			SlaView view) throws SLATManagementException {

		try {
			if (logger.isDebug1On()) {
				logger.debug1("Calling local get SLATs in Category:="
						+ category);
			}
			return slatRemote.getSLATsInCategory(category, view,
					getSecurityContext());
		} catch (RemoteException re) {
			throw new SLATManagementException(re);
		}
	}

	/**
	 * This will validate the given slats.
	 * 
	 * @param slats
	 *            The slats to check.
	 * @return The validation results.
	 */
	public List validateSLATs(SLAT[] slats) throws SLATManagementException {

		try {

			if (logger.isDebug1On()) {
				logger.debug1("Calling local validate for SLATs: ");
			}

			return slatRemote.validateSLATs(slats, getSecurityContext());
		} catch (RemoteException re) {
			throw new SLATManagementException(re);
		}
	}

	/**
	 * This will copy the contents of a passed in SLAT into a target SLAT.
	 * 
	 * @param name
	 *            The target SLATs name.
	 * @param slat
	 *            The SLAT whose contents will be copied from.
	 * @throws SLATManagementException
	 *             The exception to be thrown.
	 */
	public void copySLAT(String name, SLAT slat)
			throws SLATManagementException {

		try {
			if (logger.isDebug1On()) {
				logger.debug1("Calling local copy/paste for SLAT" + name);
			}

			// The copy source is stamped the same way as in create, only where the creator and
			// time are missing.
			if (slat.getCreator() == null) {
				slat.setCreator(getPrincipal().getFullName());
			}

			if (slat.getCreateTime() == null) {
				slat.setCreateTime(System.currentTimeMillis());
			}

			slatRemote.copySLAT(name, slat, getSecurityContext());

		} catch (RemoteException re) {
			throw new SLATManagementException(re);
		}
	}

	/**
	 * This will move an array of SLATs to the destination category.
	 * 
	 * @param category
	 *            The category the slat will be moved to.
	 * @param slats
	 *            The array of SLATs to be moved.
	 * @throws SLATManagementException
	 *             This exception will be thrown if the SLATs cannot be moved.
	 */
	public void moveSLATs(EntityKey category, SLAT[] slats)
			throws SLATManagementException {

		try {
			if (logger.isDebug1On()) {
				logger.debug1("Calling local move for SLATs");
			}

			// stamp each SLAT with the principal's name and the current time
			for (int i = 0; i < slats.length; i++) {
				slats[i].setModifier(getPrincipal().getFullName());
				slats[i].setModifyTime(System.currentTimeMillis());
			}

			slatRemote.moveSLATs(category, slats, getSecurityContext());
		} catch (RemoteException re) {
			throw new SLATManagementException(re);
		}
	}

	/**
	 * This method will get the principal to whom just connected.
	 * 
	 * @return The principal.
	 */
	private CaldazoPrincipal getPrincipal() {

		// The principal is looked up once and cached for the life of this object, so later calls
		// reuse the first result.
		if (principal == null) {
			principal = AuthHelper.getAuthHelper().getPrincipal();
		}
		return principal;
	}

	/**
	 * @see com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal#getProvisioningAgents()
	 */
	public String[] getProvisioningAgents() throws ProvisionException {

		try {
			// The remote bean is cast to ProvisioningAgentRemote, so it must also implement that
			// interface or a ClassCastException is thrown.
			return ((ProvisioningAgentRemote) slatRemote)
					.getProvisioningAgents(null);
		} catch (RemoteException exception) {
			throw new ProvisionException(exception);
		}
	}

	/**
	 * @see com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal#provision(com.caldazo.provision.core.spi.ProvisioningRequest)
	 */
	public ProvisioningStatus provision(ProvisioningRequest request)
			throws ProvisionException {

		try {
			// Null is passed in place of a security context for provisioning, unlike the SLAT
			// methods above.
			return ((ProvisioningAgentRemote) slatRemote).provision(request,
					null);
		} catch (RemoteException exception) {
			// Remote failures here are wrapped in ProvisionException, as the provisioning agent
			// interface requires.
			throw new ProvisionException(exception);
		}
	}
}
