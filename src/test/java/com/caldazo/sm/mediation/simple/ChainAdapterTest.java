/*
 * Exercises pieces of the simple mediation collector. The chain test writes a chain file into
 * target/test-classes listing a timer, a local-directory module and Recorder. It installs a
 * configuration naming that chain, with a 200 ms polling period over a temp input directory, then
 * starts the built data source and waits up to five seconds for Recorder to see the file. The
 * other tests build a filename parser from a lone start expression, start a Preprocessor from a
 * .bl script, read entries through TarRawData and ZipRawData, expect a truncated zip to fail, and
 * let TarHandler list compressed tar fixtures. SEEN is static, is never cleared, and only Recorder
 * adds to it.
 */
package com.caldazo.sm.mediation.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.simple.bootstrap.ChainAdapter;
import com.caldazo.sm.mediation.simple.bootstrap.util.FilenameParserBuilder;
import com.caldazo.sm.mediation.simple.ext.Preprocessor;
import com.caldazo.sm.mediation.simple.ext.TarHandler;
import com.caldazo.sm.mediation.simple.raw.FileRawData;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.raw.TarRawData;
import com.caldazo.sm.mediation.simple.raw.ZipRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.bootstrap.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.junit.Test;

/**
 * The simple chain adapter assembles its collector from a chain file
 * (resources/sm/adapter/bootstrap/&lt;chain&gt;.properties): a timer polls a local directory, whose
 * files reach the last module.
 */
public class ChainAdapterTest {

	/**
	 * Synchronized because Recorder may add from threads the data source starts while the chain
	 * test polls the list; static because the chain creates Recorder by class name, so no instance
	 * can be handed a list.
	 */
	static final List SEEN = Collections.synchronizedList(new ArrayList());

	/** The last module of the test chain: it keeps the ids of the data it gets. */
	public static class Recorder extends CollectorModule {
		/**
		 * Only the file name of the data id is kept, so the assertion compares bare names;
		 * returning true accepts the data.
		 */
		public boolean newData(LabelRawData data) {
			SEEN.add(new File(data.getId()).getName());
			return true;
		}

		public boolean noMoreData() {
			return true;
		}

		public void commit() {
		}

		public void reset() {
		}

		public void start() {
		}

		public void stop() {
		}
	}

	@Test
	public void chainFileBuildsTheCollector() throws Exception {
		File input = Files.createTempDirectory("med-chain").toFile();
		FileWriter out = new FileWriter(new File(input, "A20261212.1000-1015_c.csv"));
		out.write("r1,10\n");
		out.close();
		// the chain file, on the class path ahead of the main resources
		File chain = new File("target/test-classes/resources/sm/adapter/bootstrap/medtest.properties");
		// The bootstrap directory may not exist under target/test-classes yet.
		chain.getParentFile().mkdirs();
		out = new FileWriter(chain);
		// Each module line is a class name followed by a label; Recorder is given by its binary
		// name, with the $ of a nested class, so it can be loaded by name.
		out.write("com.caldazo.sm.mediation.simple.ext.CollectorTimer timer\n"
				+ "com.caldazo.sm.mediation.simple.ext.LocalDirectoryModule local\n"
				+ Recorder.class.getName() + " recorder\n\n"
				+ "com.caldazo.sm.mediation.spi.batch.GenericBatchProcessor\n");
		out.close();
		// "medtest" names the chain file written above, and the polling runs every 200 ms over the
		// directory holding the input file.
		MedTestConfig.install("medchain", new String[] {
				"collector.chain", "medtest", "collector.pollingperiod", "200",
				"collector.input.directory", input.getAbsolutePath() });

		FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
		DataSource source = new ChainAdapter().buildDataSource(components, null);
		source.start();
		// At most 50 rounds of 100 ms, five seconds in all, stopping as soon as anything is
		// recorded.
		for (int i = 0; i < 50 && SEEN.isEmpty(); i++) {
			Thread.sleep(100);
		}
		source.stop();
		// If nothing arrived, get(0) throws and the test fails.
		assertEquals("A20261212.1000-1015_c.csv", SEEN.get(0));
	}

	@Test
	public void startExpressionAloneGivesTheInterval() throws Exception {
		MedTestConfig.install("medchain", new String[] { "collector.file.start.expression", "FILENAME" });
		FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
		// Only a start expression is configured, yet the parsed interval must end 15 minutes after
		// its start: 15 × 60000 = 900000 ms.
		TimeInterval interval = new FilenameParserBuilder().buildParser(
				components.getConfigurationItems().getCollectorConfigurationItems().getGenericCollectorConfig(),
				components.getConfigurationItems().getDataSourceConfiguration()).parse("202612121000");
		assertEquals(15 * 60000L, interval.getEnd().getTime() - interval.getStart().getTime());
	}

