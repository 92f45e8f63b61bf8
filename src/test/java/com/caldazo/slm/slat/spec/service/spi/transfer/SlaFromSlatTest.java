/*
 * Checks, with no server running, that the Sla constructor taking an SLAT copies it. The source
 * entity is the template's key, the edition scope carries over, and each clause comes back as an
 * SlaClause with the same name and KQI model name.
 */
package com.caldazo.slm.slat.spec.service.spi.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.SlaEditionScope;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaClause;

import org.junit.Test;

/**
 * An SLA created from an SLAT takes the template's clauses and scope and names the template as
 * its source.
 */
public class SlaFromSlatTest {

    @Test
    public void slaTakesTheClausesOfItsTemplate() {
        SLAT slat = new SLAT(SlaView.VIEW_MAXIMUM);
        slat.setName("gold");
        slat.setDescription("gold service template");
        slat.setSlaEditionScope(SlaEditionScope.FULL_ACCESS);
        Clause clause = slat.makeClause();
        clause.setName("availability");
        clause.setKqiModelName("Availability");
        slat.addClause(clause);

        Sla sla = new Sla(slat);

        assertEquals(slat.getEntityKey(), sla.getSourceEntity());
        assertEquals(SlaEditionScope.FULL_ACCESS, sla.getSlaEditionScope());
        // One clause was added to the template, so exactly one must appear in the SLA.
        assertEquals(1, sla.getClauses().size());
        Clause copied = sla.getClauses().get(0);
        // assertNotSame shows that the SLA holds a rebuilt clause, not the template's clause by
        // reference.
        assertNotSame(clause, copied);
        assertTrue(copied instanceof SlaClause);
        assertEquals("availability", copied.getName());
        assertEquals("Availability", copied.getKqiModelName());
    }
}
