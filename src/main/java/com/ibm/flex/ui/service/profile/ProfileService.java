/*
 * Writes a client's profiling data to text files under a configured profiler directory and lets
 * callers set or read log4j logger levels. save reads the directory, size limit and field
 * separator from configuration. It then builds an app- and user-specific folder holding
 * memorymodel, checkpointmodel and invocationmodel subfolders, refuses paths that resolve outside
 * the base directory, and writes one file per non-empty model. The three export methods print one
 * separator-delimited line per record and read the static SEPARATOR. save overwrites SEPARATOR
 * from configuration before any export runs, so every instance and call shares its latest value.
 */
package com.ibm.flex.ui.service.profile;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.LoggingLevel;
import com.caldazo.log.appender.ExtDailyRollingAppender;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.flex.profile.ProfilerModel;
import com.ibm.flex.profile.checkpoint.Checkpoint;
import com.ibm.flex.profile.checkpoint.CheckpointModel;
import com.ibm.flex.profile.memory.MemoryModel;
import com.ibm.flex.profile.memory.MemorySnapshot;
import com.ibm.flex.profile.remoteobject.Invocation;
import com.ibm.flex.profile.remoteobject.RemoteObjectModel;
import com.ibm.flex.service.GenericService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Service Remote for SLAWeb profile api.
 * 
 */
public class ProfileService extends GenericService {

	private static final CTLogger log =
			LoggingManager.getLogger(ProfileService.class);
	private static final int LOG_LEVEL_UNKNOWN = -1;
	/**
	 * Static and reassigned by every save call, so the last configured separator is the one all
	 * later exports use.
	 */
	private static String SEPARATOR = "|";

