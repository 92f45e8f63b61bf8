/*
 * Mutable raw data whose every property is a settable field, so a generator or preprocessor can
 * build one piece by piece, or copy another and then change parts. The copy constructor stores
 * what each getter of the source returns. When no id is set, the id is the last part of the URL
 * path, and the stream comes from the URL.
 */
package com.caldazo.sm.mediation.spi.raw;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import com.caldazo.sm.mediation.spi.TimeInterval;

/**
 * Raw data held by fields; a copy takes the fields of the data it copies.
 */
public class GenericRawData implements RawData, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	protected URL url;
	private Date lastModificationTime;
	private TimeInterval localTimeInterval;
	private Date collectionExpiry;
	private Map subsets;

	public GenericRawData() {
	}

	/**
	 * Uses the source's getId, so an id the source derives from its URL becomes a fixed id here.
	 */
	public GenericRawData(RawData data) {
		this.id = data.getId();
		this.url = data.getURL();
		this.lastModificationTime = data.getLastModificationTime();
		this.localTimeInterval = data.getLocalTimeInterval();
		this.collectionExpiry = data.getCollectionExpiry();
		this.subsets = data.getSubsets();
	}

	/**
	 * @return the id set, else the last part of the URL's path
	 */
	public String getId() {
		// Example: path /data/in/a.csv gives a.csv; a path ending in '/' gives an empty id, and a
		// path with no '/' is returned whole.
		if (id == null && url != null) {
			String path = url.getPath();
			return path.substring(path.lastIndexOf('/') + 1);
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public URL getURL() {
		return url;
	}

	public void setURL(URL url) {
		this.url = url;
	}

	public InputStream getInputStream() throws IOException {
		if (url == null) {
			throw new IOException("No data for " + getId());
		}
		// Each call opens a new stream from the URL, which the caller must close.
		return url.openStream();
	}

	public void cleanup() {
	}

	public boolean isAvailable() {
		return true;
	}

	public Date getLastModificationTime() {
		return lastModificationTime;
	}

	public void setLastModificationTime(Date lastModificationTime) {
		this.lastModificationTime = lastModificationTime;
	}

	public TimeInterval getLocalTimeInterval() {
		return localTimeInterval;
	}

	public void setLocalTimeInterval(TimeInterval localTimeInterval) {
		this.localTimeInterval = localTimeInterval;
	}

	public Date getCollectionExpiry() {
		return collectionExpiry;
	}

	public void setCollectionExpiry(Date collectionExpiry) {
		this.collectionExpiry = collectionExpiry;
	}

	public Map getSubsets() {
		return subsets;
	}

	public void setSubsets(Map subsets) {
		this.subsets = subsets;
	}

	public String toString() {
		return "RawData(" + getId() + ", " + localTimeInterval + ")";
	}
}
