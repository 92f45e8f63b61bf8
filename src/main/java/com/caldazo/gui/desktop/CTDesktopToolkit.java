package com.caldazo.gui.desktop;

import com.caldazo.gui.desktop.addin.CTAddIn;
import com.caldazo.gui.desktop.application.CTApplicationManager;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.report.CTReportLaunchManager;
import com.caldazo.gui.desktop.timezone.CTTimeZoneManager;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTResourceHelper;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.gui.util.CTWindowHelper;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.ui.desktop.timezone.TZPreferences;
import com.caldazo.prefs.ui.event.PreferenceListenerManager;
import com.caldazo.prefs.ui.service.PreferenceService;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The desktop: loads the applications and add-ins listed in category files and shows them in
 * the desktop frame.
 * <p>
 * A category file is a properties bundle on the classpath (e.g.
 * <code>resources/gui/monitor/desktop/Monitoring.properties</code>, named without
 * ".properties"):
 * <pre>
 * category=Monitoring
 * application.1=com.example.FirstApplication
 * application.2=com.example.SecondApplication
 * addin.1=com.example.SomeAddIn
 * addin.1.args=arguments handed to its init
 * </pre>
 * Entries are numbered from 1 without gaps. An application whose constructor fails (e.g. the user
 * lacks its role) or whose <code>init</code> returns false is left out.
 */
public final class CTDesktopToolkit {

  private static final CTLogger log = LoggingManager.getLogger(CTDesktopToolkit.class);

  /**
   * Created on first request by getDesktopToolkit.
   */
  private static CTDesktopToolkit instance = null;

  private CTDesktopFrame desktopFrame = null;
  private final CTApplicationManager applicationManager = new CTApplicationManager();
  private final CTReportLaunchManager reportLaunchManager = new CTReportLaunchManager();
  private final List addIns = new ArrayList();

  private CTDesktopToolkit() {
  }

  /**
   * @return the desktop toolkit
   */
  public static synchronized CTDesktopToolkit getDesktopToolkit() {
    if (instance == null)
      instance = new CTDesktopToolkit();
    return instance;
  }

  /**
   * Creates the desktop frame, loads the applications and add-ins of the category files and
   * shows the desktop.
   *
   * @param categoryFiles the category files, e.g. "resources/gui/monitor/desktop/Monitoring"
   */
  public synchronized void initDesktopToolkit(String[] categoryFiles) {
    // The frame exists before any category loads, since applications and add-ins receive it in
    // init.
    CTDesktopFrame frame = getDesktopFrame();
    for (int i = 0; i < categoryFiles.length; i++)
      loadCategory(frame, categoryFiles[i]);
    // Run after all categories load, so listeners registered during application init receive the
    // saved preference.
    restoreTimeZonePolicies();
    showMDIContainer();
  }

  private void loadCategory(CTDesktopFrame frame, String file) {
    CTUILocalResource category;
    try {
      // A missing category file is logged and skipped; the other files still load.
      category = new CTUILocalResource(file);
    }
    catch (MissingResourceException e) {
      log.warn("category file not found: " + file);
      return;
    }
    // Null when the file has no category key, and passed on as null.
    String name = category.loadString("category");
    // Reading stops at the first missing number: with application.1 and application.3 only the
    // first is loaded.
    for (int n = 1; category.loadString("application." + n) != null; n++) {
      String className = category.loadString("application." + n).trim();
      try {
        // The class needs a no-argument constructor that can be called and must implement
        // CTUIApplication; any failure lands in the catch below.
        CTUIApplication app = (CTUIApplication) CTResourceHelper.forName(className).getDeclaredConstructor().newInstance();
        // Registered with the manager and the frame only when init returns true.
        if (app.init(frame, file, name)) {
          applicationManager.addApplication(app);
          frame.addApplication(app);
        }
        else
          log.warn("application not initialised: " + className);
      }
      catch (Throwable t) {
        // e.g. the user lacks the application's role: it is left out
        log.warn("application " + className + " not loaded: " + (t.getCause() != null ? t.getCause() : t));
      }
    }
    for (int n = 1; category.loadString("addin." + n) != null; n++) {
      String className = category.loadString("addin." + n).trim();
      try {
        CTAddIn addIn = (CTAddIn) CTResourceHelper.forName(className).getDeclaredConstructor().newInstance();
        // args is null when the file has no addin.n.args entry. An add-in whose init returns false
        // is dropped without a log entry.
        if (addIn.init(frame, category.loadString("addin." + n + ".args"), name)) {
          addIns.add(addIn);
          frame.addAddIn(addIn);
        }
      }
      catch (Throwable t) {
        // The cause is logged when present, since reflection wraps exceptions thrown by the
        // constructor.
        log.warn("add-in " + className + " not loaded: " + (t.getCause() != null ? t.getCause() : t));
      }
    }
  }

  /**
   * Hands the saved time zone preference to its listeners (the applications), so that each
   * application shows dates as the user last chose.
   */
  private void restoreTimeZonePolicies() {
    // Without a preference service or a saved value nothing is fired.
    PreferenceService service = (PreferenceService) ServiceManager.getServiceManager().lookupService(PreferenceService.class);
    Preference saved = service == null ? null : service.lookupPreference(TZPreferences.getTimeZonePreferenceContext());
    if (saved != null)
      PreferenceListenerManager.getInstance().firePreferenceChanged(this, saved);
  }

  /**
   * @return the desktop frame (created on first call)
   */
  public synchronized CTDesktopFrame getDesktopFrame() {
    if (desktopFrame == null) {
      desktopFrame = new CTDesktopFrame();
      // Closing disposes the frame, then windowClosed runs release; the program ends only if the
      // close operation is later set to EXIT_ON_CLOSE.
      desktopFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      desktopFrame.addWindowListener(new WindowAdapter() {
        public void windowClosed(WindowEvent e) {
          release();
        }
      });
    }
    return desktopFrame;
  }

  /**
   * Shows the desktop frame in the middle of the screen.
   */
  public void showMDIContainer() {
    CTDesktopFrame frame = getDesktopFrame();
    // Centred only when first shown, so later calls do not move a window the user placed.
    if (!frame.isVisible()) {
      CTWindowHelper.centerOnScreen(frame);
      frame.setVisible(true);
    }
    frame.toFront();
  }

  /**
   * @return the loaded applications
   */
  public CTApplicationManager getApplicationManager() {
    return applicationManager;
  }

  /**
   * @return what launches the reports
   */
  public CTReportLaunchManager getReportLaunchManager() {
    return reportLaunchManager;
  }

  /**
   * @return the time zones of the desktop
   */
  public CTTimeZoneManager getTimeZoneManager() {
    return CTTimeZoneManager.getInstance();
  }

  /**
   * Closes the desktop: the frame's close operation applies (EXIT_ON_CLOSE ends the program).
   */
  public void exit() {
    CTDesktopFrame frame = getDesktopFrame();
    // The same event as the close button, so the default close operation decides what follows.
    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
  }

  /**
   * Applications are destroyed first, then add-ins, then services. A failing add-in is logged and
   * the others are still destroyed.
   */
  private synchronized void release() {
    applicationManager.destroyAll();
    for (Iterator it = addIns.iterator(); it.hasNext();) {
      try {
        ((CTAddIn) it.next()).destroy();
      }
      catch (RuntimeException e) {
        log.warn(e);
      }
    }
    addIns.clear();
    ServiceManager.getServiceManager().closeServices();
    if (desktopFrame != null && desktopFrame.getDefaultCloseOperation() == JFrame.EXIT_ON_CLOSE)
      System.exit(0);
  }
}
