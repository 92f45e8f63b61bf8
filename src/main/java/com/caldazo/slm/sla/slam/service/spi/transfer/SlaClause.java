/*
 * Clause variant used by Sla that adds an enabled flag and allows toggling and deletion only under
 * the edition scope handed down by the owning SLA. Sla.addClause passes its scope in through
 * setSlaEditConstraint, so before the clause is added the scope is null and canToggle and
 * isDeletable return false.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseActivation;
import com.caldazo.slm.sla.common.spi.transfer.SlaEditionScope;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;

public class SlaClause extends Clause {

    private static final long serialVersionUID = 1392109472479772117L;
    private boolean isEnabled = true;
    private SlaEditionScope slaEditConstraint = null;

    public SlaClause() {
        super();
    }

    /**
     * The cast routes to the public constructor, so copies made from an SlaClause get the same
     * DEFAULT_OFF handling.
     */
    protected SlaClause(final SlaClause that, final VariableResolver variables) {
        this((Clause) that, variables);
    }

    public SlaClause(final Clause that, final VariableResolver variables) {
        super(that, variables);
        // A DEFAULT_OFF clause starts disabled; every other activation keeps the default of true.
        if (this.getClauseActivation() == ClauseActivation.DEFAULT_OFF) {
            isEnabled = false;
        }
    }

    private SlaEditionScope getSlaEditionScope() {
        return slaEditConstraint;
    }

    void setSlaEditConstraint(SlaEditionScope proxy) {
        this.slaEditConstraint = proxy;
    }

    /**
     * Example: FULL_ACCESS with DEFAULT_OFF gives true; VARIABLES_ONLY, or any scope with
     * MANDATORY, gives false.
     */
    public boolean canToggle() {
        if (getSlaEditionScope() == SlaEditionScope.FULL_ACCESS && getClauseActivation() != ClauseActivation.MANDATORY) {
            return true;
        }
        return false;
    }

    public void enable() {
        if (getSlaEditionScope() == SlaEditionScope.FULL_ACCESS && getClauseActivation() != ClauseActivation.MANDATORY) {
            isEnabled = true;
            return;
        }
        throw new UnsupportedOperationException("Operation unsupported for sla scope: " + getSlaEditionScope().toString() + " clause activation: " + getClauseActivation().toString());
    }

    public void disable() {
        if (getSlaEditionScope() == SlaEditionScope.FULL_ACCESS && getClauseActivation() != ClauseActivation.MANDATORY) {
            isEnabled = false;
            return;
        }
        throw new UnsupportedOperationException("Operation unsupported for sla scope: " + getSlaEditionScope().toString() + " clause activation: " + getClauseActivation().toString());
    }

    public boolean isDeletable() {
        if (getSlaEditionScope() == SlaEditionScope.FULL_ACCESS) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors the enabled flag, so disabling a clause also makes it unmodifiable.
     */
    public boolean isModifiable() {
        return isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Id is write-once: with id 5, setId(5) returns at once and setId(7) throws; an id of -1
     * accepts any value.
     */
    public void setId(long id) {
        if (getId() == id) {
            return;
        } else if (getId() != -1) {
            throw new IllegalStateException("Clause id is already set: " + getId());
        }
        super.setId(id);
    }

}