	/**
	 * Save Profiling data to file system.
	 * @param appName
	 * @param model
	 * @param username
	 */
	public void save(String appName, ProfilerModel model, String username) {

		Date now = new Date();
		// Builds the file-name suffix: a literal dot followed by year, month, day, hour and second
		// fields. The single instant now is used for every file written in one call.
		SimpleDateFormat formatter = new SimpleDateFormat("'.'yyyy-MM-dd-HH-ss");
		ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
		URLPropertiesConfiguration config = null;
		// If the configuration cannot be found, nothing is written and the failure is logged only
		// at debug level.
		try {
			config = (URLPropertiesConfiguration) manager.lookup("service/cem", "common");
		} catch (Exception e1) {
 
			log.debug4("ProfileService - config error");
			return;
		}
		String DirLocation = config.getProperty("profiler.directory");
		String size = config.getProperty("profiler.logsize", "10000KB");
		SEPARATOR = config.getProperty("profiler.separator", "|");

		// in case the directory location doesn't end with /, add it
		if (!DirLocation.endsWith(File.separator)) {
			// Example: "/var/prof" becomes "/var/prof/", and with appName "slaweb" and username
			// "u1" the next steps give "/var/prof/slawebui/u1", with "ui" appended to the app name
			// without a separator.
			DirLocation = DirLocation.concat(File.separator);
		}

		// Captured before the app and user names are appended, so it is the base that the
		// containment check compares against.
		File profilerDir = new File(DirLocation);

		// add the app name to the dir (slaweb for example)
		DirLocation = DirLocation + appName + "ui" + File.separator + username;

		// add the sub dirs

		String MemoryLocation =
				DirLocation + File.separator + "memorymodel";
		String CheckpointLocation =
				DirLocation + File.separator + "checkpointmodel";
		String InvocationLocation =
				DirLocation + File.separator + "invocationmodel";

		File destDir = new File(DirLocation);
		File MemoryDir = new File(MemoryLocation);
		File CheckpointDir = new File(CheckpointLocation);
		File InvocationDir = new File(InvocationLocation);

		// Runs before any directory is created, so names containing ".." or separators that would
		// resolve outside the base leave the file system untouched.
		try {
			if (!isInsideDirectory(profilerDir, destDir)) {
				log.debug4("ProfileService - profile location outside profiler directory: " + destDir);
				return;
			}
		} catch (IOException e) {
			log.error(e);
			return;
		}

		// create all the needed directories
		if (!destDir.exists()) {
			// The results of mkdirs are not checked; a directory that could not be made surfaces
			// later as an IOException when its file is opened.
			destDir.mkdirs();
		}
		if (!MemoryDir.exists()) {
			MemoryDir.mkdirs();
		}
		if (!CheckpointDir.exists()) {
			CheckpointDir.mkdirs();
		}
		if (!InvocationDir.exists()) {
			InvocationDir.mkdirs();
		}

		PatternLayout layout = new PatternLayout();
		layout.setConversionPattern("%m%n");

		ExtDailyRollingAppender appMemory = null;
		ExtDailyRollingAppender appCheckpoint = null;
		ExtDailyRollingAppender appInvocation = null;

		try {

			// dump to memory file
			if (!model.getMemoryModel().getSnapshots().isEmpty()) {

				// Records are not logged through the appender. They are printed to a
				// FileOutputStream opened on the appender's file, whose name is the model name
				// plus "-profiler.txt" plus the timestamp suffix.
				appMemory = new ExtDailyRollingAppender(layout,
						MemoryDir
								+ File.separator
								+ "memorymodel"
								+ "-profiler.txt" + formatter.format(now),
						formatter.format(now));

				appMemory.setMaxFileSize(size);
				FileOutputStream memoryFos =
						new FileOutputStream(appMemory.getFile());
				PrintStream memoryPs = new PrintStream(memoryFos);
				exportMemoryModel(model.getMemoryModel(), memoryPs);
				memoryFos.flush();
				memoryFos.close();
			}

			// dump to checkpoint file
			if (!model.getCheckpointModel().getCheckpoints().isEmpty()) {

				appCheckpoint = new ExtDailyRollingAppender(layout,
						CheckpointDir + File.separator + "checkpointmodel"
								+ "-profiler.txt" + formatter.format(now),
						formatter.format(now));

				appCheckpoint.setMaxFileSize(size);
				FileOutputStream checkpointFos =
						new FileOutputStream(appCheckpoint.getFile());
				PrintStream checkpointPs = new PrintStream(checkpointFos);
				exportCheckpointModel(model.getCheckpointModel(), checkpointPs);
				checkpointFos.flush();
				checkpointFos.close();
			}

			// dump to invocation file
			if (!model.getRemoteObjectModel().getInvocationList().isEmpty()) {

				appInvocation = new ExtDailyRollingAppender(layout,
						InvocationDir + File.separator + "invocationmodel"
								+ "-profiler.txt" + formatter.format(now),
						formatter.format(now));

				appInvocation.setMaxFileSize(size);
				FileOutputStream invocationFos =
						new FileOutputStream(appInvocation.getFile());
				PrintStream invocationPs = new PrintStream(invocationFos);
				exportInvocationModel(
						model.getRemoteObjectModel(),
						invocationPs);
				invocationFos.flush();
				invocationFos.close();

			}
		} catch(IOException e) {

			// An IOException from one model stops the remaining models from being written in this
			// call.
			e.printStackTrace();
			log.error(e);
		}

		if (log.isDebug4On()) {
			log.debug4("Profiler: app name      :" + appName);
			log.debug4("Profiler: dir           :" + destDir);
			log.debug4("Profiler: MemoryDir     :"
					+ MemoryDir);
			log.debug4("Profiler: CheckpointDir :"
					+ CheckpointDir);
			log.debug4("Profiler: InvocationDir :"
					+ InvocationDir);
			log.debug4("Profiler: size          :" + size);
			log.debug4("Profiler: separator     :" + SEPARATOR);
		}
	}

