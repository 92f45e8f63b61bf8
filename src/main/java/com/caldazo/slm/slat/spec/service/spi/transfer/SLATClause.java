package com.caldazo.slm.slat.spec.service.spi.transfer;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;

/**
 * SLATClause is the value object representation of an SL clause.
 * This type of clause represents the local clauses that are carried
 * by the SLAs e.g. a G-SLAT would be contained by a G-SLA.
 * This extension primarily exists so that appropriate model
 * object can be provided by the owner SpecSLA.
 *
 */
public class SLATClause extends Clause {

	/**
	 * Fixed serial version; keep it unless the stream layout changes.
	 */
	private static final long serialVersionUID = 1392109472479772117L;

	public SLATClause() {
		super();
	}
	
	  /** Copy Constructor */  
	public SLATClause(Clause source, VariableResolver varResolver) {
		// Copies the source clause, with variables resolved through the given resolver.
		super(source, varResolver);
	}
	

}
