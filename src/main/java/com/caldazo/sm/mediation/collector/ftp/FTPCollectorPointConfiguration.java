/*
 * Holds the settings of one collection point inside a multi-point FTP collector. Host,
 * credentials, upload path, filter, transfer mode and timeout come from this point's own
 * parameters, while protocol and download path come from the parent configuration, so all points
 * of one parent share them. The URL is built by the static helper in MediationFTPConfiguration.
 */
package com.caldazo.sm.mediation.collector.ftp;

import com.caldazo.sm.mediation.configuration.MediationConfigurationItem;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPCollectionPointConfiguration;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPMultiCollectorConfiguration;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;

import java.net.URL;

public class FTPCollectorPointConfiguration extends MediationConfigurationItem implements FTPCollectionPointConfiguration {

  /**
   * The multi-collector configuration that built this point; getPort, getDownload and getProtocol
   * call it, so it must be set.
   */
  private FTPMultiCollectorConfiguration parent = null;
  private static final String SFTP_NAME = "sftp";
  private static final String FTP_NAME = "ftp";
  private static final int SFTP_DEFAULT_PORT = 22;
  private static final int FTP_DEFAULT_PORT = 21;
  private String collectorName = null;

  public FTPCollectorPointConfiguration (ConfigurationParameters parameters, String prefix, FTPMultiCollectorConfiguration parent,  String[] args) {
    super(parameters, prefix, args);
    this.parent = parent;
    // Identifier of this point's parameter set, used as the default description.
    collectorName = parameters.getId();
  }

  public String getHost() {
    return super.getString("host");
  }

  public int getTimeout() {
    return super.getInt("ftptimeout",0);
  }

  /**
   * The default port follows the parent protocol, compared ignoring case: "SFTP" gives 22 when no
   * port is configured, and any other protocol gives 21.
   */
  public int getPort() {
    if (parent.getProtocol().equalsIgnoreCase(SFTP_NAME)) {
      return super.getInt("port", SFTP_DEFAULT_PORT);
    } else {
      return super.getInt("port", FTP_DEFAULT_PORT);
    }
  }

  public String getUsername() {
    return super.getString("username");
  }

  public String getPassword() {
    return super.getString("password");
  }

  public String getUpload() {
    return super.getString("upload");
  }

/**
* @return A letter that specifies the files transfer mode; defaults to
* <code>A</code>.
*/
  public String getTransferMode() {
    return super.getString("transfer", "A");
  }

/**
* @return The filter used to select which files to collect; defaults to "*".
*/
  public String getFilter() {
    return super.getString("filter", "*");
  }

  public String getDescription() {
    return super.getString("description", collectorName);
  }

  public String getDownload () {
    return parent.getDownload();
  }

  public String getProtocol() {
    return parent.getProtocol();
  }

  public URL getURL() {
    return MediationFTPConfiguration.getURL(this);
  }
}
