/*
 * Carries the selected clause entity and its cached KQI model from the caller through
 * ClauseController to ClauseView, storing both exactly as given.
 */
package com.caldazo.slm.sla.common.ui.control.clause.dv;

import com.caldazo.gui.application.domain.spi.CTDomainEntity;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

/**
 *  Clause DV Info object used by Controller.
 *  
 */


public class ClauseDetailViewInfo implements CTDetailViewInfo
{

	/**
	 * ClauseView.setInfo casts this to ClauseEntity and reads its data as a Clause, so it must be
	 * a ClauseEntity.
	 */
	protected CTDomainEntity clauseEntity = null;
	protected CachedKQIModel cachedKQI = null; 


	public ClauseDetailViewInfo(CTDomainEntity clauseEntity, CachedKQIModel kqi)
	{
		this.clauseEntity = clauseEntity;
		this.cachedKQI = kqi;
	}
	
	public CTDomainEntity getClauseEntity()
	{
		return this.clauseEntity;
	}
	
	public CachedKQIModel getCachedKQI()
	{
		return this.cachedKQI;
	}
} // End DetailviewInfo class
