package com.caldazo.slm.sla.eval.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * The SLA manager's control point: the builder gathers the active SLA versions restored at
 * start-up, hands them to the evaluator, which follows lifecycle changes and terminations.
 */
public class SlaEvaluatorTest {

    private static Sla sla(long versionId, Lifecycle lifecycle) {
        Sla sla = new Sla(SlaView.VIEW_MAXIMUM);
        sla.setName("sla" + versionId);
        sla.setCustomer("customer");
        sla.setVersionId(versionId);
        sla.setLifecycle(lifecycle);
        return sla;
    }

    /** The versions the evaluator lists in its debug output. */
    private static String evaluated(SlaEvaluator evaluator) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        evaluator.debug(writer, SlaEvaluator.ASSESSMENT, null);
        // Flushed so that everything the evaluator printed is in the StringWriter before it is
        // read.
        writer.flush();
        return out.toString();
    }

    private static boolean isEvaluated(SlaEvaluator evaluator, long versionId) {
        // The leading two spaces and the trailing space make the match exact, so version 1 is not
        // found inside version 10 or 11.
        return evaluated(evaluator).contains("  " + versionId + " customer/sla" + versionId + " ");
    }

    @Test
    public void evaluatesActiveVersionsThroughTheirLifecycle() {
        SlaBuilder builder = new SlaInitialisation().getSlaBuilder();
        builder.updateSla(sla(1, Lifecycle.MONITORED));
        builder.updateSla(sla(2, Lifecycle.TPENDING));
        builder.updateSla(sla(3, Lifecycle.UNDER_DEFINITION));

        // Only the versions restored as MONITORED or TPENDING are evaluated; the one
        // UNDER_DEFINITION is held back until a later update activates it.
        SlaEvaluator evaluator = builder.initialisationComplete();
        assertTrue(isEvaluated(evaluator, 1));
        assertTrue(isEvaluated(evaluator, 2));
        assertFalse(isEvaluated(evaluator, 3));

        // the trial version is terminated, the one under definition activated
        evaluator.terminateSla(new Long(2));
        evaluator.updateSla(sla(3, Lifecycle.PENDING));
        assertFalse(isEvaluated(evaluator, 2));
        assertTrue(isEvaluated(evaluator, 3));

        // a version that reaches TERMINATED is no longer evaluated
        evaluator.updateSla(sla(1, Lifecycle.TERMINATED));
        assertFalse(isEvaluated(evaluator, 1));
    }
}
