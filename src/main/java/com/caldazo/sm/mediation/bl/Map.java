/*
 * For each input row, builds a new output row of fixed size by running every conversion in order,
 * then passes the new row downstream; open and close are only forwarded. Each conversion writes
 * one output column: it copies an input column, stores a formula result, or turns a numeric
 * formula result into a Timestamp of that many milliseconds. Columns that no conversion writes
 * stay null.
 */
package com.caldazo.sm.mediation.bl;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.sm.mediation.spi.pipe.Pipe;

import java.sql.Timestamp;

/**
 * Builds a new row of the given size from each input row by applying the conversions.
 */
public class Map implements Pipe {

	/**
	 * targetIndex must be below the Map's size, or update throws ArrayIndexOutOfBoundsException.
	 */
	public abstract static class Conv {

		protected final int targetIndex;

		public abstract void update(Object[] out, Object[] in, ArrayVariableContext ctx);

		Conv(int targetIndex) {
			super();
			this.targetIndex = targetIndex;
		}
	}

	public static class Assignment extends Conv {

		private final int sourceIndex;

		public void update(Object[] out, Object[] in, ArrayVariableContext ctx) {
			out[targetIndex] = in[sourceIndex];
		}

		public Assignment(int targetIndex, int sourceIndex) {
			super(targetIndex);
			this.sourceIndex = sourceIndex;
		}
	}

	public static class Conversion extends Conv {

		private final Formula formula;

		public void update(Object[] out, Object[] in, ArrayVariableContext ctx) {
			out[targetIndex] = formula.calculate(ctx);
		}

		public Conversion(int targetIndex, Formula formula) {
			super(targetIndex);
			this.formula = formula;
		}
	}

	public static class DateConversion extends Conv {

		private final Formula formula;

		public void update(Object[] out, Object[] in, ArrayVariableContext ctx) {
			// A non-Number result throws ClassCastException, and a null result throws
			// NullPointerException. For example, 1500 gives a Timestamp 1.5 seconds after the
			// epoch.
			Number res = (Number) formula.calculate(ctx);
			out[targetIndex] = new Timestamp(res.longValue());
		}

		public DateConversion(int targetIndex, Formula formula) {
			super(targetIndex);
			this.formula = formula;
		}
	}

	private final Pipe out;
	private final ArrayVariableContext ctx;
	private final int size;
	private final Conv[] conversions;

	public Map(Pipe out, int size, ArrayVariableContext ctx, Conv[] conversions) {
		this.out = out;
		this.size = size;
		this.ctx = ctx;
		this.conversions = conversions;
	}

	public void open() {
		out.open();
	}

	public void process(Object[] input) {

		// A new array is made for each row, so pipes further down never see a later row's values
		// written into one they already hold.
		Object[] output = new Object[size];

		for (int i=0; i<conversions.length; i++) {
			conversions[i].update(output, input, ctx);
		}
		out.process(output);
	}

	public void close() {
		out.close();
	}
}
