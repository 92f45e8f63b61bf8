/*
 * Each case gives RecursiveExprParser.parse an expression and the variable name A, and compares
 * the rewritten text exactly, spacing included.
 */
package com.caldazo.sm.sqm.data.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A variable alone on one branch of an if has its condition wrapped in updatecount, with 1 when
 * it stands alone on "then" and 0 when on "else"; other expressions pass unchanged.
 */
public class RecursiveExprParserTest {

	@Test
	public void wrapsTheCondition() throws Exception {
		RecursiveExprParser p = new RecursiveExprParser();
		assertEquals("if updatecount(B > 0, 0) then A + X else A", p.parse("if B > 0 then A + X else A", "A"));
		assertEquals("if updatecount(B > 0, 1) then A else A + X", p.parse("if B > 0 then A else A + X", "A"));
		// The condition holds a nested if, and the whole condition is wrapped as one.
		assertEquals("if updatecount(C + (if B > 0 then C else D), 1) then A else A + X",
				p.parse("if C + (if B > 0 then C else D) then A else A + X", "A"));
		// Same as above except that A appears inside the condition; then nothing is wrapped.
		assertEquals("if A + (if B > 0 then C else D) then A else A + X",
				p.parse("if A + (if B > 0 then C else D) then A else A + X", "A"));
	}

	@Test
	public void readsACaseInsideTheIf() throws Exception {
		RecursiveExprParser p = new RecursiveExprParser();
		// A case in the else branch is read as part of that branch with or without brackets, and
		// the brackets are kept in the output.
		assertEquals("if updatecount(B > 0, 1) then A else case C then A else 2",
				p.parse("if B > 0 then A else case C then A else 2", "A"));
		assertEquals("if updatecount(B > 0, 1) then A else (case C then A else 2)",
				p.parse("if B > 0 then A else (case C then A else 2)", "A"));
	}

	@Test
	public void takesNoLongerNameForTheVariable() throws Exception {
		RecursiveExprParser p = new RecursiveExprParser();
		// XA is not taken as A, so the variable must match as a whole name.
		assertEquals("if B > 0 then XA else A", p.parse("if B > 0 then XA else A", "A"));
	}

	@Test
	public void takesTheVariableAloneInBrackets() throws Exception {
		RecursiveExprParser p = new RecursiveExprParser();
		// Brackets around the lone variable still count as alone, and they stay in the output.
		assertEquals("if updatecount(B > 0, 1) then (A) else A + X", p.parse("if B > 0 then (A) else A + X", "A"));
	}
}
