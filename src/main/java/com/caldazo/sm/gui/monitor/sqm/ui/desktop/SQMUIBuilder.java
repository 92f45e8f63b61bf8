/*
 * Assembles the SQM internal frame for the desktop. It builds the application frame from the
 * desktop frame, adds an application menu and a toolbar whose query entries each get a
 * QueryAction, and places a new SQMPanel in the frame's center. It then sets the title, icon and
 * hide-on-close behaviour. initializeContainer hands the frame to SQMHelper before the panel
 * exists, and hands over the panel only after it has been added to the content pane.
 */
package com.caldazo.sm.gui.monitor.sqm.ui.desktop;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.control.CTToolBar;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopMenu;
import com.caldazo.gui.desktop.CTDesktopMenuBar;
import com.caldazo.gui.desktop.CTDesktopToolBar;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.CTTZPolicy;
import com.caldazo.gui.desktop.timezone.control.CTTimeZonePoliciesItem;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.gui.monitor.sqm.ui.SQMHelper;
import com.caldazo.sm.gui.monitor.sqm.ui.panel.SQMPanel;

import java.awt.BorderLayout;

import javax.swing.WindowConstants;

public final class SQMUIBuilder {
  private CTLogger logger = LoggingManager.getLogger(getClass());
  
  public CTApplicationFrame buildApplication(CTDesktopFrame desktopFrame,
                                             CTUIApplication uiApplication)
  {
    // Both arguments are required; the exception message is the string returned by the logger's
    // error call for the given code.
    if (desktopFrame == null) throw new IllegalArgumentException(
                                         logger.error(66));
    
    if (uiApplication == null) throw new IllegalArgumentException(
                                      logger.error(67));
    
    // Build the frame.
    CTApplicationFrame applicationFrame = desktopFrame.buildApplicationFrame(uiApplication);
    
    // Desktop Menubar.
    CTDesktopMenuBar desktopMenubar = applicationFrame.getDesktopMenuBar();
    // Menu and toolbar are added before the panel, so the frame's chrome is complete before
    // SQMHelper starts initialization.
    addMenuToDesktop(desktopMenubar);
    
    // Desktop Toolbar.
    CTDesktopToolBar desktopToolbar = applicationFrame.getDesktopToolBar();
    addToolbarToDesktop(desktopToolbar);
    
    // Container.
    initializeContainer(applicationFrame);
    
    // Frame.
    applicationFrame.setTitle(uiApplication.getName());
    applicationFrame.setFrameIcon(uiApplication.getSmallIcon());
    // Closing only hides the frame instead of disposing it, so SQMUIManager can display the same
    // frame again later.
    applicationFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    
    return applicationFrame;
  }
  
  protected void addMenuToDesktop(CTDesktopMenuBar desktopMenubar) {
    CTDesktopMenu menu = new CTDesktopMenu(CTDesktopMenu.APPLICATION_MENU);
    // Text and other resources come from the "gui/monitor/sqm/sqm" bundle under the given key.
    menu.loadResources("gui/monitor/sqm/sqm", "menu.sqm");
    
    // Query.
    CTMenuItem query = new CTMenuItem();
    query.loadResources("gui/monitor/sqm/sqm", "menu.query");
    // The menu item and the toolbar button each get their own QueryAction instance.
    query.addActionListener(new QueryAction());
    query.setIcon(CTIcon.getIcon("icon.find"));
    menu.add(query);
    
    menu.addSeparator();
    
    // Time Zone.
    CTTimeZonePoliciesItem tzItem = new CTTimeZonePoliciesItem(
                         SQMUIApplication.class, CTTZPolicy.VALUES);
    menu.add(tzItem);
    
    // Index 0 puts the SQM menu first in the desktop menu bar.
    desktopMenubar.add(menu, 0);
  }
  
  protected void addToolbarToDesktop(CTDesktopToolBar desktopToolbar) {
    CTToolBar tool = new CTToolBar();
    
    CTButton query = new CTButton();
    query.loadResources("gui/monitor/sqm/sqm", "toolbar.query");
    query.setIcon(CTIcon.getIcon("icon.find"));
    tool.add(query);
    query.addActionListener(new QueryAction());
    
    desktopToolbar.addApplicationToolBar(tool);
  }
  
  protected void initializeContainer(CTApplicationFrame applicationFrame) {
    SQMHelper.getInstance().initializeParentFrame(applicationFrame);
    
    SQMPanel sqm = new SQMPanel();
    applicationFrame.getContentPane().add(sqm, BorderLayout.CENTER);
    
    // Registering the panel last means InitializeService.initialize runs with SQMHelper already
    // holding both the frame and the panel.
    SQMHelper.getInstance().initializeSQMPanel(sqm);
  }
}
