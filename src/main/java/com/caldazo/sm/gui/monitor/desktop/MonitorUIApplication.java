/*
 * Desktop application for the SLA monitor, plugged into the desktop through CTUIApplication. The
 * constructor installs the JMS exception listener, rejects users without the 'slamonitor' role,
 * and then sets up the timezone manager and MonitorTool and subscribes to timezone preference
 * changes. init records the category and creates the window action that getAction returns for
 * "ACTION_OPEN_PRIMARY_WINDOW". destroy saves preferences and the container configuration through
 * MonitorContextManager. Name, title, description and mnemonic come from DesktopBundle, and
 * preferenceChanged pushes the chosen timezone display policy into the timezone manager.
 */
package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.gui.CTToolkit;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.CTTZDisplayPolicy;
import com.caldazo.gui.desktop.timezone.CTUIApplicationTZManager;
import com.caldazo.gui.util.CTResourceHelper;
import com.caldazo.jaas.RoleHelper;
import com.caldazo.jms.listener.ExceptionListenerManager;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.ui.desktop.timezone.TZPreferences;
import com.caldazo.prefs.ui.event.PreferenceEvent;
import com.caldazo.prefs.ui.event.PreferenceListener;
import com.caldazo.prefs.ui.event.PreferenceListenerManager;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.ctx.MonitorContextManager;
import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.caldazo.sm.gui.monitor.util.MonitorTool;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.gui.monitor.util.jms.UIExceptionListener;

import java.util.ArrayList;

import javax.jms.ExceptionListener;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * SLA monitor user interface application.
 *
 */
public final class MonitorUIApplication implements CTUIApplication, PreferenceListener {
  //TODO review these 2 constants and change them accordingly
  private static final String SMALL_ICON = "/resources/gui/monitor/icon/smallSLAMonitor.png";
  private static final String LARGE_ICON = "/resources/gui/monitor/icon/largeSLAMonitor.png";

  /**
   * Stays null until init runs, so getAction returns null for every type before then.
   */
  private MonitorWindowAction serviceWindowAction = null;
  private String category = null;
  private final CTUIApplicationTZManager tzManager;

  /**
   * Creates a new UI application.
   */
  public MonitorUIApplication() {

    // Sets the UI exception listener for JMS topic listener connection
    ExceptionListener listener = new UIExceptionListener();
    // Installed before the role check, so the listener remains registered even when construction
    // fails for an unauthorised user.
    ExceptionListenerManager.getInstance().setExceptionListener(listener);

    initialise();

    // the SLA monitor is protected by the role 'slamonitor'
    boolean authorized = RoleHelper.getRoleHelper().contains("slamonitor");
    // Throwing here aborts construction, so an unauthorised user gets no timezone manager, no
    // MonitorTool initialisation and no preference listener.
    if (!authorized)
      throw new RuntimeException("user not authorized for SLA monitor");

    tzManager = new CTUIApplicationTZManager(this);
    MonitorTool.initialize();
    // Makes preferenceChanged run whenever the timezone preference context changes.
    PreferenceListenerManager.getInstance().addPreferenceListener(this,TZPreferences.getTimeZonePreferenceContext());
  }

