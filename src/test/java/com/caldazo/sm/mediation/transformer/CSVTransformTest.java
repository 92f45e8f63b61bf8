/*
 * Chains the CSV parser, a field filter and the transposer by nesting GenericParser instances,
 * then parses a five-line temporary file whose rows are METRIC, A, B, C. The filter sends the m3
 * row to a NullPipe. The transposer turns each of the fields A, B and C into a row led by its
 * name, with one column per METRIC row. The second test checks that UniqueFieldFilter compares
 * monitored fields as separate values rather than as joined text.
 */
package com.caldazo.sm.mediation.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.configuration.MediationConfigurationItem;
import com.caldazo.sm.mediation.parser.CSVParser;
import com.caldazo.sm.mediation.spi.parser.GenericParser;
import com.caldazo.sm.mediation.spi.pipe.NullPipe;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.raw.LocalFileData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.transformer.SimpleFilter;
import com.caldazo.sm.sqm.kpiprocessing.NullConfigurationParameters;
import com.caldazo.sm.sqm.util.RelationDefBuilder;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A collected CSV file goes through the CSV parser, a field filter and the transposer.
 */
public class CSVTransformTest {

	@Test
	public void csvFileBecomesTransposedRows() throws Exception {
		// The config root property is set only when missing, so a value passed to the JVM wins.
		if (System.getProperty("com.caldazo.config.root") == null) {
			System.setProperty("com.caldazo.config.root", "config");
		}
		File file = File.createTempFile("A20261212.1000-1015_", ".csv");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write("m1,a1,b1,c1\nm2,a2,b2,c2\nm3,a3,b3,c3\nm4,a4,b4,c4\nm5,a5,b5,c5\n");
		out.close();

		FreebieMediationComponents components = new FreebieMediationComponents();
		CSVParser csv = new CSVParser(components,
				new MediationConfigurationItem(NullConfigurationParameters.theInstance, "collector", null));

		RelationDefBuilder builder = new RelationDefBuilder();
		RelationDefinition in = builder.parse("transposer/simpleIn.xml");
		RelationDefinition outRelation = builder.parse("transposer/simpleOut.xml");

		FieldFilter filter = new FieldFilter();
		filter.setRelation(in);
		filter.setTrash(new NullPipe());
		// The criterion rejects only METRIC m3; rejected rows go to the trash pipe set above.
		filter.addFilterCriteria(new SimpleFilter.Criteria() {
			public boolean allow(Object value) {
				return !"m3".equals(value);
			}
		}, "METRIC");

		TransposerImpl transposer = new TransposerImpl();
		transposer.setRelations(in, outRelation);
		transposer.setPivotFrom("METRIC");
		transposer.setPivotTo("RESOURCE");

		final List rows = new ArrayList();
		// The inner parser passes CSV rows through the filter, and the outer one hands the
		// filtered rows to the transposer, whose output reaches the pipe set below.
		GenericParser parser = new GenericParser(new GenericParser(csv, filter), transposer);
		parser.setOutput(new Pipe() {
			public void open() {
			}

			public void process(Object[] row) {
				// The row is cloned before wrapping because Arrays.asList keeps a view of the
				// array, in case the producer reuses it.
				rows.add(Arrays.asList((Object[]) row.clone()));
			}

			public void close() {
			}
		});
		parser.parse(new LocalFileData(file.getPath()));

		assertEquals(3, rows.size());
		// Trace: the m3 row never reaches the transposer, so its slot stays null, giving A, a1,
		// a2, null, a4, a5.
		assertEquals(Arrays.asList(new Object[] { "A", "a1", "a2", null, "a4", "a5" }), rows.get(0));
		assertEquals(Arrays.asList(new Object[] { "C", "c1", "c2", null, "c4", "c5" }), rows.get(2));
		assertFalse(rows.toString().indexOf("a3") >= 0);
	}

	@Test
	public void uniqueFieldFilterKeepsRowsThatOnlyJoinAlike() {
		// Both fields are monitored: a/bc and ab/c both join to "abc" but differ field by field,
		// so both are kept, while the repeated a/bc is dropped.
		UniqueFieldFilter unique = new UniqueFieldFilter(true);
		unique.monitorField(0);
		unique.monitorField(1);
		final List rows = new ArrayList();
		unique.setOutput(new Pipe() {
			public void open() {
			}

			public void process(Object[] row) {
				rows.add(row[0] + "/" + row[1]);
			}

			public void close() {
			}
		});
		unique.open();
		unique.process(new Object[] { "a", "bc" });
		unique.process(new Object[] { "ab", "c" });
		unique.process(new Object[] { "a", "bc" });
		unique.close();

		assertEquals("[a/bc, ab/c]", rows.toString());
	}
}
