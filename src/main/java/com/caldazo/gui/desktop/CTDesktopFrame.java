package com.caldazo.gui.desktop;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.control.CTToolBar;
import com.caldazo.gui.desktop.addin.CTAddIn;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.dialog.CTAboutBox;
import com.caldazo.gui.form.CTFrame;
import com.caldazo.gui.help.CTDefaultHelpManagerFactory;
import com.caldazo.gui.util.CTBrandingHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The desktop: a frame holding the windows of the applications (MDI). Its menu bar and tool bar
 * offer the applications of the loaded categories; while an application window is active they
 * also show that application's menus and tool bars.
 */
public class CTDesktopFrame extends CTFrame {

  /** The bundle of the desktop's own menus. */
  public static final String DESKTOP_BUNDLE = "gui/desktop/CTDesktop";

  private final JDesktopPane desktopPane = new JDesktopPane();
  private final JPanel toolBarArea = new JPanel(new BorderLayout());
  /**
   * Loaded applications in the order added; menu entries and launcher buttons follow this order.
   */
  private final List applications = new ArrayList();
  private final List addIns = new ArrayList();
  private final CTDesktopMenuBar desktopMenuBar;
  private final CTDesktopToolBar desktopToolBar;

  public CTDesktopFrame() {
    super(CTBrandingHelper.getProductName());
    desktopPane.setBackground(new Color(58, 110, 165));
    desktopPane.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(toolBarArea, BorderLayout.NORTH);
    getContentPane().add(desktopPane, BorderLayout.CENTER);
    // The bars must exist before rebuildBars at the end of the constructor fills them.
    desktopMenuBar = new CTDesktopMenuBar();
    desktopToolBar = new CTDesktopToolBar();
    setSize(new Dimension(1024, 768));
    // the Desktop menu (Exit) shows even when no application loads
    rebuildBars();
  }

  /**
   * Adds a loaded application: it gets an entry in the application menu and a launcher button.
   */
  void addApplication(CTUIApplication application) {
    applications.add(application);
    rebuildBars();
  }

  /**
   * Adds a loaded add-in: its actions go in the add-in menu and the tool bar.
   */
  void addAddIn(CTAddIn addIn) {
    addIns.add(addIn);
    rebuildBars();
  }

  /**
   * Rebuilds the desktop's own bars after each application or add-in is added. If an application
   * window is active its bars stay in view; otherwise the desktop bars are shown.
   */
  private void rebuildBars() {
    desktopMenuBar.removeAll();
    fillDesktopMenus(desktopMenuBar);
    desktopToolBar.setLauncherBar(createLauncherBar());
    JInternalFrame selected = desktopPane.getSelectedFrame();
    if (selected instanceof CTApplicationFrame)
      showApplicationBars((CTApplicationFrame) selected);
    else
      showBars(desktopMenuBar, desktopToolBar);
  }

  /**
   * @return the pane holding the windows
   */
  public JDesktopPane getDesktopPane() {
    return desktopPane;
  }

  /**
   * Creates the main window of an application; add it with {@link #addApplicationFrame}.
   */
  public CTApplicationFrame buildApplicationFrame(CTUIApplication application) {
    return new CTApplicationFrame(this, application);
  }

  /**
   * Adds an application window to the desktop.
   */
  public void addApplicationFrame(CTApplicationFrame frame) {
    addApplicationFrame(frame, JLayeredPane.DEFAULT_LAYER);
  }

  /**
   * Adds a window to the desktop in the given layer.
   */
  public void addApplicationFrame(CTApplicationFrame frame, Integer layer) {
    // A frame already on the pane is not added again, so it keeps its layer.
    if (frame.getParent() != desktopPane)
      desktopPane.add(frame, layer);
  }

  /**
   * Creates a menu bar for an application window: the desktop menus, to which the application
   * adds its own.
   */
  public CTDesktopMenuBar createDesktopMenuBar() {
    // Each application window gets new menus, since a Swing component has only one parent and
    // sharing the desktop's menus would move them out of its bar.
    CTDesktopMenuBar bar = new CTDesktopMenuBar();
    fillDesktopMenus(bar);
    return bar;
  }

