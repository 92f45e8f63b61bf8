package com.caldazo.sm.mediation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * Writes a configuration root for one test adapter: the logging settings of config/ and the
 * adapter's data source file (every component reads it), a SQL exception map (all skip) and unmonitored connections, then names it as the root and the
 * adapter as the process.
 */
public final class MedTestConfig {

	private MedTestConfig() {
	}

	/**
	 * @param adapter the adapter (application) name
	 * @param settings key, value pairs; keys are given without "com.caldazo.sm.adapter."
	 * @return the new configuration root
	 */
	public static File install(String adapter, String[] settings) throws IOException {
		File root = Files.createTempDirectory("med-config").toFile();
		File logging = new File(root, "logging");
		logging.mkdirs();
		File[] files = new File("config/logging").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			Files.copy(files[i].toPath(), new File(logging, files[i].getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		File datasource = new File(root, "adapter/datasource");
		datasource.mkdirs();
		Properties p = new Properties();
		p.setProperty("com.caldazo.sm.adapter.datasource.adaptername", adapter);
		for (int i = 0; i < settings.length; i += 2) {
			p.setProperty("com.caldazo.sm.adapter." + settings[i], settings[i + 1]);
		}
		FileOutputStream out = new FileOutputStream(new File(datasource, adapter + ".properties"));
		p.store(out, null);
		out.close();
		File dbconnection = new File(root, "dbconnection");
		dbconnection.mkdirs();
		Properties map = new Properties();
		map.setProperty("com.caldazo.sqlexception.default", "skip");
		out = new FileOutputStream(new File(dbconnection, "exmap.properties"));
		map.store(out, null);
		out.close();
		map = new Properties();
		map.setProperty("com.caldazo.dbconnection.ping", "0");
		out = new FileOutputStream(new File(dbconnection, "livedb.properties"));
		map.store(out, null);
		out.close();
		System.setProperty("com.caldazo.config.root", root.getAbsolutePath());
		System.setProperty("application.name", adapter);
		return root;
	}
}
