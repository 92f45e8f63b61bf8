/*
 * Copies each detected raw data into a file of the download directory named by its id, and passes
 * on a LocalFileData for that file. The source raw data is cleaned up whether or not the copy
 * works, and a failed copy returns null after deleting its partial file.
 */
package com.caldazo.sm.mediation.spi.collector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.raw.AbstractRawDataPreprocessor;
import com.caldazo.sm.mediation.spi.raw.LocalFileData;
import com.caldazo.sm.mediation.spi.raw.RawData;

/**
 * Fetches the data its input detects into the collector's download directory and hands on the
 * local copies.
 */
public class GenericCollector extends AbstractRawDataPreprocessor implements SynchronousCollector {

	private static final CTLogger trace = LoggingManager.getLogger(GenericCollector.class);

	/**
	 * Built from the collector download setting and created with any missing parents at
	 * construction.
	 */
	private final File downloadDir;

	public GenericCollector(MediationComponents components) {
		String download = components.getConfigurationItems().getCollectorConfigurationItems()
				.getCollectorConfig().getDownload();
		downloadDir = new File(download);
		downloadDir.mkdirs();
	}

	public String getId() {
		return null;
	}

	/**
	 * @return the local copy, or null when the data can't be read
	 */
	protected RawData preprocess(RawData rawData) {
		// The file name is the raw data id, so two data with the same id write to the same file.
		File file = new File(downloadDir, rawData.getId());
		try {
			InputStream in = rawData.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					// Copies in 8192-byte blocks until read returns -1 at the end of the stream.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			trace.warn("Can't collect " + rawData.getId() + ": " + e.getMessage());
			file.delete();
			return null;
		} finally {
			rawData.cleanup();
		}
		return new LocalFileData(rawData, file);
	}
}
