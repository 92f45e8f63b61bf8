/*
 * Opens the SQM application frame on request, or shows it again. moveToFront first loads the KQI
 * model, KQI cache, preference and RT cache services when no frame exists yet or when the service
 * manager reports deactivated services, and stops if that load fails. It then schedules a build
 * that pauses one second on a new thread and finishes on the Swing event thread. The first build
 * creates, sizes, maximizes and shows the frame and registers this object as its listener; later
 * builds redisplay and center the kept frame. When the frame is closing, DetailDialogFactory
 * cleans up for it.
 */
package com.caldazo.sm.gui.monitor.sqm.ui.desktop;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.service.status.ServiceStatusProvider;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.prefs.ui.service.PreferenceService;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;
import com.caldazo.sm.rm.ui.services.RTCacheService;

import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public final class SQMUIManager extends InternalFrameAdapter {
  private CTApplicationFrame applicationFrame = null;
  /**
   * True only while finishBuildApplication runs inside the event-thread task; the finally block
   * resets it even if the build throws.
   */
  private boolean buildInProgress = false;
  
  private CTLogger logger = LoggingManager.getLogger(getClass());
  
  public CTApplicationFrame getApplicationFrame() {
    return applicationFrame;
  }
  
  public synchronized void moveToFront(CTUIApplication uiApplication) {
    if (uiApplication == null) throw new IllegalArgumentException("Invalid UI application");
    
    // Desktop.
    CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
    CTDesktopFrame desktopFrame = toolkit.getDesktopFrame();  
    boolean appFrameExists = (this.applicationFrame != null);
    
    ServiceManager sm = ServiceManager.getServiceManager();
    // A missing frame or any deactivated service forces the services to load again; an existing
    // frame with all services active goes straight to the build.
    if (!appFrameExists || sm.hasDeactivatedServices()) {
      if (!connectToSessions(desktopFrame)) {
        logger.debug4("Failed to initialize the SQM services");
        return;
      }
      logger.debug4("services initialized");
    }
    
    buildApplication(uiApplication);
  }
  
  protected void buildApplication(final CTUIApplication uiApplication) {
    if (this.buildInProgress) return;
    
    Thread t = new Thread(new Runnable() {
      public void run() {
        try {
          // Any exception during the one-second pause, including an interrupt, is swallowed, and
          // the build still goes ahead.
          Thread.sleep(1000);
        } catch (Exception e) {
        }
        
        // Frame creation and display are handed to the Swing event thread.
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
  
  protected void finishBuildApplication(CTUIApplication uiApplication) {
    if (this.applicationFrame == null) {
      
      // Desktop.
      CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
      CTDesktopFrame desktopFrame = toolkit.getDesktopFrame();
      
      // Gui builder.
      SQMUIBuilder builder = new SQMUIBuilder();
      this.applicationFrame = builder.buildApplication(desktopFrame, uiApplication);
      this.applicationFrame.addInternalFrameListener(this);
      
      // 600 by 400 is both the minimum and the initial size, which the frame keeps when it is not
      // maximized.
      this.applicationFrame.setMinimumSize(new Dimension(600, 400));
      this.applicationFrame.setSize(600, 400);
      
      // Add the application frame to the desktop pane.
      desktopFrame.addApplicationFrame(applicationFrame);
      
      // Maximize the frame.
      try {
        // setMaximum can be vetoed; the failure is ignored and the frame is shown at its set size.
        applicationFrame.setMaximum(true);
      }
      catch (Exception e) {
        // Ignore.
      }
      
      applicationFrame.show();
    }
    else {     
      // Show the existing frame.
      this.applicationFrame.display();
      
      // Center the frame.
      this.applicationFrame.center();
    }
  }
  
  public boolean connectToSessions(CTDesktopFrame desktopFrame) {
    
    // Services to be loaded.
    Class[] services = {
      KQIModelService.class,
      KQICacheService.class,
      PreferenceService.class,
      RTCacheService.class
    };
    
    // Load services.
    ServiceStatusProvider provider = new ServiceStatusProvider(desktopFrame);
    // A false result makes moveToFront log the failure and return without building.
    return provider.loadServices(services);
  }
  
  @Override
  public void internalFrameClosing(InternalFrameEvent e) {
    DetailDialogFactory dfactory = DetailDialogFactory.getInstance();
    // Cleanup is keyed by the closing internal frame.
    dfactory.cleanup(e.getInternalFrame());
  }
}
