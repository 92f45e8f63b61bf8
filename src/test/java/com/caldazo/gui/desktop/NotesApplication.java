/*
 * Builds a minimal desktop application for tests. init keeps the desktop frame and creates the
 * open action, getAction hands that action out only for the primary-window type, and the action
 * builds the window on first use and afterwards only redisplays it. The frame, the notes text and
 * the destroyed flag are package-visible so the test can inspect them.
 */
package com.caldazo.gui.desktop;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.control.CTToolBar;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.CTUIApplicationTZManager;
import com.caldazo.gui.util.CTResourceHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The application of the desktop test: one window with a text of notes, its own "Notes" menu and
 * a tool bar, both adding a note (built the way the audit application builds its frame).
 */
public class NotesApplication implements CTUIApplication {

  private CTDesktopFrame desktop;
  private Action open;
  CTApplicationFrame frame;
  final JTextArea notes = new JTextArea();
  boolean destroyed = false;

  public boolean init(CTDesktopFrame desktopFrame, String propertyFile, String category) {
    desktop = desktopFrame;
    open = new AbstractAction(getName()) {
      public void actionPerformed(ActionEvent e) {
        openWindow();
      }
    };
    return true;
  }

  private void openWindow() {
    if (frame != null) {
      frame.display();
      return;
    }
    frame = desktop.buildApplicationFrame(this);
    Action add = new AbstractAction("Add note") {
      public void actionPerformed(ActionEvent e) {
        // The number comes from the line count before appending: an empty area counts 1 line,
        // giving "note 1"; after "note 1\n" it counts 2, giving "note 2".
        notes.append("note " + (notes.getLineCount()) + "\n");
      }
    };
    CTDesktopMenu menu = new CTDesktopMenu(CTDesktopMenu.APPLICATION_MENU);
    menu.setText("Notes");
    menu.add(new CTMenuItem(add));
    // Index 0 puts this menu ahead of the menus the frame already has, so the test finds Notes
    // first and Window third.
    frame.getDesktopMenuBar().add(menu, 0);
    CTToolBar bar = new CTToolBar();
    bar.add(new CTButton(add));
    frame.getDesktopToolBar().addApplicationToolBar(bar);
    frame.getContentPane().add(new JScrollPane(notes));
    frame.setFrameIcon(getSmallIcon());
    frame.setSize(500, 300);
    // The frame is added to the desktop before it is shown and selected, which makes it the
    // desktop pane's selected frame.
    desktop.addApplicationFrame(frame);
    frame.setVisible(true);
    frame.select();
  }

  public void destroy() {
    // Only records the call, which the test checks after the desktop exits.
    destroyed = true;
  }

  public Action getAction(String type) {
    return ACTION_OPEN_PRIMARY_WINDOW.equals(type) ? open : null;
  }

  public String getName() {
    return "Notes";
  }

  public String getTitle() {
    return "Notes";
  }

  public ImageIcon getSmallIcon() {
    return CTResourceHelper.loadIcon("/resources/gui/icons/new.png");
  }

  public ImageIcon getLargeIcon() {
    return null;
  }

  public String getCategory() {
    return "Testing";
  }

  public String getDescription() {
    return "Notes of the desktop test";
  }

  public char getMnemonic() {
    return 'N';
  }

  public CTUIApplicationTZManager getTimeZoneManager() {
    return new CTUIApplicationTZManager(this);
  }
}
