package com.caldazo.sm.mediation.spi.raw;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Date;

/**
 * Raw data held in a local file.
 */
public class LocalFileData extends GenericRawData {

	private static final long serialVersionUID = 1L;

	private final File file;

	public LocalFileData(String filename) {
		this(new File(filename));
	}

	public LocalFileData(File file) {
		this.file = file;
		// The id is the file name. lastModified is read once, here, and gives 0, the epoch, for a
		// missing file.
		setId(file.getName());
		setFileURL(file);
		setLastModificationTime(new Date(file.lastModified()));
	}

	/**
	 * @param data the data this file was made from: its times are kept
	 * @param file the local file, or null for data with no content
	 */
	public LocalFileData(RawData data, File file) {
		// The id and times come from the source data; only the URL is pointed at the file.
		super(data);
		this.file = file;
		// A null file leaves the source's URL in place, but getInputStream still throws.
		if (file != null) {
			setFileURL(file);
		}
	}

	private void setFileURL(File file) {
		try {
			setURL(file.toURI().toURL());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(file.toString());
		}
	}

	public File getFile() {
		return file;
	}

	public InputStream getInputStream() throws IOException {
		if (file == null) {
			throw new IOException("No file for " + getId());
		}
		// The file is read directly, not through the URL.
		return new FileInputStream(file);
	}

	public boolean isAvailable() {
		// False for a null file, or once the file is gone.
		return file != null && file.exists();
	}
}
