/*
 * Starts an embedded FTP server on a free loopback port that serves a temporary directory. It
 * configures the FTP detector with a fixed-rate timer trigger and wraps it in a generic collector,
 * whose listener gathers each fetched file. The test polls for up to ten seconds, stops the
 * collector, and checks that the first reported file landed in the download directory under its
 * remote name with its content intact. The server is stopped in a finally block, so a failed
 * assertion doesn't leave it running.
 */
package com.caldazo.sm.mediation.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.sm.mediation.MedTestConfig;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.mediation.spi.collector.GenericCollector;
import com.caldazo.sm.mediation.spi.detector.Detector;
import com.caldazo.sm.mediation.spi.raw.LocalFileData;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.junit.Test;

/**
 * A timer triggers the FTP detector, which finds the file on a loopback FTP server; the generic
 * collector fetches it into the download directory (each firing, as no diff store is used here).
 */
public class FTPCollectorTest {

	@Test
	public void newFileIsDetectedAndFetched() throws Exception {
		File remote = Files.createTempDirectory("med-ftp-remote").toFile();
		File local = Files.createTempDirectory("med-ftp-local").toFile();
		// The name ends in .csv, so it passes the *.csv filter configured below.
		FileWriter out = new FileWriter(new File(remote, "A20261212.1000-1015_x.csv"));
		out.write("r1,10\n");
		out.close();

		int port = MedTestConfig.freePort();
		FtpServer server = MedTestConfig.ftpServer(remote, port);
		try {
			// The remote directory is served as "/", matching collector.upload;
			// trigger.periodicity is 500 ms between detector firings.
			MedTestConfig.install("medftp", new String[] {
					"collector.protocol", "ftp", "collector.host", "127.0.0.1",
					"collector.port", String.valueOf(port), "collector.username", "med",
					"collector.password", "med", "collector.upload", "/",
					"collector.download", local.getAbsolutePath(), "collector.filter", "*.csv",
					"trigger.periodicity", "500" });
			FreebieMediationComponents components = new FreebieMediationComponents(new String[0]);
			Detector detector = components.getDetectors().getFtpDetector();
			detector.setTriggerGenerator(components.getTriggerGenerators().getFixedRateTimerTriggerGenerator());
			GenericCollector collector = new GenericCollector(components);
			collector.setInputRawDataGenerator(detector);
			// Synchronized because the listener may be called on another thread than the polling
			// loop below.
			final List got = Collections.synchronizedList(new ArrayList());
			collector.setListener(new RawDataListener() {
				public void newData(RawData data) {
					got.add(data);
				}

				public void noMoreData() {
				}
			});
			collector.start();
			// Polls in 100 ms steps at most 100 times, about ten seconds, and leaves as soon as
			// one file has arrived.
			for (int i = 0; i < 100 && got.isEmpty(); i++) {
				Thread.sleep(100);
			}
			collector.stop();
			// without the diff preprocessor every firing reports the file again
			assertTrue(!got.isEmpty());
			// Later entries can only repeat the same file, so checking the first is enough.
			File fetched = ((LocalFileData) got.get(0)).getFile();
			assertEquals(new File(local, "A20261212.1000-1015_x.csv"), fetched);
			assertTrue(new String(Files.readAllBytes(fetched.toPath())).startsWith("r1,10"));
		} finally {
			server.stop();
		}
	}
}
