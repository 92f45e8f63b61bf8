/*
 * Drives the BL script runtime and the SQL query call directly, with no scheduler in between. The
 * first test writes a script to a temporary file and parses it against the SIMPLEIN relation,
 * using a publisher lookup that only knows context OUT. It then feeds three rows and checks what
 * the recorder got. The second test sends a literal SELECT through an SQLQuery instance into a
 * list-backed pipe. Both install the medbl test configuration first, and the second needs the
 * MariaDB that MedTestDB points at.
 */
package com.caldazo.sm.mediation.bl;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.MedTestDB;
import com.caldazo.sm.mediation.bl.call.SQLQuery;
import com.caldazo.sm.mediation.bl.parser.BLParser;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.sqm.util.RelationDefBuilder;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A BL script runs a per-row pipeline: it computes a field, switches on it and publishes some rows.
 */
public class BLScriptTest {

	@Test
	public void scriptRunsPerRow() throws Exception {
		MedTestConfig.install("medbl", new String[0]);
		File file = File.createTempFile("rules", ".bl");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		// Rows are METRIC, A, B, C in that order, as the expected lists show. B is A with "-x"
		// appended, and C comes from the first switch. Only rows whose METRIC is not m3 are sent
		// to context OUT.
		out.write("root begin                      ; rows of SIMPLEIN\n"
				+ "  const string SUFFIX = \"-x\";\n"
				+ "  B = A + SUFFIX;\n"
				+ "  switch begin\n"
				+ "    when METRIC = 'm2' begin\n"
				+ "      C = 'two';                  ; the rest of a line after ';' is a comment\n"
				+ "    end\n"
				+ "    otherwise begin\n"
				+ "      C = 'other';\n"
				+ "    end\n"
				+ "  end\n"
				+ "  switch begin\n"
				+ "    when METRIC <> 'm3' begin\n"
				+ "      context 'OUT';\n"
				+ "    end\n"
				+ "  end\n"
				+ "end\n");
		out.close();

		final RelationDefinition in = new RelationDefBuilder().parse("transposer/simpleIn.xml");
		final List rows = new ArrayList();
		PublisherAccess publishers = new PublisherAccess() {
			public Publisher getPublisher(String context) {
				// Any other context gets no publisher; the script names only OUT, so the recorder
				// is its single destination.
				if (!"OUT".equals(context)) {
					return null;
				}
				return MedTestConfig.recorder(in, rows);
			}
		};

		// The parser builds the runtime from the script file; open comes before the rows and close
		// after them.
		BLRuntime runtime = new BLParser(file.getPath(), publishers, in, new FreebieMediationComponents(new String[0]), null).parse();
		runtime.open();
		runtime.process(new Object[] { "m1", "a1", null, null });
		runtime.process(new Object[] { "m2", "a2", null, null });
		runtime.process(new Object[] { "m3", "a3", null, null });
		runtime.close();

		// Trace: m1 gives a1-x and other and is published; m2 gives a2-x and two and is published;
		// m3 gives a3-x and other but fails <> 'm3', so two rows remain.
		assertEquals(2, rows.size());
		assertEquals(Arrays.asList(new Object[] { "m1", "a1", "a1-x", "other" }), rows.get(0));
		assertEquals(Arrays.asList(new Object[] { "m2", "a2", "a2-x", "two" }), rows.get(1));
	}

	@Test
	public void sqlQueryLeavesUnmatchedFieldsNull() throws Exception {
		MedTestConfig.install("medbl", new String[0]);
		final List rows = new ArrayList();
		SQLQuery query = (SQLQuery) new SQLQuery(new FreebieMediationComponents(new String[0])).instance("q");
		query.setRelation(new RelationDefBuilder().parse("transposer/simpleIn.xml"));
		query.setOutput(new Pipe() {
			public void open() {
			}

			public void process(Object[] row) {
				rows.add(Arrays.asList(row));
			}

			public void close() {
			}
		});
		// The connection URL, user and password are assigned one by one, then
		// initialisationComplete is called before open.
		query.assignConnection("jdbc:mariadb://" + MedTestDB.HOST + ":" + MedTestDB.PORT + "/" + MedTestDB.NAME);
		query.assignUsername(MedTestDB.USER);
		query.assignPassword(MedTestDB.PASSWORD);
		query.initialisationComplete();
		query.open();
		// The query returns only METRIC and A; the expected row shows that B and C of the relation
		// stay null instead of causing an error.
		query.process(null, "SELECT 'm1' AS METRIC, 'a1' AS A");
		query.close();

		assertEquals(Arrays.asList(new Object[] { Arrays.asList(new Object[] { "m1", "a1", null, null }) }), rows);
	}
}
