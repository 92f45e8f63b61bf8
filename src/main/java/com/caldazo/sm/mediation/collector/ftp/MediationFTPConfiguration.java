/*
 * Holds the configuration of an FTP-family collector and, optionally, of its collection points.
 * When the "collectorConfig" key names a configuration subdirectory, each entry there becomes an
 * FTPCollectorPointConfiguration with this object as parent, so points share its protocol and
 * download settings while reading their own host and credentials. The static getURL builds the
 * collection URL for this object or for any single point.
 */
package com.caldazo.sm.mediation.collector.ftp;

import com.caldazo.sm.mediation.configuration.MediationCollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPCollectionPointConfiguration;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPMultiCollectorConfiguration;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationDirectory;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MediationFTPConfiguration
    extends MediationCollectorConfiguration
    implements FTPMultiCollectorConfiguration
{
  /**
   * Fallback description when no "description" key is set.
   */
  private final String id;
  private static final String SFTP_NAME = "sftp";
  private static final String FTP_NAME = "ftp";
  private static final int SFTP_DEFAULT_PORT = 22;
  private static final int FTP_DEFAULT_PORT = 21;
  /**
   * Stays null when no "collectorConfig" key is set or its subdirectory has no entries;
   * getCollectionPointConfigs returns it as is, so callers get null rather than an empty array.
   */
  private FTPCollectionPointConfiguration[] configPoints = null;
  private String[] cmdLineArgs = null;

  public MediationFTPConfiguration(ConfigurationParameters params, String prefix , String id, ConfigurationDirectory confDirectory, String[] args)
  {
    super(params, prefix, args);

    this.id = id;

    // The collection points are built with these arguments, so copy them first.
    cmdLineArgs = new String[args.length];
    System.arraycopy(args, 0, cmdLineArgs, 0, args.length);

    String collectorConfig = super.getString("collectorConfig", null);
    if (collectorConfig != null) {
      buildCollectorConfigs(confDirectory, collectorConfig, prefix);
    }
  }

  private void buildCollectorConfigs(ConfigurationDirectory confDirectory, String collectorRoot, String prefix) {
    ConfigurationDirectory collectorDir = confDirectory.getConfigurationSubDirectory(collectorRoot);

    List l = collectorDir.getConfigurationEntries();
    if ((l!= null) && (l.size() != 0)) {
      configPoints = new FTPCollectorPointConfiguration[l.size()];
      for (int i=0; i<l.size(); i++) {
        // Each entry name, via toString, selects the parameter set for one collection point, kept
        // in list order.
        ConfigurationParameters param = collectorDir.getConfigurationParameters(l.get(i).toString());
        // Every point receives the same prefix and the copied argument array.
        configPoints[i] = new FTPCollectorPointConfiguration(param, prefix, this, cmdLineArgs);
      }
    }

  }

  public String getDescription() {
    return super.getString("description", id);
  }

  public int getTimeout() {
    return super.getInt("ftptimeout", 0);
  }

/*
* @return The filter used to select which files to collect; defaults to "*".
*/
  public String getFilter() {
    return super.getString("filter", "*");
  }

  public String getHost() {
    return super.getString("host");
  }

  public String getPassword() {
    return super.getString("password");
  }

  public int getPort() {
    if (getProtocol().equalsIgnoreCase(SFTP_NAME)) {
      return super.getInt("port", SFTP_DEFAULT_PORT);
    } else {
      return super.getInt("port", FTP_DEFAULT_PORT);
    }
  }

/**
* @return A letter that specifies the files transfer mode; defaults to
* <code>A</code>.
*/
  public String getTransferMode() {
    return super.getString("transfer", "A");
  }

  public String getUsername() {
    return super.getString("username");
  }

  public String getUpload() {
    return super.getString("upload");
  }

  public String getProtocol() {
    return super.getString("protocol", FTP_NAME);
  }

  public FTPCollectionPointConfiguration[] getCollectionPointConfigs() {
    return configPoints;
  }

  public boolean isDownloadPathExtended()
  {
    return super.getBoolean("download.pathExtended", false);
  }

  public URL getURL() {
    return MediationFTPConfiguration.getURL(this);
  }

  public static URL getURL(FTPCollectionPointConfiguration conf) {
    String _host;
    int _port;
    if("file".equals(conf.getProtocol()))
    {
        _host="localhost";
        _port=-1;
    }
    else
    {
        _host=conf.getHost();
        _port=conf.getPort();
    }
    URL url = null;
    try {
      url = new URL(conf.getProtocol(), _host, _port, conf.getUpload());
    }  catch (MalformedURLException e) {
      throw new RuntimeException(e);
    }

    return (url);
  }

}
