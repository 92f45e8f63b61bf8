package com.caldazo.config.url;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Locates the configuration files: the configuration name of a type is the file
 * <code>&lt;root&gt;/&lt;type&gt;/&lt;name&gt;.properties</code>, the root being given by the
 * system property {@link #ROOT_PROPERTY} (a directory or a URL).
 */
public final class URLConfigurationAdapter {

  /** System property giving the configuration root. */
  public static final String ROOT_PROPERTY = "com.caldazo.config.root";

  /** Extension of the configuration files. */
  public static final String FILE_EXT = ".properties";

  /** Type and name of the configuration holding the environment properties. */
  public static final String ENV_TYPE = "environment";
  public static final String ENV_NAME = "default";

  /** Prefix of the environment properties in that configuration. */
  public static final String ENV_PREFIX = "caldazo.env.";

  /** The environment properties, read once. */
  private static Properties environment = null;

  private URLConfigurationAdapter() {}

  /**
   * @return the URL of the configuration root, ending with a slash
   */
  public static URL getRoot() throws MalformedURLException, IOException {
    String root = System.getProperty(ROOT_PROPERTY);
    if (root == null || root.trim().length() == 0) {
      throw new IOException("System property " + ROOT_PROPERTY + " isn't set");
    }
    root = root.trim();
    URL url;
    if (root.indexOf(":/") > 1) {
      url = new URL(root);
    } else {
      url = new File(root).getAbsoluteFile().toURI().toURL();
    }
    String s = url.toExternalForm();
    // The trailing slash makes new URL(root, "db/") resolve under the root. Without it,
    // "file:/conf" would resolve to "file:/db/" instead of "file:/conf/db/".
    if (!s.endsWith("/")) {
      url = new URL(s + "/");
    }
    return url;
  }

  /**
   * @return the URL of the directory of the type, ending with a slash
   */
  public static URL getTypeURL(String type) throws MalformedURLException, IOException {
    // A null, blank or slash-only type is the root itself.
    String path = trimSlashes(type);
    if (path.length() == 0) {
      return getRoot();
    }
    return new URL(getRoot(), path + "/");
  }

  /**
   * @return the URL of the file of the configuration name of the type
   */
  public static URL getPropertiesURL(String type, String name) throws MalformedURLException, IOException {
    // A null name, or one of only slashes, has no file.
    if (name == null || trimSlashes(name).length() == 0) {
      throw new MalformedURLException("No configuration name given for type " + type);
    }
    // For example, root file:/conf/, type "/db/" and name "main" give
    // file:/conf/db/main.properties.
    return new URL(getTypeURL(type), trimSlashes(name) + FILE_EXT);
  }

  /**
   * @return a stream on the URL
   */
  public static InputStream getStream(URL url) throws IOException {
    // File URLs are opened through File, which takes the path decoded from the URI.
    if ("file".equals(url.getProtocol())) {
      return new FileInputStream(toFile(url));
    }
    return url.openStream();
  }

  /**
   * List the configuration names of a type: the names of its files, without the extension.
   * A type without a directory has no configuration.
   */
  public static List<String> listNames(String type) throws MalformedURLException, IOException {
    URL url = getTypeURL(type);
    // Only a file root can be listed; other protocols throw.
    if (!"file".equals(url.getProtocol())) {
      throw new IOException("Can't list the configurations under " + url);
    }
    File dir = toFile(url);
    List<String> names = new ArrayList<String>();
    // A type without a directory yields an empty list rather than an error.
    if (!dir.exists()) {
      return names;
    }
    File[] files = dir.listFiles();
    // listFiles gives null when the path is not a directory or can't be read.
    if (files == null) {
      throw new IOException("Can't list the configuration directory " + dir);
    }
    for (int i = 0; i < files.length; i++) {
      String fileName = files[i].getName();
      if (files[i].isFile() && fileName.endsWith(FILE_EXT)) {
        names.add(fileName.substring(0, fileName.length() - FILE_EXT.length()));
      }
    }
    // Sorted, so the order does not depend on the file system.
    Collections.sort(names);
    return names;
  }

  /**
   * Get an environment property: the system property of that name, else the property
   * caldazo.env.&lt;key&gt; of the configuration environment/default, else the environment
   * variable of that name.
   *
   * @return the value, null if none is set
   */
  public static String getEnvProperty(String key) {
    if (key == null) {
      return null;
    }
    // The system property wins, then the environment configuration, then the environment variable.
    String value = System.getProperty(key);
    if (value == null) {
      value = getEnvironment().getProperty(ENV_PREFIX + key);
    }
    if (value == null) {
      value = System.getenv(key);
    }
    return value;
  }

  /**
   * The environment configuration is read as it is, without substitution, since the
   * substitution itself reads it.
   */
  private static synchronized Properties getEnvironment() {
    // Read once: later changes to the file are not seen. The lock keeps the first load from
    // running twice.
    if (environment == null) {
      Properties props = new Properties();
      InputStream in = null;
      try {
        in = getStream(getPropertiesURL(ENV_TYPE, ENV_NAME));
        props.load(in);
      } catch (IOException e) {
        // no environment configuration: only system properties and variables are used
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException e) {
          }
        }
      }
      // A missing or unreadable file still caches an empty set, so it is never tried again.
      environment = props;
    }
    return environment;
  }

  private static File toFile(URL url) throws IOException {
    try {
      // File(URI) rejects URIs with an authority, query or fragment. Both failures come out as
      // MalformedURLException, an IOException.
      return new File(url.toURI());
    } catch (URISyntaxException e) {
      throw new MalformedURLException(e.getMessage());
    } catch (IllegalArgumentException e) {
      throw new MalformedURLException(e.getMessage());
    }
  }

  private static String trimSlashes(String path) {
    if (path == null) {
      return "";
    }
    path = path.trim();
    // For example, " /db/x/ " becomes "db/x".
    while (path.startsWith("/")) {
      path = path.substring(1);
    }
    while (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
    return path;
  }
}