	/**
	 * Canonical paths resolve "..", "." and symbolic links before comparing. The trailing
	 * separator makes base "/var/prof" test startsWith("/var/prof/"), so "/var/profother/x" is
	 * rejected, and so is the base itself; only paths below it pass.
	 */
	private static boolean isInsideDirectory(File base, File target) throws IOException {

		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Set current Log Level.
	 * @param level int
	 */
	public void setLogLevel(int level) {

		// Applies the same level to every logger log4j currently knows. The root logger is not in
		// this enumeration, and loggers created later keep their own settings. INFO is passed to
		// LoggingLevel.toLevel as the default.
		Enumeration loggers = LogManager.getCurrentLoggers();
		while (loggers.hasMoreElements()) {
			((Logger) loggers.nextElement()).setLevel(LoggingLevel
					.toLevel(level, LoggingLevel.INFO));
		}
	}

	/**
	 * Get current Log Level.
	 * @return int
	 */
	public int getLogLevel() {

		Enumeration loggers = LogManager.getCurrentLoggers();

		if (loggers.hasMoreElements()) {
			// Reports the integer effective level of whichever logger the enumeration returns
			// first, and LOG_LEVEL_UNKNOWN (-1) when there are none.
			Logger logger = (Logger) loggers.nextElement();
			return logger.getEffectiveLevel().toInt();
		} else {
			return LOG_LEVEL_UNKNOWN;
		}
	}

	/**
	 * Save memorymodel to logfile
	 * @param model
	 * @param ps
	 * @throws IOException
	 */
	private static void exportMemoryModel(MemoryModel model, PrintStream ps) throws IOException {

		// H:mm:ss gives a 24-hour time in the default time zone without a leading zero on the
		// hour. A snapshot line reads like "Snapshot Time|9:05:03|Snapshot Bytes|2048" with the
		// default separator.
		SimpleDateFormat formatter = new SimpleDateFormat("H:mm:ss");

		for (MemorySnapshot snapShot : model.getSnapshots()) {

			Date snapshotDate = new Date(snapShot.getSnapshotTime());
			long snapShotSize = snapShot.getSnapshotBytes();

			ps.print("Snapshot Time");
			ps.print(SEPARATOR);
			ps.print(formatter.format(snapshotDate));
			ps.print(SEPARATOR);
			ps.print("Snapshot Bytes");
			ps.print(SEPARATOR);
			ps.println(snapShotSize);
		}
	}

	/**
	 * Save Checkpointmodel to logfile
	 * @param model
	 * @param ps
	 * @throws IOException
	 */
	private static void exportCheckpointModel(CheckpointModel model, PrintStream ps) throws IOException {

		for (Checkpoint checkpoint : model.getCheckpoints()) {

			// Each line reads like "Name|startup|Duration|350|ms".
			ps.print("Name");
			ps.print(SEPARATOR);
			ps.print(checkpoint.getId());
			ps.print(SEPARATOR);
			ps.print("Duration");
			ps.print(SEPARATOR);
			ps.print(Long.toString(checkpoint.getDuration()));
			ps.print(SEPARATOR);
			ps.println("ms");
		}
	}

	/**
	 * Save Invocationmodel to logfile
	 * @param model
	 * @param ps
	 * @throws IOException
	 */
	private static void exportInvocationModel(RemoteObjectModel model, PrintStream ps)
			throws IOException {

		SimpleDateFormat formatter = new SimpleDateFormat("H:mm:ss");

		for (Invocation invocation : model.getInvocationList()) {

			// Fields are always written in the same order: name as remote object and operation
			// with "()", annotation, Result and state, Start Time, Duration, then "ms", e.g.
			// "Name|svc.load()|note|Result|...".
			ps.print("Name");
			ps.print(SEPARATOR);
			ps.print(invocation
					.getRemoteObjectName()
					+ "."
					+ invocation.getOperationName()
					+ "()");
			ps.print(SEPARATOR);

			// add annotation if not null
			String annotation = invocation.getAnnotation();

			if (annotation != null && annotation.length() > 0) {
				ps.print(annotation);
				ps.print(SEPARATOR);
			} else {
				// A null or empty annotation is written as a single space so every line keeps the
				// same number of fields.
				ps.print(" ");
				ps.print(SEPARATOR);
			}

			ps.print("Result");
			ps.print(SEPARATOR);
			ps.print(Invocation.getStateString(invocation.getState()));
			ps.print(SEPARATOR);

			ps.print("Start Time");
			ps.print(SEPARATOR);
			ps.print(formatter.format(invocation.getStartTime()));
			ps.print(SEPARATOR);

			ps.print("Duration");
			ps.print(SEPARATOR);

			// a negative duration is written as 0
			if (invocation.getDuration() >= 0) {
				ps.print(Long.toString(invocation.getDuration()));
			} else {
				ps.print("0");
			}

			ps.print(SEPARATOR);
			ps.println("ms");
		}
	}
}
