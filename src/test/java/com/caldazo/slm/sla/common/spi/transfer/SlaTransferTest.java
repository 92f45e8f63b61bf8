/*
 * Checks two rules of the SLA transfer classes. A clause resource with an id still matches, in a
 * HashSet, one built from the same fields with no id. The base validator flags an SLA without
 * clauses and clears that flag once a clause is added.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.util.validation.SlaBaseLogicValidator;
import com.caldazo.slm.sla.common.spi.util.validation.Validator;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The SLA's own rules: a resource is the same resource by its fields, and the SLA manager's
 * check of the clause list follows the clauses the SLA has when it is validated.
 */
public class SlaTransferTest {

    @Test
    public void resourcesOfEqualFieldsAreOneInASet() {
        SlaResource stored = SlaResource.makeClauseResource(SlaResource.Type.RESOURCE, "cell-1", 0);
        // Only the stored copy has an id, so contains succeeds only if equals and hashCode ignore
        // the id.
        stored.setId(7);
        Set<SlaResource> resources = new HashSet<SlaResource>();
        resources.add(stored);
        assertTrue(resources.contains(SlaResource.makeClauseResource(SlaResource.Type.RESOURCE, "cell-1", 0)));
    }

    @Test
    public void clauseAddedClearsTheMissingClauseFlag() {
        Sla sla = new Sla(SlaView.VIEW_MAXIMUM);
        sla.setName("gold");
        SlaBaseLogicValidator validator = new SlaBaseLogicValidator();
        // The same validator checks the same SLA twice, so the flag has to be recomputed on each
        // check, not kept from the first.
        validator.checkSla(new SlaValidationResult("TESTING", "gold", "TRIAL"), sla, false);
        assertTrue(sla.isCompromised(Validator.SLA_WITHOUT_CLAUSE));

        sla.addClause(sla.makeClause());
        SlaValidationResult result = new SlaValidationResult("TESTING", "gold", "TRIAL");
        validator.checkSla(result, sla, false);
        assertFalse(sla.isCompromised(Validator.SLA_WITHOUT_CLAUSE));
        // A fresh result is passed to the second check, so its VALID state reflects only that run.
        assertEquals(SlaValidationResult.VALID, result.getValidationState());
    }
}