	@Test
	public void preprocessorStartsWithoutItsPropertiesFile() throws Exception {
		File dir = Files.createTempDirectory("med-pre").toFile();
		File bl = new File(dir, "pre.bl");
		FileWriter out = new FileWriter(bl);
		// A minimal script defining one string constant; no properties file is written beside it.
		out.write("root begin\n  const string SUFFIX = \"-x\";\nend\n");
		out.close();
		// The incoming directory is named but not created.
		MedTestConfig.install("medchain", new String[] {
				"collector.preprocessor.config", bl.getAbsolutePath(),
				"collector.incoming", new File(dir, "in").getAbsolutePath(),
				"datasource.windowSize", "900000" });
		FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
		Preprocessor pre = new Preprocessor();
		pre.setNext(new Recorder());
		pre.setCollectorConfig(components.getConfigurationItems().getCollectorConfigurationItems().getGenericCollectorConfig());
		pre.setDataSourceConfig(components.getConfigurationItems().getDataSourceConfiguration());
		pre.setComponents(components);
		pre.start();
		assertTrue(pre.noMoreData());
	}

	@Test
	public void tarEntryIsRead() throws Exception {
		File tar = File.createTempFile("med", ".tar");
		tar.deleteOnExit();
		byte[] text = "r1,10\n".getBytes();
		TarOutputStream out = new TarOutputStream(new FileOutputStream(tar));
		TarEntry entry = new TarEntry("a.csv");
		// The tar header stores the entry size, so it is set before putNextEntry.
		entry.setSize(text.length);
		out.putNextEntry(entry);
		out.write(text);
		out.closeEntry();
		out.close();
		TarRawData data = new TarRawData();
		// The id has the form archive!entry, and the archive path is also set on its own.
		data.setId(tar.getPath() + "!a.csv");
		data.setArchiveName(tar.getPath());
		BufferedReader in = new BufferedReader(new InputStreamReader(data.getInputStream()));
		assertEquals("r1,10", in.readLine());
		in.close();
	}

	/** A zip entry cut short fails its read instead of ending early. */
	@Test(expected = IOException.class)
	public void zipEntryCutShortFailsItsRead() throws Exception {
		File zip = File.createTempFile("med", ".zip");
		zip.deleteOnExit();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("a.csv"));
		// 20000 rows with values that change from row to row make a long entry, so halving the
		// file cuts into the compressed data.
		for (int i = 0; i < 20000; i++)
			out.write(("r" + i + "," + (i * 7919 % 10007) + "\n").getBytes());
		out.close();
		RandomAccessFile file = new RandomAccessFile(zip, "rw");
		// Halving the length removes the second half of the file, including the zip's trailing
		// directory.
		file.setLength(file.length() / 2);
		file.close();
		ZipRawData data = new ZipRawData();
		data.setId(zip.getPath() + "!a.csv");
		data.setArchiveName(zip.getPath());
		BufferedReader in = new BufferedReader(new InputStreamReader(data.getInputStream()));
		// Reading to the end must throw IOException rather than return null early; the expected
		// attribute makes that the pass condition.
		while (in.readLine() != null)
			;
	}

	/** Archives made by unix compress and by gzip (each holds a.csv) are listed and their entry read. */
	@Test
	public void compressedTarEntryIsRead() throws Exception {
		final List<LabelRawData> entries = new ArrayList<LabelRawData>();
		TarHandler handler = new TarHandler();
		// The anonymous module overrides only newData and collects every entry the handler passes
		// on.
		handler.setNext(new CollectorModule() {
			public boolean newData(LabelRawData data) {
				entries.add(data);
				return true;
			}
		});
		for (String name : new String[] { "a.tar.Z", "a.tar.gz" }) {
			FileRawData archive = new FileRawData();
			// Fixture paths are relative to the working directory.
			archive.setId("src/test/resources/med/" + name);
			assertTrue(name, handler.newData(archive));
		}
		// One entry per archive, two in all.
		assertEquals(2, entries.size());
		for (LabelRawData entry : entries) {
			BufferedReader in = new BufferedReader(new InputStreamReader(entry.getInputStream()));
			assertEquals("r1,10", in.readLine());
			in.close();
		}
	}
}
