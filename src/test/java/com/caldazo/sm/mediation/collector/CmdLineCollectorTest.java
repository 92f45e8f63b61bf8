/*
 * Checks that the command-line collector fills parameters into a configured command, runs it and
 * feeds the produced file to the CSV parser. The command template "copy" is cp $SRC $OUTFILE, SRC
 * is set to a temporary input file, and each parsed row is recorded as field0=field1.
 */
package com.caldazo.sm.mediation.collector;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.spi.collector.cmdline.CmdLineCollector;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.pipe.Pipe;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The command-line collector runs a configured command locally and parses its output file.
 */
public class CmdLineCollectorTest {

	@Test
	public void localCommandOutputIsParsed() throws Exception {
		File work = Files.createTempDirectory("med-cmd").toFile();
		File input = new File(work, "input.csv");
		FileWriter out = new FileWriter(input);
		out.write("r1,10\nr2,20\n");
		out.close();
		// Keys carry the collectorcmdline prefix; the command name copy links this entry to
		// loadCmd, updateCmdParameter and activate below.
		MedTestConfig.install("medcmd", new String[] {
				"collectorcmdline.copy", "cp $SRC $OUTFILE",
				"collectorcmdline.basedir", work.getAbsolutePath() + "/" });

		FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
		CmdLineCollector collector = components.getCollectors().getCmdLineCollector();
		// loadCmd comes before updateCmdParameter, which fills the SRC placeholder; the test never
		// sets OUTFILE itself.
		collector.loadCmd("copy");
		collector.updateCmdParameter("copy", "SRC", input.getAbsolutePath());
		Parser parser = components.getParsers().getCSVParser();
		final List rows = new ArrayList();
		parser.setOutput(new Pipe() {
			public void open() {
			}

			public void process(Object[] row) {
				rows.add(row[0] + "=" + row[1]);
			}

			public void close() {
			}
		});
		collector.activate("copy", parser);
		collector.process();

		// The two input lines come back as r1=10 and r2=20, in file order.
		assertEquals("[r1=10, r2=20]", rows.toString());
	}
}
