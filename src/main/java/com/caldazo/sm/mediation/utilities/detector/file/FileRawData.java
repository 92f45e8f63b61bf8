package com.caldazo.sm.mediation.utilities.detector.file;

import com.caldazo.sm.mediation.spi.raw.GenericRawData;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.utilities.detector.file.async.AsyncException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Extended RawData to enable lazy reading of itself via an InputStream pipe
 * linked directly to a session/connection which will be active and open to
 * read during the Stream parsing usually from within
 * the executing session task queue.
 */

public class FileRawData extends GenericRawData {

  private static final long serialVersionUID = 4055759386843709120L;

  /**
   * Crude facade to the FTP session. Not serializable!
   */
  private transient AsyncFileAccess access = null;

  /**
   * Default constructor.
   */
  public FileRawData() {
    super();
  }

  public FileRawData(RawData rawData) {
    super(rawData);
  }

  /**
   * Any implementation MUST handle the possibility of IO exception here.
   * 
   * @return InputStream
   * @throws IOException
   */
  public InputStream getInputStream() throws IOException {
    // Throws when no detector connection is attached, for example after cleanup or a failed
    // reconnection.
    if (!isAvailable()) throw new IllegalStateException();
    final PipedOutputStream source = new PipedOutputStream();
    final AsyncException asyncException = new AsyncException();
    // Only read() is overridden, so bulk reads neither start the download nor check for a stored
    // error.
    PipedInputStream sink = new PipedInputStream(source) {
      private volatile boolean init = false;

      public int read() throws IOException {
        // The download is queued on the first read
        if (!init) {
          init = true;
          access.openLater(FileRawData.this, source, asyncException);
        }
        // Checked before every byte so that a failure stored by the worker surfaces to the reader
        // as an IOException.
        asyncException.check();
        int b = super.read();
        if (b < 0) asyncException.check();
        return b;
      }
    };
    return sink;
  }

  /**
   * Releases the access to the FTP session.
   */
  public void cleanup() {
    access = null;
  }

  public boolean isAvailable() {
    return access != null;
  }

  /**
   * If URL is defined, does two URL's equate the objects otherwise just the stream content.
   */
  public boolean equals(Object o) {
    // Equality and hashCode both go by URL when it is set, so records filled by the detector
    // compare by location.
    if (o instanceof RawData) {
      RawData that = (RawData) o;
      if (url != null) return url.equals(that.getURL());
      return super.equals(that);
    }
    return false;
  }

  public int hashCode() {
    return url == null ? super.hashCode() : url.hashCode();
  }

  /**
   * Called by the FTP detector while filling the record.
   * 
   * @param access
   */
  void setAsyncFileAccess(AsyncFileAccess access) {
    this.access = access;
  }

  void setUnavailable() {
    this.access = null;
  }

}
