package com.caldazo.sm.sqm.persist.historical.peer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.sqm.model.KPIClassImpl;
import com.caldazo.sm.sqm.persist.historical.FloatHistoricalDataValue;
import com.caldazo.sm.sqm.persist.historical.FloatHistoricalDataValueFactory;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalDataConfiguration;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalDataFactory;
import com.caldazo.sm.sqm.persist.historical.GenericHistoricalDataModel;
import com.caldazo.sm.sqm.persist.historical.spi.HistoricalData;
import com.caldazo.sm.sqm.persist.historical.peer.FileHistoricalDataModelPeer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The adapter keeps the history of an indicator class in an HMDL file (the model peer saves it);
 * FileHistoricalDataDecoder &lt;folder&gt; &lt;class&gt; loads that file from the configured historical
 * path and prints each resource key's values.
 */
public class FileHistoricalDataDecoderTest {

	@Test
	public void decoderPrintsTheSavedHistory() throws Exception {
		File root = MedTestConfig.install("hmdltest", new String[0]);
		File history = Files.createTempDirectory("hmdl").toFile();
		// Folder "a" is the decoder's first argument, resolved under the historical path.
		File folder = new File(history, "a");
		folder.mkdirs();
		Properties p = new Properties();
		// The decoder reads the historical path from adapter/historicaldata.properties under the
		// config root, which it is given as a system property.
		p.setProperty("com.caldazo.adapter.historical.path", history.getAbsolutePath());
		FileOutputStream out = new FileOutputStream(new File(root, "adapter/historicaldata.properties"));
		p.store(out, null);
		out.close();

		// five 15-minute periods into a model that keeps four, as the historical snapshot manager sets it up
		KPIClassImpl kpi = new KPIClassImpl();
		kpi.setName("CallDrops");
		GenericHistoricalDataModel model = new GenericHistoricalDataModel(kpi);
		// 15-minute periods (900000 ms), four kept.
		model.setDataFactory(new GenericHistoricalDataFactory(new GenericHistoricalDataConfiguration(900000L, 4)));
		model.setDataValueFactory(new FloatHistoricalDataValueFactory());
		HistoricalData data = model.createHistoricalData("cell1");
		// Values 10 to 14 go to t0, t0 + 15 min, ... t0 + 60 min; the fifth pushes out the value
		// 10.
		long t0 = 1765533600000L;
		for (int i = 0; i < 5; i++) {
			data.addHistoricalDataValue(t0 + i * 900000L, new FloatHistoricalDataValue(10 + i));
		}
		assertTrue(new FileHistoricalDataModelPeer(folder.getAbsolutePath() + File.separator).save(model));

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		File output = File.createTempFile("decoder", ".out");
		output.deleteOnExit();
		// A separate JVM on the same classpath, so the decoder has its own config root. Its stderr
		// is merged into the output file, so a failure's trace appears in the assertion messages.
		Process decoder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Dcom.caldazo.config.root=" + root.getAbsolutePath(), FileHistoricalDataDecoder.class.getName(),
				"a", "CallDrops").redirectErrorStream(true).redirectOutput(output).start();
		// waitFor returns false if the decoder is still running after 60 seconds.
		assertTrue(decoder.waitFor(60, TimeUnit.SECONDS));
		String printed = new String(Files.readAllBytes(output.toPath()));
		assertEquals(printed, 0, decoder.exitValue());
		assertTrue(printed, printed.contains("Resource: cell1"));
		// the oldest period is gone; the four kept print oldest first
		assertTrue(printed, !printed.contains("Value: 10.0"));
		assertTrue(printed, printed.indexOf("Value: 11.0") < printed.indexOf("Value: 14.0"));
	}
}
