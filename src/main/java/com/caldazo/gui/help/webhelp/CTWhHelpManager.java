package com.caldazo.gui.help.webhelp;

import com.caldazo.gui.browser.CTExternalBrowser;
import com.caldazo.gui.help.CTHelpManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.IOException;
import java.net.URL;

/**
 * Shows web help pages in the browser. The pages are under the URL of the property
 * <code>com.caldazo.gui.help.url</code>: the contents is <code>index.html</code>, a topic
 * <code>&lt;topic&gt;.html</code>.
 */
public class CTWhHelpManager implements CTHelpManager {

  private final CTLogger log = LoggingManager.getLogger(CTWhHelpManager.class);

  public void showHelp(String topic) {
    String base = System.getProperty("com.caldazo.gui.help.url");
    if (base == null) {
      log.warn("no help: com.caldazo.gui.help.url is not set");
      return;
    }
    try {
      // Without the trailing slash, resolving against the base would replace its last path segment
      // instead of adding to it.
      URL url = new URL(new URL(base.endsWith("/") ? base : base + "/"), topic == null ? "index.html" : topic + ".html");
      CTExternalBrowser.getInstance().displayURL(url);
    }
    catch (IOException e) {
      // MalformedURLException is an IOException, so a bad base property is only logged.
      log.warn(e);
    }
  }
}