  /**
   * initialise application. This method can be implemented by sub-classes to
   * perform specific initialisation functions.
   */
  protected void initialise() {
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldazo.gui.desktop.application.CTUIApplication#init(com.caldazo.gui.desktop.CTDesktopFrame,
   *      java.lang.String)
   */
  public boolean init(CTDesktopFrame desktopFrame, String propertyFile, String category) {
    this.category = category;
    serviceWindowAction = new MonitorWindowAction(this);
    // The mnemonic is the first character of the "desktop.monitor.mnemonic" bundle entry, boxed as
    // the Integer the Action key expects.
    serviceWindowAction.putValue(Action.MNEMONIC_KEY, new Integer(getMnemonic()));
    if (Trace.isDebug2On()) {
      Trace.debug2("Successfully initialised the Monitor application");
    }
    // init never reports failure.
    return true;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldazo.gui.desktop.application.CTUIApplication#destroy()
   */
  public void destroy() {
    if (Trace.isDebug2On()) {
      Trace.debug2("Destroying the SLA Monitor application...");
    }

    try{
      // Nothing is saved when no controller exists. Preferences are saved before the configuration
      // inside one try block, so an exception from the preference save is logged and the
      // configuration is then not saved.
      Controller ctr = Controller.getCtrl();
      if(null!=ctr){
        // saves preference
        MonitorContextManager.get().savePreference();
  
        // saves configuration
        ContainerController ctctr = ctr.getChildController();
        // Without a child controller, preferences are still saved but the configuration is not.
        if (ctctr != null) {
          ArrayList config = ctctr.getConfiguration();
          MonitorContextManager.get().saveConfiguration(config);
        }
        else {
          if (Trace.isDebug1On()) {
            Trace.debug1("child controller was null - cannot save configuration");
          }
        }
      }
    }catch(Exception any){
      Trace.error(any);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldazo.gui.desktop.application.CTUIApplication#getAction(java.lang.String)
   */
  public Action getAction(String type) {
    Action action = null;
    // Only the primary-window type yields an action. "ACTION_OPEN_PREFERENCES" and any other value
    // return null.
    if ("ACTION_OPEN_PRIMARY_WINDOW".equals(type))
      action = serviceWindowAction;
    else if ("ACTION_OPEN_PREFERENCES".equals(type)) {
    }
    return action;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldazo.gui.desktop.application.CTUIApplication#getName()
   */
  public String getName() {
    // The same bundle entry serves as name and title; preferenceChanged also uses the name as its
    // preference key.
    return DesktopBundle.getString("desktop.monitor.application");
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldazo.gui.desktop.application.CTUIApplication#getTitle()
   */
  public String getTitle() {
    return DesktopBundle.getString("desktop.monitor.application");
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldazo.gui.desktop.application.CTUIApplication#getSmallIcon()
   */
  public ImageIcon getSmallIcon() {
    return CTResourceHelper.loadIcon(SMALL_ICON);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldazo.gui.desktop.application.CTUIApplication#getLargeIcon()
   */
  public ImageIcon getLargeIcon() {
    ImageIcon icon = CTResourceHelper.loadIcon(LARGE_ICON);
    return icon;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldazo.gui.desktop.application.CTUIApplication#getCategory()
   */
  public String getCategory() {
    return category;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldazo.gui.desktop.application.CTUIApplication#getDescription()
   */
  public String getDescription() {
    return DesktopBundle.getString("desktop.monitor.description");
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldazo.gui.desktop.application.CTUIApplication#getMnemonic()
   */
  public char getMnemonic() {
    return DesktopBundle.getString("desktop.monitor.mnemonic").charAt(0);
  }

  /**
   * main method to test
   * @param arg String[]
   */
  public static void main(String arg[]) {
    // set the Look and Feel
    CTToolkit.setDefaultLookAndFeel();

    // initialise the desktop toolkit
    CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
    // Property file base names handed to the desktop toolkit for this standalone run.
    String applicationPropertyFiles[] = {"resources/gui/monitor/desktop/Monitoring"};
    toolkit.initDesktopToolkit(applicationPropertyFiles);

    // In this standalone run, closing the desktop frame ends the JVM.
    toolkit.getDesktopFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    toolkit.showMDIContainer();
  }

  public CTUIApplicationTZManager getTimeZoneManager()
  {
    return tzManager;
  }

  public void preferenceChanged(PreferenceEvent event)
  {
    Preference pref = event.getPreference();

    CTTZDisplayPolicy displayPolicy = null;
    // Passing this as the fallback acts as a marker that tells a missing entry apart from a stored
    // one. For example, with no entry under the application name, obj is this, and the "Default"
    // policy is used, or a new CTTZDisplayPolicy when that is missing too.
    Object obj = pref.getPreference(getName(),this);
    if (obj == this)
      displayPolicy = (CTTZDisplayPolicy) pref.getPreference("Default",new CTTZDisplayPolicy());
    else
      displayPolicy = (CTTZDisplayPolicy) obj;
    getTimeZoneManager().setCurrentPolicy(displayPolicy);
  }
}
