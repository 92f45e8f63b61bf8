package com.caldazo.slm.slat.spec.service.spi.session;

import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal;
import com.caldazo.service.category.spi.session.CategoryManagementLocal;
import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;

import java.util.List;

/**
 * Interface implemented by the 
 * Session bean. Provides all session facets
 *
 */
 public interface SLATManagementLocal extends SessionLocal, ProvisioningAgentLocal {
	 
	 /**
	  * The resource location for this interface.
	  */
	public static final SLATSessionBundle bundle = SLATSessionBundle.getSessionBundle();
	
	/**
	  * The default location in the provisioning tree.
	  */
	public static final String SESSION_URN = "slat";
	/**
	 * The entity type string is the same value as the session URN, so changing SESSION_URN changes
	 * both.
	 */
	public static final String ENTITY_TYPE = SESSION_URN;
	/**
	 * Loaded once when the interface initialises, from the shared session bundle; the key must
	 * exist in that bundle or every implementor fails to load.
	 */
	public static final String SLAT_ROOT = bundle.loadString("slat.tree.root");
	/**
	 * Fixed name for the default session entry in the provisioning tree.
	 */
	public static final String SESSION_DN = "default";
	


	/**
	 * Create a SLAT. A view of the same clause should be returned as passed in,
	 * e.g. if GLAT clause passed in, then GLAT returned.
	 * @param slat to create
	 * @throws SLATManagementException
	 */
	public SLAT createSLAT(SLAT slat) throws SLATManagementException;

	/**
	 * Delete the named slat
	 * @param slatName
	 * @throws SLATManagementException
	 */
	public void deleteSLAT(String slatName) throws SLATManagementException;

	/**
	 * Delete the slats
	 * @param slatNames
	 * @throws SLATManagementException
	 */
	public void deleteSLATs(String slatNames[]) throws SLATManagementException;

	/**
	 * Update the slat. Execution engines will be reloaded with new version if
	 * any editable elements were updated (i.e. if the core part of the SLAT was
	 * updated then the EEs need to be reloaded).
	 * @param slat
	 * @throws SLATManagementException
	 */
	public void updateSLAT(SLAT slat) throws SLATManagementException;


	/**
	* Return a list of SLATs that match the search criteria.
	* N.B. For Model implementations, the version returned may not represent the
	* current version.
	* @param filter
	* @param view
	* @throws SLATManagementException
	*/
	public EntityValueIterator retrieve(SlatFilter filter, SlaView view)
		   throws SLATManagementException;
	
	/**
	 * Get the named SLAT 
	 * @param name of slat
	 * @param view which view of the slat to return
	 * @return the slat in the desired view
	 * @throws SLATManagementException
	 */
	 public SLAT getSLAT(String name, SlaView view) throws SLATManagementException;

	 /**
	  *
	  * Return the category manager
	  * @throws SLATManagementException
	  */
	  public CategoryManagementLocal getCategoryManager() throws SLATManagementException;

	 /**
	  * Get all SLATs inside the given category
	  * @param categoryKey identifies category
	  * @param view the desired view of the slats
	  * @throws SLATManagementException
	  */
	public EntityValueIterator getSLATsInCategory(EntityKey categoryKey, SlaView view) 
		throws SLATManagementException;

	/**
	 * Validate the provided slats. The full definition should be provided (i.e. a
	 * Model View of the slat).
	 * @param slats
	 * @throws SLATManagementException
	 */
	 public List validateSLATs(SLAT slats[]) throws SLATManagementException;

	 /**
	  *
	  * Copies the source slat and adds the name passed in to the copy. The copy is added to
	  * the same category as the source slat is in.
	  * @param newName name of new slat
	  * @param source the slat to copy
	  * @throws   SLATManagementException
	  */
	  public void copySLAT(String newName, SLAT source) throws SLATManagementException;
	  
	  /**
	   * Moves the slats to the category provided 
	   * @param category - Category which the slats are to be added
	   * @param slats - Slats to be added to the Category
	   * @throws SLATManagementException
	   */
	  public void moveSLATs(EntityKey category, SLAT slats[])throws SLATManagementException;

}
