package com.caldazo.gui.browser;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Opens pages in the user's browser: the command of the property
 * <code>com.caldazo.gui.browser</code> (the URL is appended) if set, else the desktop's browser.
 */
public final class CTExternalBrowser {

  private static final CTExternalBrowser instance = new CTExternalBrowser();

  private CTExternalBrowser() {
  }

  public static CTExternalBrowser getInstance() {
    return instance;
  }

  /**
   * Opens a page.
   *
   * @throws IOException if no browser can be started
   */
  public void displayURL(URL url) throws IOException {
    String command = System.getProperty("com.caldazo.gui.browser");
    if (command != null && command.trim().length() > 0) {
      // The command is split on whitespace without quoting: "mybrowser -x" with the page runs
      // mybrowser with the arguments -x and the URL.
      String[] parts = (command.trim() + " " + url.toExternalForm()).split("\\s+");
      // Returns once the process starts; the browser shares this program's console.
      new ProcessBuilder(parts).inheritIO().start();
      return;
    }
    if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
      throw new IOException("no browser: set com.caldazo.gui.browser");
    try {
      Desktop.getDesktop().browse(url.toURI());
    }
    catch (URISyntaxException e) {
      // A URL that is not a valid URI is reported as an IOException with the same message.
      throw new IOException(e.getMessage());
    }
  }
}