  /**
   * Creates a tool bar for an application window: the launcher bar, to which the application
   * adds its own.
   */
  public CTDesktopToolBar createDesktopToolBar() {
    CTDesktopToolBar bar = new CTDesktopToolBar();
    bar.setLauncherBar(createLauncherBar());
    return bar;
  }

  /**
   * Shows the menu bar and tool bar of an application window.
   */
  public void showApplicationBars(CTApplicationFrame frame) {
    showBars(frame.getDesktopMenuBar(), frame.getDesktopToolBar());
  }

  /**
   * Called when an application window closes: the desktop bars come back if no other window
   * is active.
   */
  public void applicationFrameClosed(CTApplicationFrame frame) {
    JInternalFrame selected = desktopPane.getSelectedFrame();
    // The closing frame may still be the selected one here; in both cases the desktop bars come
    // back.
    if (selected == null || selected == frame)
      showBars(desktopMenuBar, desktopToolBar);
  }

  private void showBars(CTDesktopMenuBar menu, CTDesktopToolBar tools) {
    // Only swapped when it differs, so showing the current bar again does not reinstall it.
    if (getJMenuBar() != menu)
      setJMenuBar(menu);
    // The area holds one tool bar at a time.
    toolBarArea.removeAll();
    toolBarArea.add(tools, BorderLayout.CENTER);
    toolBarArea.revalidate();
    // The menu bar lives in the root pane, not the content pane, so the root pane is laid out
    // again too.
    getRootPane().revalidate();
    repaint();
  }

  /**
   * Built anew on each call, because a button can sit in one bar only. Applications without an
   * open action get no button; add-ins are asked with a null context, and a null array adds
   * nothing.
   */
  private JToolBar createLauncherBar() {
    CTToolBar bar = new CTToolBar();
    for (Iterator it = applications.iterator(); it.hasNext();) {
      CTUIApplication app = (CTUIApplication) it.next();
      Action open = app.getAction(CTUIApplication.ACTION_OPEN_PRIMARY_WINDOW);
      if (open == null)
        continue;
      CTButton b = new CTButton(open);
      // The large icon is preferred; the small one is the fallback.
      b.setIcon(app.getLargeIcon() != null ? app.getLargeIcon() : app.getSmallIcon());
      b.setToolTipText(app.getDescription());
      b.setVerticalTextPosition(CTButton.BOTTOM);
      b.setHorizontalTextPosition(CTButton.CENTER);
      b.activateRollover();
      bar.add(b);
    }
    for (Iterator it = addIns.iterator(); it.hasNext();) {
      Action[] actions = ((CTAddIn) it.next()).getToolbarActions(null);
      for (int i = 0; actions != null && i < actions.length; i++) {
        CTButton b = new CTButton(actions[i]);
        b.activateRollover();
        bar.add(b);
      }
    }
    return bar;
  }

