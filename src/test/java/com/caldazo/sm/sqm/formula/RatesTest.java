/*
 * Checks three rate computations: a failure rate from the failure-rate helper while the static
 * rate-as-index policy is on, a ratio from Syntax, and the text of the sum-of-squares expression.
 */
package com.caldazo.sm.sqm.formula;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.sqm.data.auto.OnDemandSqsum;
import com.caldazo.sm.sqm.data.process.Syntax;
import com.caldazo.sm.sqm.formula.combination.failurerate.FailureRateFormulaHelper;
import com.caldazo.sm.sqm.formula.combination.successrate.SuccessRateFormula;
import com.caldazo.sm.sqm.formula.combination.successrate.SuccessRateFormulaHelper;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

import org.junit.Test;

/**
 * Rates as the KQI formulas and the publishers' expressions compute them.
 */
public class RatesTest {

    @Test
    public void failureRateAsAnIndexIsOnTheIndexScale() {
        // The policy is static, so the finally block turns it off again for any later test.
        SuccessRateFormulaHelper.setRateAsIndexPolicy(true);
        try {
            FailureRateFormulaHelper helper = new FailureRateFormulaHelper();
            helper.setParam(SuccessRateFormula.SUCCESSES, Integer.valueOf(45));
            helper.setParam(SuccessRateFormula.ATTEMPTS, Integer.valueOf(50));
            IndicatorSnapshotDetails snapshot = new IndicatorSnapshotDetails();
            helper.populateResult(snapshot);
            // 45 successes of 50 attempts leave 5 failures, 10 percent, which is expected as 10.0.
            assertEquals(10.0, snapshot.getValue().doubleValue(), 1e-9);
        } finally {
            SuccessRateFormulaHelper.setRateAsIndexPolicy(false);
        }
    }

    @Test
    public void ratioKeepsItsFraction() {
        // 7 over 2 must give 3.5, not the truncated integer 3.
        assertEquals(3.5, new Syntax(null).ratio(7, 2), 1e-9);
    }

    @Test
    public void sumOfSquaresUnderAConditionSquaresTheRowsValue() {
        // The condition's running sum c.x.sqsum is extended by the row's value squared.
        assertEquals("c.x.sqsum + x * x", new OnDemandSqsum().createExpression("c", "x"));
    }
}
