package com.caldazo.sm.mediation;

import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.batch.Batch;
import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.mediation.spi.raw.RawData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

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
		// A new directory on each call, so tests never share files. The system properties set at
		// the end point at the last root installed.
		File root = Files.createTempDirectory("med-config").toFile();
		File logging = new File(root, "logging");
		logging.mkdirs();
		// Relative to the working directory. If config/logging is absent, listFiles returns null
		// and nothing is copied.
		File[] files = new File("config/logging").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			Files.copy(files[i].toPath(), new File(logging, files[i].getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		File datasource = new File(root, "adapter/datasource");
		datasource.mkdirs();
		Properties p = new Properties();
		p.setProperty("com.caldazo.sm.adapter.datasource.adaptername", adapter);
		// Settings come in key, value pairs. An odd length throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < settings.length; i += 2) {
			p.setProperty("com.caldazo.sm.adapter." + settings[i], settings[i + 1]);
		}
		// Named after the adapter, the same name set as application.name below.
		FileOutputStream out = new FileOutputStream(new File(datasource, adapter + ".properties"));
		p.store(out, null);
		out.close();
		File dbconnection = new File(root, "dbconnection");
		dbconnection.mkdirs();
		Properties map = new Properties();
		// Every SQL exception maps to skip.
		map.setProperty("com.caldazo.sqlexception.default", "skip");
		out = new FileOutputStream(new File(dbconnection, "exmap.properties"));
		map.store(out, null);
		out.close();
		map = new Properties();
		map.setProperty("com.caldazo.dbconnection.ping", "0");
		out = new FileOutputStream(new File(dbconnection, "livedb.properties"));
		map.store(out, null);
		out.close();
		// Set last, once every file exists, since components built afterwards read their
		// configuration from this root.
		System.setProperty("com.caldazo.config.root", root.getAbsolutePath());
		System.setProperty("application.name", adapter);
		return root;
	}

	/**
	 * @return a started loopback FTP server on the given port, user med/med at home
	 */
	public static FtpServer ftpServer(File home, int port) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(port);
		// Listens on loopback only.
		listener.setServerAddress("127.0.0.1");
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("med");
		user.setPassword("med");
		user.setHomeDirectory(home.getAbsolutePath());
		// Without WritePermission the user could only read.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	/**
	 * @return a free local port
	 */
	public static int freePort() throws IOException {
		// Port 0 makes the system pick a free port. The socket is closed so the caller can bind
		// that port.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/**
	 * @return a publisher of the relation that adds each row, as a list, to rows
	 */
	public static Publisher recorder(final RelationDefinition relation, final List rows) {
		return new Publisher() {
			public RelationDefinition getRelation() {
				return relation;
			}

			public void open() {
			}

			public void process(Object[] row) {
				// The row is copied, so later changes to the caller's array leave recorded rows as
				// they were.
				rows.add(Arrays.asList((Object[]) row.clone()));
			}

			public void close() {
			}
		};
	}

	/**
	 * @return the batch of one raw data, over its time interval
	 */
	public static Batch batchOf(final RawData raw) {
		return new Batch() {
			public TimeInterval getTimeInterval() {
				return raw.getLocalTimeInterval();
			}

			public boolean hasSingleRawData() {
				return true;
			}

			public RawData getRawData() {
				return raw;
			}

			// A single raw data carries no chunks.
			public List getDataChunks() {
				return Collections.EMPTY_LIST;
			}
		};
	}
}
