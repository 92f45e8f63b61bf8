package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.service.status.ServiceStatusProvider;
import com.caldazo.prefs.ui.service.PreferenceService;
import com.caldazo.slm.alarm.active.ui.service.AlarmService;
import com.caldazo.slm.ceb.ui.ClientEventBrokerService;
import com.caldazo.slm.party.ui.service.CachePartyService;
import com.caldazo.slm.party.ui.service.PartyService;
import com.caldazo.slm.sla.slam.ui.service.ServiceEntityService;
import com.caldazo.slm.sla.slam.ui.service.SlaService;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseService;
import com.caldazo.sm.gui.monitor.task.MonitorTaskManager;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;
import com.caldazo.sm.rm.ui.services.RTCacheService;
import com.caldazo.sm.rm.ui.services.TinyLookupService;

import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * SLA Monitor UI manager. Instances of the UI manager are responsible for
 * building the monitor screen. Services are loaded inside each UI manager.
 *
 *
 */
public final class MonitorUIManager extends InternalFrameAdapter {
  private CTApplicationFrame applicationFrame = null;
  private boolean buildInProgress = false;

  /**
   * Returns the application screen.
   *
   * @return The application screen.
   */
  public CTApplicationFrame getApplicationFrame() {
    return applicationFrame;
  }

  /**
   * Moves the application frame to the front
   * if the services are available.
   *
   * @param uiApplication The SLA monitor application.
   */
  public synchronized void moveToFront(CTUIApplication uiApplication) {
    if (uiApplication == null)
      throw new IllegalArgumentException("Invalid UI application");

    CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
    CTDesktopFrame desktopFrame = toolkit.getDesktopFrame();
    //TODO synchronize this very well ...
    boolean built = applicationFrame != null;
    ServiceManager manager = ServiceManager.getServiceManager();
    if ((built && !manager.hasDeactivatedServices())
        || connectToSessions(desktopFrame)) {
      buildApplication(uiApplication);
    }
    else {
      if (Trace.isDebug1On())
        Trace.debug1("Failed to initialize the monitor services");
    }
  }

  /**
   * builds the application, the building is performed inside a new thread
   * after a short delay
   * 
   * @param uiApplication the application
   */
  protected void buildApplication(final CTUIApplication uiApplication) {
    // The flag is set only when the EDT task runs, about one second later, so two calls within
    // that second can both start a build; finishBuildApplication's null check keeps the frame from
    // being created twice.
    if (buildInProgress)
      // prevent another build process
      return;

    Thread t = new Thread(new Runnable() {
      public void run() {
        // wait before building
        try {
          // An interrupted sleep is ignored and the build goes ahead immediately.
          Thread.sleep(1000);
        }
        catch (Exception e) {
        }

        // this thread is not in the EDT thread!
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            try {
              buildInProgress = true;
              finishBuildApplication(uiApplication);
            }
            finally {
              buildInProgress = false;
            }
          }
        });
      }
    });
    t.start();
  }

  /**
   * finishes the application build
   *
   * @param uiApplication in: the application
   */
  protected void finishBuildApplication(CTUIApplication uiApplication) {
    // A null frame means it was never built or was closed; otherwise the existing frame is only
    // brought back into view.
    if (applicationFrame == null) {
      CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
      CTDesktopFrame desktopFrame = toolkit.getDesktopFrame();

      // build the UI of the application
      MonitorUIBuilder builder = new MonitorUIBuilder();
      applicationFrame = builder.buildApplication(desktopFrame,uiApplication);
      applicationFrame.addInternalFrameListener(this);

      // 600 by 400 is the minimum and the size before maximizing, so it also applies if the frame
      // is later restored.
      applicationFrame.setMinimumSize(new Dimension(600,400));
      applicationFrame.setSize(600,400);
      desktopFrame.addApplicationFrame(applicationFrame);
      try {
        // A refused maximize (a veto or an unsupported maximize) is ignored and the frame stays at
        // 600 by 400.
        applicationFrame.setMaximum(true);
      }
      catch (Exception e) {
      }
      applicationFrame.show();

      // Monitoring tasks start only on the first build; internalFrameClosing stops them again.
      MonitorTaskManager.startMonitor();
    }
    else {
      applicationFrame.display();
      applicationFrame.center();
    }
  }

  /**
   * Loads all the services used by the monitor.
   *
   * @param parent The desktop frame.
   * @return True if the services were loaded, false otherwise.
   */
  public boolean connectToSessions(CTDesktopFrame parent) {

    Class[] services = new Class[] {SlaService.class,
                                    KQIModelService.class,
                                    KQICacheService.class,
                                    PartyService.class,
                                    RTCacheService.class,
                                    TinyLookupService.class,
                                    CachePartyService.class,
                                    DiagnoseService.class,
                                    PreferenceService.class,
                                    ClientEventBrokerService.class,
                                    AlarmService.class,
                                    ServiceEntityService.class};

    ServiceStatusProvider provider = new ServiceStatusProvider(parent);
    // Returns false if any of the listed services fails to load, and moveToFront then does not
    // build.
    boolean result = provider.loadServices(services);
    return result;
  }

  /**
   * Method to handle internal frame closing events. 
   *
   * @param event The internal frame event.
   */
  @Override
  public void internalFrameClosing(InternalFrameEvent event) {
    MonitorTaskManager.cleanupMonitor();
    DetailDialogFactory.getInstance().cleanup(event.getInternalFrame());
    // Clearing the frame makes the next moveToFront build a new frame and start the monitor again.
    applicationFrame = null;
  }
}
