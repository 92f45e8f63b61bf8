/*
 * Runs CSV text through the CSV parser and a DataProcessor built from an inline file-format XML
 * for the SIMPLEIN relation. Each output row is collected as its first four fields joined by
 * slashes. One test maps columns by header name, including one column into two fields. The other
 * maps by column position and shows that a line missing a column referenced through a default is
 * dropped rather than emitted.
 */
package com.caldazo.sm.mediation.transformer;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.configuration.MediationConfigurationItem;
import com.caldazo.sm.mediation.parser.CSVParser;
import com.caldazo.sm.mediation.spi.parser.GenericParser;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.raw.LocalFileData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.sqm.kpiprocessing.NullConfigurationParameters;
import com.caldazo.sm.sqm.util.RelationDefBuilder;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The data processor maps the columns of a collected CSV file, found by their header names, onto
 * the fields of a relation, as its file-format description says.
 */
public class DataProcessorTest {

	@Test
	public void headerNamedColumnsBecomeRelationRows() throws Exception {
		List rows = parse("VALUE,NAME\n10,r1\n20,r2\n", "<headers><header name=\"SIMPLEIN\" description=\"yes\">"
				+ "<key name=\"METRIC\"><InputColumnName value=\"NAME\"/></key>"
				+ "<key name=\"A\"><InputColumnName value=\"VALUE\"/></key>"
				+ "<key name=\"B\"><InputColumnName value=\"NAME\"/></key>"
				+ "<key name=\"C\"><InputColumnName value=\"VALUE\"/></key>"
				+ "</header></headers>");

		assertEquals("[r1/10/r1/10, r2/20/r2/20]", rows.toString());
	}

	@Test
	public void lineTooShortForAReferencedDefaultIsDropped() throws Exception {
		// Columns count from 1: METRIC is column 1 and EXTRA column 4. C has -1 and takes its
		// value from EXTRA. The line r2,20,r2 has only three columns, so EXTRA has no source and
		// the whole line is missing from the result.
		List rows = parse("r1,10,r1,e1\nr2,20,r2\nr3,30,r3,e3\n", "<headers><header name=\"SIMPLEIN\" description=\"no\">"
				+ "<key name=\"METRIC\"><DefaultInputColumn value=\"1\"/></key>"
				+ "<key name=\"A\"><DefaultInputColumn value=\"2\"/></key>"
				+ "<key name=\"B\"><DefaultInputColumn value=\"3\"/></key>"
				+ "<key name=\"EXTRA\"><DefaultInputColumn value=\"4\"/></key>"
				+ "<key name=\"C\"><DefaultInputColumn value=\"-1\"/><DefaultValue key=\"EXTRA\"/></key>"
				+ "</header></headers>");

		assertEquals("[r1/10/r1/e1, r3/30/r3/e3]", rows.toString());
	}

	/** The rows that the file-format description makes of the CSV text, as the generic parser runs it. */
	private static List parse(String csvText, String formatXml) throws Exception {
		// Set only when absent, keeping any value passed to the JVM.
		if (System.getProperty("com.caldazo.config.root") == null) {
			System.setProperty("com.caldazo.config.root", "config");
		}
		File csv = File.createTempFile("A20261212.1000-1015_dp", ".csv");
		csv.deleteOnExit();
		write(csv, csvText);
		File format = File.createTempFile("format", ".xml");
		format.deleteOnExit();
		write(format, formatXml);

		RelationDefinition relation = new RelationDefBuilder().parse("transposer/simpleIn.xml");
		// The format description is passed as a file: URL to the temporary XML.
		DataProcessor processor = new DataProcessor(relation, "file:" + format.getPath());
		final List rows = new ArrayList();
		processor.setOutput(new Pipe() {
			public void open() {
			}

			public void process(Object[] row) {
				rows.add(row[0] + "/" + row[1] + "/" + row[2] + "/" + row[3]);
			}

			public void close() {
			}
		});
		CSVParser csvParser = new CSVParser(new FreebieMediationComponents(),
				new MediationConfigurationItem(NullConfigurationParameters.theInstance, "collector", null));
		// The CSV parser reads the file and hands each line to the processor, whose rows reach the
		// recording pipe.
		new GenericParser(csvParser, processor).parse(new LocalFileData(csv.getPath()));
		return rows;
	}

	/**
	 * Same helper as SQLCollectorTest's, kept within this package.
	 */
	static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}
}