  /**
   * Menus in order: Desktop (one entry per application, add-in actions, Exit), Window, Help.
   */
  private void fillDesktopMenus(CTDesktopMenuBar bar) {
    CTDesktopMenu desktop = new CTDesktopMenu(CTDesktopMenu.DESKTOP_MENU);
    desktop.loadResources(DESKTOP_BUNDLE, "desktop");
    for (Iterator it = applications.iterator(); it.hasNext();) {
      CTUIApplication app = (CTUIApplication) it.next();
      Action open = app.getAction(CTUIApplication.ACTION_OPEN_PRIMARY_WINDOW);
      if (open != null) {
        CTMenuItem item = new CTMenuItem(open);
        item.setText(app.getName());
        item.setIcon(app.getSmallIcon());
        desktop.add(item);
      }
    }
    // The separator before add-in entries appears only when add-ins are loaded.
    if (!addIns.isEmpty()) {
      desktop.addSeparator();
      for (Iterator it = addIns.iterator(); it.hasNext();) {
        Action[] actions = ((CTAddIn) it.next()).getMenuActions(null);
        for (int i = 0; actions != null && i < actions.length; i++)
          desktop.add(new CTMenuItem(actions[i]));
      }
    }
    desktop.addSeparator();
    CTMenuItem exit = new CTMenuItem();
    exit.loadResources(DESKTOP_BUNDLE, "exit");
    exit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Exit goes through the toolkit, so the same close path runs as for the window's close
        // button.
        CTDesktopToolkit.getDesktopToolkit().exit();
      }
    });
    desktop.add(exit);
    bar.add(desktop);

    final CTDesktopMenu window = new CTDesktopMenu(CTDesktopMenu.DESKTOP_MENU);
    window.loadResources(DESKTOP_BUNDLE, "window");
    // Filled each time it opens, so it lists the windows open at that moment.
    window.addMenuListener(new MenuListener() {
      public void menuSelected(MenuEvent e) {
        fillWindowMenu(window);
      }
      public void menuDeselected(MenuEvent e) {
      }
      public void menuCanceled(MenuEvent e) {
      }
    });
    bar.add(window);

    CTDesktopMenu help = new CTDesktopMenu(CTDesktopMenu.DESKTOP_MENU);
    help.loadResources(DESKTOP_BUNDLE, "help");
    CTMenuItem about = new CTMenuItem();
    about.loadResources(DESKTOP_BUNDLE, "about");
    about.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new CTAboutBox(CTDesktopFrame.this, true).setVisible(true);
      }
    });
    // Contents is offered only if a help manager exists when the menus are built; About always
    // comes last.
    if (CTDefaultHelpManagerFactory.getManager() != null) {
      CTMenuItem contents = new CTMenuItem();
      contents.loadResources(DESKTOP_BUNDLE, "contents");
      contents.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          CTDefaultHelpManagerFactory.getManager().showHelp(null);
        }
      });
      help.add(contents);
    }
    help.add(about);
    bar.add(help);
  }

  /**
   * Fills the window menu: cascade, then one entry per open window.
   */
  private void fillWindowMenu(JMenu menu) {
    menu.removeAll();
    CTMenuItem cascade = new CTMenuItem();
    cascade.loadResources(DESKTOP_BUNDLE, "cascade");
    cascade.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JInternalFrame[] frames = desktopPane.getAllFrames();
        int x = 0;
        // Walks the array backwards and brings each frame to the front, so the first frame in the
        // array ends on top. Offsets step by 24: 0,0 then 24,24 then 48,48.
        for (int i = frames.length - 1; i >= 0; i--) {
          // Hidden and iconified frames are left where they are.
          if (!frames[i].isVisible() || frames[i].isIcon())
            continue;
          try {
            // A maximised frame is restored first; if that is vetoed it is still moved.
            frames[i].setMaximum(false);
          }
          catch (PropertyVetoException ex) {
            // left maximised
          }
          frames[i].setLocation(x, x);
          x += 24;
          frames[i].toFront();
        }
      }
    });
    menu.add(cascade);
    JInternalFrame[] frames = desktopPane.getAllFrames();
    // The separator appears only when there are windows to list.
    if (frames.length > 0)
      menu.addSeparator();
    for (int i = 0; i < frames.length; i++) {
      final JInternalFrame f = frames[i];
      // Iconified frames are listed too; only frames that are hidden and not iconified are
      // skipped.
      if (!f.isVisible() && !f.isIcon())
        continue;
      JMenuItem item = new JMenuItem(f.getTitle(), f.getFrameIcon());
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            // De-iconify before selecting so the frame comes back into view.
            if (f.isIcon())
              f.setIcon(false);
            f.toFront();
            f.setSelected(true);
          }
          catch (PropertyVetoException ex) {
            // selection refused
          }
        }
      });
      menu.add(item);
    }
  }
}
