/*
 * Builds the SLA monitor's application frame inside the desktop. It asks the desktop frame to
 * create the frame, fills it with a Container view wired to a new ContainerController and the
 * shared Controller, and then adds an application menu and a toolbar. Menu items and buttons take
 * their labels from the MENU and TOOLBAR resources and their listeners from MonitorAction. Report
 * entries are disabled for users without the 'boreportmanager' role. The title, icon and close
 * behaviour are set last, after the content, menu and toolbar are in place.
 */
package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTMenu;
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
import com.caldazo.gui.form.CTPanel;
import com.caldazo.jaas.RoleHelper;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.panel.Container;
import com.caldazo.sm.gui.monitor.panel.ContainerController;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

/**
 * SLA monitor desktop user interface builder.
 *
 */
public final class MonitorUIBuilder {
  /**
   * Resource base names; the second argument of each loadResources call picks the entry, such as
   * "monitor" or "find".
   */
  private static final String MENU = "gui/monitor/desktop/Menu";
  private static final String TOOLBAR = "gui/monitor/desktop/Toolbar";

  /**
   * Builds the SLA monitor user interface.
   *
   * @param desktopFrame The CTDesktopFrame instance.
   * @param uiApplication The UI application.
   */
  public CTApplicationFrame buildApplication(CTDesktopFrame desktopFrame, CTUIApplication uiApplication) {
    // Both arguments are required; a null for either fails before any frame is built.
    if (desktopFrame == null)
      throw new IllegalArgumentException("desktop frame is null");
    if (uiApplication == null)
      throw new IllegalArgumentException("UI application is null");

    // build the application
    CTApplicationFrame applicationFrame = desktopFrame.buildApplicationFrame(uiApplication);
    // The content and controllers are set up before the menu and toolbar are added to the frame.
    initializeContainer(applicationFrame);

    // add menu to the desktop menu
    CTDesktopMenuBar desktopMenubar = applicationFrame.getDesktopMenuBar();
    addMenuToDesktop(desktopMenubar);

    // add toolbar to the desktop toolbar
    CTDesktopToolBar desktopToolbar = applicationFrame.getDesktopToolBar();
    addToolbarToDesktop(desktopToolbar);

    // set application title and icon
    applicationFrame.setTitle(uiApplication.getName());
    applicationFrame.setFrameIcon(uiApplication.getSmallIcon());

    // set default close operation
    applicationFrame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);

