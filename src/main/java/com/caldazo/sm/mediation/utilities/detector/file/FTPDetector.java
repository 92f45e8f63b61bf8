/*
 * Polls an FTP server for files matching the mask, hands every listed record to the listener, and
 * reads record contents later on a worker thread. start connects and starts the worker; trigger
 * lists the mask, parses it through the caching parser and attaches an AsyncFileAccess to each
 * record, so that a later read queues open on the worker. connectionLock serialises every listing
 * and download on the one shared connection. An FTPException gets one retry after handle
 * reconnects, and each reconnect outcome is reported as a loss-of-signal incident through raise.
 */
package com.caldazo.sm.mediation.utilities.detector.file;

import com.caldazo.connector.spi.ConnectionFactory;
import com.caldazo.connector.spi.ConnectionRequest;
import com.caldazo.connector.spi.ManagedConnectionFactory;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.net.ftp.FTPException;
import com.caldazo.net.ftp.common.connector.FTPConnectionBase;
import com.caldazo.sm.mediation.spi.detector.AbstractDetector;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.trigger.Trigger;
import com.caldazo.sm.mediation.utilities.detector.file.async.AsyncWorker;
import com.caldazo.sm.shared.incident.AdapterContext;
import com.caldazo.sm.shared.incident.AdapterIncidentManager;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentException;
import com.caldazo.sm.sqm.incidents.LossOfSignalIncident;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class FTPDetector extends AbstractDetector implements FileAccess {

  /**
   * Orders records by ascending last modification time; a null time on the first record throws
   * NullPointerException.
   */
  public static final Comparator TIMESTAMP_COMPARATOR = new Comparator() {

    public int compare(Object o1, Object o2) {
      RawData r1 = (RawData) o1;
      RawData r2 = (RawData) o2;
      return r1.getLastModificationTime().compareTo(r2.getLastModificationTime());
    }
  };

  private static final CTLogger LOGGER = LoggingManager.getLogger(FTPDetector.class);

  private final String mask;

  private final ManagedConnectionFactory factory;

  private final ConnectionRequest request;

  /**
   * Null before start and after stop; handle replaces it when recovering.
   */
  private FTPConnectionBase connection;

  private final Object connectionLock = new Object();

  private final AsyncWorker worker;

  private final CachingListParser parser;

  private final URL url;

  public FTPDetector(ManagedConnectionFactory factory, ConnectionRequest request, String mask,
      FileListParser parser, URL url) {
    this.factory = factory;
    this.request = request;
    this.worker = new AsyncWorker("FTPWorker");
    this.mask = mask;
    // Any parser other than a CachingListParser fails here with ClassCastException, because
    // getAvailable needs getCachedData.
    this.parser = (CachingListParser) parser;
    this.url = url;
  }

  public void start() {
    // A non-null connection means start already ran, so a second call does nothing.
    if (connection != null) {
      LOGGER.debug1(getId() + " already started");
      return;
    }

    try {
      connect();
    } catch (CTException e) {
      // The incident is raised before the Error leaves start, and the worker thread is never
      // started in that case.
      raise(new FTPException(e), e);
      LOGGER.fatal(e);
      throw new Error(e);
    }

    new Thread(worker, worker.toString()).start();
    // Clears any loss-of-signal incident now that the connection is up.
    raise(null, null);

    super.start();
  }

  public void stop() {
    if (connection == null) {
      LOGGER.debug1(getId() + " already stopped");
      return;
    }

    worker.stop();

    try {
      connection.close();
    } catch (CTException e) {
      LOGGER.error(e);
    } finally {
      // Cleared even when close fails, so a later start connects again instead of returning early.
      connection = null;
    }

    super.stop();
  }

  public void open(RawData rawData, OutputStream out) throws IOException {
    open(rawData, out, true);
  }

  public String getId() {
    return "FTPDetector(" + url.toString() + ")";
  }

  public void trigger(Trigger trigger) {
    Set available = getAvailable(true);
    if (!available.isEmpty()) {
      Iterator it = available.iterator();
      while (it.hasNext()) {
        listener.newData((RawData) it.next());
      }
    }
    // noMoreData is sent on every trigger, even when no records were listed.
    listener.noMoreData();
  }

  private void open(RawData rawData, OutputStream out, boolean isFirstAttempt) throws IOException {
    if (LOGGER.isDebug4On()) LOGGER.debug4("FTPDetector: open: " + rawData);

    String remoteFile = rawData.getId();
    // A zero modification time is taken as a file still open for writing, so it is refused before
    // any transfer.
    if (rawData.getLastModificationTime().getTime() == 0) {
      // The file is open. The LIST wont update the modification time so can never be zero.
      throw new IOException("The remote file is open: " + remoteFile);
    }

    try {
      synchronized (connectionLock) {
        // Perform a pre-download listing of the remote file
        String pre = connection.list(remoteFile, true);
        // The whole file is buffered in memory and written to out only once the listings match, so
        // the reader never gets a partial copy.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        connection.get(remoteFile, buffer);
        String post = connection.list(remoteFile, true);
        // For example, if the listed size grows between the two LISTs, the strings differ and the
        // buffer is dropped.
        if (!pre.equals(post)) {
          // The remote file size or mod time has changed.
          // The remote file may be in transition being written, or open.
          throw new IOException("The remote file changed during download: " + remoteFile + "\n\t"
              + pre + "\n\t" + post);
        }
        buffer.writeTo(out);
      }
    } catch (FTPException e) {
      // Only the first failure reconnects and retries once; a second FTPException, or a failed
      // reconnect, is rethrown to the caller.
      if (isFirstAttempt && handle(e))
        open(rawData, out, false);
      else
        throw e;
    }
  }

  private Set getAvailable(boolean isFirstAttempt) {
    try {
      String list = null;
      synchronized (connectionLock) {
        // The lock is released before parsing, so queued downloads wait only for the listing
        // itself.
        list = connection.list(mask, true);
      }
      // The result holds reused cached records as well as newly parsed ones, one for each valid
      // listed line.
      Set available = parser.parse(list);
      if (!available.isEmpty()) {
        // One AsyncFileAccess is shared by all records from this listing, so all their reads queue
        // on the same worker.
        AsyncFileAccess context = new AsyncFileAccess(this, worker);
        Iterator it = available.iterator();
        while (it.hasNext()) {
          fill((FileRawData) it.next(), context);
        }
        return available;
      }
    } catch (FTPException e) {
      if (isFirstAttempt) {
        // If the reconnect fails, control falls through and an empty set is returned.
        if (handle(e)) return getAvailable(false);
      } else {
        LOGGER.warn("FTP Connection unavailable: returning last available data set");
        Set lastAvailable = parser.getCachedData();
        // Mark the records as unavailable, as there is no connection to read them
        Iterator it = lastAvailable.iterator();
        while (it.hasNext()) {
          fill((FileRawData) it.next(), null);
        }
        return lastAvailable;
      }
    }
    // Reached when the listing yields no records or the first reconnect failed.
    return Collections.EMPTY_SET;
  }

  private void connect() throws CTException {
    ConnectionFactory f = factory.getConnectionFactory();
    connection = (FTPConnectionBase) f.getConnection(request);
    LOGGER.trace("FTP connection established: " + url);
  }

  /**
   * Synchronized on the detector as well as connectionLock, so failures on the trigger and worker
   * threads reconnect one at a time.
   */
  private synchronized boolean handle(FTPException e) {
    LOGGER.warn("Attempting to recover by refreshing FTP connection: " + url + " following " + e);
    try {
      synchronized (connectionLock) {
        try {
          // A failed close is ignored because the connection is replaced anyway.
          connection.close();
        } catch (CTException ee) {
          // ignore
        }
        connect();
        raise(null, null);
      }
      return true;
    } catch (CTException ee) {
      raise(e, ee);
      return false;
    }
  }

  /**
   * A null e reports the connection as restored and clears the incident; a non-null e raises it.
   */
  private synchronized void raise(FTPException e, CTException ee) {
    AdapterContext context = new AdapterContext(new Date());
    StringBuffer details = new StringBuffer();
    if (e != null) {
      details.append("Failed to re-establish FTP connection to ");
    } else {
      details.append("Re-established FTP connection to ");
    }
    details.append(url);
    // With e saying "timeout" and ee saying "refused", the details read "Failed to re-establish
    // FTP connection to <url> following timeout. refused".
    if (e != null && e.getMessage() != null) details.append(" following ").append(e.getMessage());
    if (ee != null && ee.getMessage() != null) details.append(". ").append(ee.getMessage());
    context.setDetails(details.toString());

    context.setProblemCleared(e == null);
    try {
      AdapterIncidentManager.getInstance().reasses(LossOfSignalIncident.KEY, context);
    } catch (IncidentException incidentException) {
      LOGGER.error(incidentException);
    }
    if (e != null) {
      if (LOGGER.isDebug1On()) {
        // The FTPException is logged only when debug1 logging is on.
        LOGGER.error(e);
      }
    }
  }

  private void fill(FileRawData rawData, AsyncFileAccess access) {
    rawData.setAsyncFileAccess(access);
    // The URL is built once per record; cached records keep the URL from an earlier fill.
    if (rawData.getURL() == null) {
      try {
        rawData.setURL(new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath() + "/"
            + rawData.getId()));
      } catch (MalformedURLException e) {
        throw new Error(e);
      }
    }
  }

}
