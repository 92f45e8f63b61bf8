/*
 * Declares the local management session for KQI models. To the inherited multi-management and
 * provisioning-agent contracts it adds operations on model categories, bulk creation, existence
 * checks and attribute-limited search. It also adds a compressed model cache lookup keyed by a KPI
 * id.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.MultiManagementSession;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal;
import com.caldazo.sm.kqims.om.kqimodel.support.CompressedModelSet;

import java.util.List;

public interface KqiModelMultiManagementSession extends MultiManagementSession, ProvisioningAgentLocal
{
	
	public final static String ENTITYTYPE = "KqiModel";
	/**
	 * ENTITYTYPE names the general entity type, while ENTITYTYPES lists the two concrete model
	 * kinds.
	 */
	public final static String ENTITYTYPES[] = new String[] { "CombinedKqiModel", "SimpleKqiModel" };
	/**
	 * ENTITY_TYPES refers to the same array object as ENTITYTYPES, so an element changed through
	 * either name is seen through both.
	 */
	public static String[] ENTITY_TYPES = ENTITYTYPES;
	
	/*
	 * Creates a model category throw exception if the category cannot be created
	 */
	public void createCategory(String categoryName) throws CreateException, OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException;
	/*
	 * Removes a model category
	 */
	public void removeCategory(String categoryName) throws OMIllegalStateException, OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException;
	/*
	 * Get all model categories
	 */
	public List getCategories() throws OMIllegalStateException, OMIllegalArgumentException, OMIllegalStateException;
	
	public EntityKey[] createEntityValues(EntityValue[] entityValues) throws OMIllegalStateException, OMIllegalArgumentException, CreateException;
	
	public List modelsExist(List kqiModels) throws OMIllegalStateException, OMIllegalArgumentException, OMIllegalStateException;
	
	public EntityValueIterator searchEntityValues(QueryValue query, String[] attrIds) throws OMIllegalStateException, OMIllegalArgumentException;
	
	/**
	 * The KPI id is a primitive long, so callers cannot pass a null id.
	 */
	public CompressedModelSet getModelCache(long kpiId) throws OMIllegalStateException;
}