    // The returned frame hides on close: HIDE_ON_CLOSE, set just above, replaces the
    // DISPOSE_ON_CLOSE set earlier in initializeContainer.
    return applicationFrame;
  }

  /**
   * Adds a menu to the desktop application bar.
   *
   * @param desktopMenubar The desktop menubar.
   */
  protected void addMenuToDesktop(CTDesktopMenuBar desktopMenubar) {
    // Marked as an application menu so the desktop menubar treats it as this application's menu.
    CTDesktopMenu menu = new CTDesktopMenu(CTDesktopMenu.APPLICATION_MENU);
    menu.loadResources(MENU, "monitor");

    CTMenuItem preference = new CTMenuItem();
    preference.loadResources(MENU, "preference");

    CTMenu group = new CTMenu();
    group.loadResources(MENU, "group");

    CTMenuItem newGroup = new CTMenuItem();
    newGroup.loadResources(MENU, "new");

    CTMenuItem deleteGroup = new CTMenuItem();
    deleteGroup.loadResources(MENU, "delete");

    CTMenuItem updateGroup = new CTMenuItem();
    updateGroup.loadResources(MENU, "update");

    CTMenuItem find = new CTMenuItem();
    find.loadResources(MENU, "find");

    CTMenuItem report = new CTMenuItem();
    report.loadResources(MENU, "report");

    // The report item keeps its listener below but stays disabled for users lacking the role.
    if (!RoleHelper.getRoleHelper().contains("boreportmanager"))
      report.setEnabled(false);

    // Timezone submenu tied to the application class, offering the server, client and network
    // policies in that order.
    CTTimeZonePoliciesItem tzMenu = new CTTimeZonePoliciesItem(MonitorUIApplication.class,
                                                               new CTTZPolicy[] {CTTZPolicy.SERVER, CTTZPolicy.CLIENT, CTTZPolicy.NETWORK});

    CTMenuItem sla = new CTMenuItem();
    sla.loadResources(MENU, "slamonitor");

    CTMenuItem discover = new CTMenuItem();
    discover.loadResources(MENU, "discovery");

    CTMenuItem serviceView = new CTMenuItem();
    serviceView.loadResources(MENU, "services");

    // add listeners
    MonitorAction action = MonitorAction.getInstance();
    // MonitorAction creates a new listener on every getAction call, so menu items and toolbar
    // buttons for the same command get separate listener objects.
    preference.addActionListener(action.getAction(MonitorAction.PREFERENCE));
    newGroup.addActionListener(action.getAction(MonitorAction.NEW_GROUP));
    updateGroup.addActionListener(action.getAction(MonitorAction.UPDATE_GROUP));
    deleteGroup.addActionListener(action.getAction(MonitorAction.DELETE_GROUP));
    find.addActionListener(action.getAction(MonitorAction.FIND));
    report.addActionListener(action.getAction(MonitorAction.REPORT));
    sla.addActionListener(action.getAction(MonitorAction.LOG));
    discover.addActionListener(action.getAction(MonitorAction.DISCOVERY));
    serviceView.addActionListener(action.getAction(MonitorAction.SERVICE));

    // The order of adds sets the menu layout: discovery, then preferences and the group submenu,
    // then find, report and log, then the timezone submenu, and finally services.
    menu.add(discover);
    menu.addSeparator();
    menu.add(preference);
    menu.add(group);
    // The group submenu lists new, update and delete, in that order, though the constants and
    // variables are declared in a different order.
    group.add(newGroup);
    group.add(updateGroup);
    group.add(deleteGroup);
    menu.addSeparator();
    menu.add(find);
    menu.add(report);
    menu.add(sla);
    menu.addSeparator();
    menu.add(tzMenu);
    menu.addSeparator();
    menu.add(serviceView);
    // Index 0 puts the monitor menu first in the desktop menubar.
    desktopMenubar.add(menu, 0);
  }

  /**
   * Adds a toolbar to the desktop application toolbar.
   *
   * @param desktopToolbar The desktop toolbar.
   */
  protected void addToolbarToDesktop(CTDesktopToolBar desktopToolbar) {
    CTToolBar tool = new CTToolBar();

    CTButton report = new CTButton();
    report.loadResources(TOOLBAR, "report");
    report.setIcon(CTIcon.getIcon("icon.report"));
    // Uses the same role check as the menu's report item, so menu and toolbar agree.
    if (!RoleHelper.getRoleHelper().contains("boreportmanager"))
      report.setEnabled(false);

    CTButton sla = new CTButton();
    sla.loadResources(TOOLBAR, "slamonitor");
    sla.setIcon(CTIcon.getIcon("icon.log"));

    CTButton find = new CTButton();
    find.loadResources(TOOLBAR, "find");
    find.setIcon(CTIcon.getIcon("icon.find"));

    CTButton discover = new CTButton();
    discover.loadResources(TOOLBAR, "discovery");
    discover.setIcon(CTIcon.getIcon("icon.contract"));

    CTButton service= new CTButton();
    service.loadResources(TOOLBAR, "services");
    service.setIcon(CTIcon.getIcon("icon.clauseView"));
    
    MonitorAction action = MonitorAction.getInstance();
    report.addActionListener(action.getAction(MonitorAction.REPORT));
    sla.addActionListener(action.getAction(MonitorAction.LOG));
    find.addActionListener(action.getAction(MonitorAction.FIND));
    discover.addActionListener(action.getAction(MonitorAction.DISCOVERY));
    service.addActionListener(action.getAction(MonitorAction.SERVICE));
    
    // The toolbar offers only discovery, report, log, find and services; preferences and group
    // commands are available from the menu alone.
    tool.add(discover);
    tool.add(report);
    tool.add(sla);
    tool.add(find);
    tool.add(service);
    desktopToolbar.addApplicationToolBar(tool);
  }

  /**
   * initialize the content pane
   */
  protected void initializeContainer(CTApplicationFrame frame) {
    // Later replaced by HIDE_ON_CLOSE in buildApplication, which runs this method before setting
    // its own close operation.
    frame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);

    frame.getContentPane().setLayout(new BorderLayout());
    CTPanel mainPanel = new CTPanel(new BorderLayout());

    Container container = new Container();
    // The shared Controller receives this child controller, and MonitorUIApplication.destroy later
    // reads the configuration to save through it.
    ContainerController ctrl = new ContainerController(container);
    Controller.getCtrl().initialize(frame,ctrl);
    // The child controller is initialised only after the shared Controller has been given the
    // frame and this controller.
    ctrl.initialize();

    mainPanel.add(container,BorderLayout.CENTER);
    // The container sits in the centre of an inner BorderLayout panel, which in turn fills the
    // centre of the frame's content pane.
    frame.getContentPane().add(mainPanel,BorderLayout.CENTER);
  }
}
