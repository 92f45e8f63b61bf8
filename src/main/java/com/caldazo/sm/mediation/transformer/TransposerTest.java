/*
 * Drives a TransposerImpl over two in-memory data sets and prints each output row, acting as the
 * transposer's own output pipe. For each set it parses the input and output relations from the
 * prefix-named XML files and pivots from METRIC to RESOURCE. It then opens the transposer, feeds
 * it every row and closes it.
 */
package com.caldazo.sm.mediation.transformer;

import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.transformer.Transposer;
import com.caldazo.sm.sqm.util.RelationDefBuilder;

/**
 * Transposer test harness.
 */
public class TransposerTest implements Pipe {

	private static Object[][] simple = { { "m1", "a1", "b1", "c1" },
			{ "m2", "a2", "b2", "c2" }, { "m3", "a3", "b3", "c3" },
			{ "m4", "a4", "b4", "c4" }, { "m5", "a5", "b5", "c5" } };

	/**
	 * Each row starts with two leading fields, the second changing every five rows, then the
	 * metric name and three values; if the leading fields also exist in the output relation, each
	 * change flushes the buffered rows.
	 */
	private static Object[][] general = { { "cX", "cA", "m1", "a1", "b1", "c1" },
			{ "cX", "cA", "m2", "a2", "b2", "c2" },
			{ "cX", "cA", "m3", "a3", "b3", "c3" },
			{ "cX", "cA", "m4", "a4", "b4", "c4" },
			{ "cX", "cA", "m5", "a5", "b5", "c5" },
			{ "cX", "cB", "m1", "a6", "b6", "c6" },
			{ "cX", "cB", "m2", "a7", "b7", "c7" },
			{ "cX", "cB", "m3", "a8", "b8", "c8" },
			{ "cX", "cB", "m4", "a9", "b9", "c9" },
			{ "cX", "cB", "m5", "a10", "b10", "c10" },
			{ "cX", "cC", "m1", "a11", "b11", "c11" },
			{ "cX", "cC", "m2", "a12", "b12", "c12" },
			{ "cX", "cC", "m3", "a13", "b13", "c13" },
			{ "cX", "cC", "m4", "a14", "b14", "c14" },
			{ "cX", "cC", "m5", "a15", "b15", "c15" } };

	public TransposerTest(String prefix, Object[][] data) {
		Transposer t = new TransposerImpl();
		t.setOutput(this);
		RelationDefBuilder builder = new RelationDefBuilder();
		t.setRelations(builder.parse("transposer/" + prefix + "In.xml"),
				builder.parse("transposer/" + prefix + "Out.xml"));
		t.setPivotFrom("METRIC");
		t.setPivotTo("RESOURCE");
		t.open();
		for (int row = 0; row < data.length; row++) {
			t.process(data[row]);
		}
		t.close();
	}

	public void open() {
		System.out.println("Start");
	}

	public void process(Object[] dataRow) {
		// An empty row prints only a line break.
		if (dataRow.length > 0) {
			System.out.print(dataRow[0]);
		}
		for (int i = 1; i < dataRow.length; i++) {
			System.out.print(", ");
			System.out.print(dataRow[i]);
		}
		System.out.println();
	}

	public void close() {
		System.out.println("Finish");
	}

	public static void main(String[] args) {
		new TransposerTest("simple", simple);
		new TransposerTest("general", general);
	}

}
