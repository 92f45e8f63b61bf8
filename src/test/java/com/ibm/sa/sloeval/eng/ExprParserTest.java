package com.ibm.sa.sloeval.eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The SLO threshold is the number compared with the last "value" of a rule.
 */
public class ExprParserTest {

	@Test
	public void thresholdOfRules() {
		ExprParser p = new ExprParser();
		assertEquals(Double.valueOf(5.0), p.getThreshold("value > 5.0 and value > prev.value"));
		assertEquals(Double.valueOf(11.0), p.getThreshold("weight > 1 and value > 5.0 or value >= 11"));
		// "11 * 1" is not a plain number, so the earlier 5.0 is taken.
		assertEquals(Double.valueOf(5.0), p.getThreshold("weight > 1 and value > 5.0 or value > 11 * 1"));
		// No comparison of value gives null.
		assertNull(p.getThreshold("weight > 1"));
	}
}
