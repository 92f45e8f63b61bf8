/*
 * Checks that ArrayVariableBuilder compiles formula text against named variable handles into
 * Formula objects with the right result type and value. It also checks that compile errors carry a
 * code and the column where they arise. The numeric handles are mutable fields shared by the
 * builder and the test, so a test can change a value after compiling and see whether the formula
 * reads it again when calculated.
 */
package com.caldazo.acompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ArrayVariableBuilderTest {

	/** A numeric variable whose value the test sets. */
	static final class NumberVariable implements DoubleVariableHandle {
		/**
		 * Not final, so the test can assign a new value after the formula is compiled.
		 */
		double value;
		NumberVariable(double value) { this.value = value; }
		public int getType() { return TYPE_DOUBLE; }
		public double getDoubleValue() { return value; }
		public Object getDouble() { return Double.valueOf(value); }
	}

	static final class TextVariable implements StringVariableHandle {
		final String value;
		TextVariable(String value) { this.value = value; }
		public int getType() { return TYPE_STRING; }
		public String getStringValue() { return value; }
	}

	private final NumberVariable x = new NumberVariable(3);
	private final NumberVariable y = new NumberVariable(4);

	private ArrayVariableBuilder builder() {
		ArrayVariableBuilder builder = new ArrayVariableBuilder();
		builder.addVariable("x", x);
		builder.addVariable("y", y);
		builder.addVariable("cell.name", new TextVariable("AB-123"));
		return builder;
	}

	@Test
	public void compiledFormulaComputesOnTheGivenValues() {
		ArrayVariableBuilder builder = builder();
		// Expected 16 with x = 3 and y = 4: 2 ^ 2 is 4, times y is 16, and 7 mod 4 is 3, so 3 + 16
		// - 3 = 16. With x = 10 it becomes 10 + 16 - 3 = 23.
		Formula sum = builder.compileFormula("x + y * 2 ^ 2 - 7 mod 4");
		// With x = 3 and y = 4, x > y is false and y is not null, so the else branch gives max(3,
		// 4, 1) / 2 = 2. With x = 10 the first case holds and returns x itself, 10.
		Formula choice = builder.compileFormula("case x > y then x case isnull(y) then 0 else max(x, y, 1) / 2");
		// The pattern captures AB and 123 from AB-123, and x differs from y, so $2 + "/" + dstr(x)
		// gives 123/3, and 123/10 after x changes.
		Formula text = builder.compileFormula(
				"if cell.name match \"^([A-Z]+)-([0-9]+)\" and not x = y then $2 + \"/\" + dstr(x) else \"none\"");

		assertEquals(VariableHandle.TYPE_DOUBLE, sum.getType());
		assertEquals(16.0, ((Double) sum.calculate(builder.getContext())).doubleValue(), 1e-9);
		assertEquals(2.0, ((Double) choice.calculate(builder.getContext())).doubleValue(), 1e-9);
		assertEquals(VariableHandle.TYPE_STRING, text.getType());
		assertEquals("123/3", text.calculate(builder.getContext()));
		// 3, 4, 5: the population divides by 3, the sample by 2
		assertEquals(Math.sqrt(2.0 / 3), ((Double) builder.compileFormula("stddevp(x, y, 5)").calculate(builder.getContext())).doubleValue(), 1e-9);
		// Same sum of 2 divided by 2, so stddevs is sqrt(1) = 1.
		assertEquals(1.0, ((Double) builder.compileFormula("stddevs(x, y, 5)").calculate(builder.getContext())).doubleValue(), 1e-9);

		// values are read when the formula is calculated
		x.value = 10;
		assertEquals(23.0, ((Double) sum.calculate(builder.getContext())).doubleValue(), 1e-9);
		assertEquals(10.0, ((Double) choice.calculate(builder.getContext())).doubleValue(), 1e-9);
		assertEquals("123/10", text.calculate(builder.getContext()));
	}

	@Test
	public void errorIsReportedWithItsColumn() {
		ArrayVariableBuilder builder = builder();
		// For the type and name errors the expected column is the 1-based position of the
		// offending token: the + at 3, the x after if at 4, z at 10 and avg at 5.
		assertError(builder, "x + cell.name", VisitException.INCOMPATIBLE_DATA_TYPES, 3);
		assertError(builder, "if x then 1 else 2", VisitException.BOOL_EXPR_EXPECTED, 4);
		assertError(builder, "x * (y + z)", VisitException.UNDEF_VAR, 10);
		assertError(builder, "x + avg(y)", VisitException.UNDEF_FUNCTION, 5);
		assertError(builder, "x + y)", VisitException.PARSER_ERROR, 5);
	}

	/**
	 * Passes only if compileFormula throws a VisitException with the given code and column. The
	 * AssertionError from fail is not a VisitException, so a formula that compiles escapes the
	 * catch and fails the test. The formula text is the assertion message, so a failure names the
	 * case.
	 */
	private static void assertError(ArrayVariableBuilder builder, String formula, int code, int column) {
		try {
			builder.compileFormula(formula);
			fail("compiled: " + formula);
		}
		catch (VisitException ex) {
			assertEquals(formula, code, ex.getCode());
			assertEquals(formula, column, ex.getColumn());
		}
	}
}
