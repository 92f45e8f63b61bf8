package com.caldazo.slm.slat.spec.service.spi.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;
import com.caldazo.service.category.veto.Vetoer;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.spi.transfer.OperationMode;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Interface implemented by the 
 * Session bean. Provides all session facets
 *
 */
public interface SLATManagementRemote extends SessionRemote, Vetoer,  ProvisioningAgentRemote {

	/**
	 * Create a SLAT. A view of the same clause should be returned as passed in,
	 * e.g. if GLAT clause passed in, then GLAT returned.
	 * @param clause to create
	 * @param context the user context for remote calls
	 * @throws SLATManagementException
	 */
	public SLAT createSLAT(SLAT clause, SecurityContext context) throws RemoteException, SLATManagementException;

	/**
	 * Create an array of SLATs. A view of the slats should be returned as passed
	 * in.
	 * @param slats array of GLATs and/or SLATs to be created
	 * @param mode  the mode of operation
	 * @param context the user calling identity
	 * @throws SLATManagementException
	 */
	public SLAT[] createSLATs(SLAT[] slats, OperationMode mode, SecurityContext context) throws RemoteException, SLATManagementException;

	/**
	 * Delete the named slat
	 * @param slatName
	 * @param context the calling users identity
	 * @throws SLATManagementException
	 */
	public void deleteSLAT(String slatName, SecurityContext context) throws RemoteException, SLATManagementException;

	/**
	 * Delete a set of named slats
	 * @param slatNames array of slat names
	 * @param mode  the mode of operation
	 * @param context the users identity
	 * @throws SLATManagementException
	 */
	public void deleteSLATs(String slatNames[], OperationMode mode, SecurityContext context) throws RemoteException, SLATManagementException;

	/**
	 * Update the slat. Execution engines will be reloaded with new version if
	 * any editable elements were updated (i.e. if the core part of the SLAT was
	 * updated then the EEs need to be reloaded).
	 * @param slat
	 * @param context this users context
	 * @throws SLATManagementException
	 */
	public void updateSLAT(SLAT slat, SecurityContext context) throws RemoteException, SLATManagementException;


	/**
	 * Update an array of SLATs Execution engines will be reloaded with new version if
	 * any editable elements were updated (i.e. if the core part of the SLAT was
	 * updated then the EEs need to be reloaded).
	 * @param slats  array of slats to update
	 * @param mode  the mode of operation
	 * @param context the user identity
	 * @throws SLATManagementException
	 */
	public void updateSLATs(SLAT[] slats, OperationMode mode, SecurityContext context)
		throws RemoteException, SLATManagementException;

	/**
	* Return a list of SLATs that match the search criteria.
	* N.B. For Model implementations, the version returned may not represent the
	* current version.
	* @param filter
	* @param view
	* @param context the user calling identity
	* @throws SLATManagementException
	*/
	public EntityValueIterator retrieve(SlatFilter filter, SlaView view, SecurityContext context)
		   throws RemoteException, SLATManagementException;
	
	/**
	 * Get the named SLAT 
	 * @param name of slat
	 * @param view which view of the slat to return
	 * @param context the user identity
	 * @return the slat in the desired view
	 * @throws SLATManagementException
	 */
	 public SLAT getSLAT(String name, SlaView view, SecurityContext context) throws RemoteException, SLATManagementException;

	 /**
	  *
	  * Return the category manager
	  * @param context the users identity
	  */
	  public CategoryManagementRemote getCategoryManager(SecurityContext context) throws RemoteException;

	 /**
	  * Get all SLATs inside the given category
	  * @param categoryKey identifies category
	  * @param view the desired view of the slats
	  * @param context the user identity
	  * @throws SLATManagementException
	  */
	public EntityValueIterator getSLATsInCategory(EntityKey categoryKey, 
		  SlaView view, SecurityContext context) 
		throws RemoteException, SLATManagementException;

	/**
	 * Validate the provided slats. The full definition should be provided (i.e. a
	 * Model View of the slat).
	 * @param slats
	 * @param context the user identity
	 * @throws SLATManagementException
	 */
	 public List validateSLATs(SLAT slats[], SecurityContext context) throws RemoteException, SLATManagementException;

	 /**
	  *
	  * Copies the source slat and adds the name passed in to the copy. The copy is added to
	  * the same category as the source slat is in.
	  * @param newName name of new slat
	  * @param source the slat to copy
	  * @param context the user calling identity
	  * @throws   SLATManagementException
	  */
	  public void copySLAT(String newName, SLAT source, SecurityContext context) throws RemoteException, SLATManagementException;
	 
	  /**
	   * Moves the slats to the category provided 
	   * @param category - Category which the slats are to be added
	   * @param slats - Slats to be added to the Category
	   * @param context - Context of the client
	   * @throws SLATManagementException
	   */
	  public void moveSLATs(EntityKey category, SLAT slats[], SecurityContext context)throws RemoteException, SLATManagementException;
	  
}
