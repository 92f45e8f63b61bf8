/*
 * Wraps a Clause transfer object as a domain entity for the clause detail view, copying its name
 * and description when constructed and using the icon.clause icon; ClauseView later reads the
 * Clause back through getData.
 */
package com.caldazo.slm.sla.common.ui.control.clause.dv;

import com.caldazo.gui.application.domain.spi.CTDomainEntityAdapter;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.spi.transfer.Clause;

/**
 * Wrapper class for the Clause transfer
 * object inherited from CTDomainEntityAdapter
 * 
 */


public class ClauseEntity extends CTDomainEntityAdapter
{
    
    public ClauseEntity(Clause clause)
    {
        super(clause);
        setName(((Clause) data).getName());
        setDescription(((Clause) data).getDescription());
        setIcon(CTIcon.getIcon("icon.clause"));
    }
}
