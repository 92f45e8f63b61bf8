package com.caldazo.gui.dialog;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.form.CTLogoPanel;
import com.caldazo.gui.util.CTWindowHelper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A dialog of the user interface: the product banner (logo panel) at the top of its content
 * pane, which subclasses may remove. Escape and the window's close button call
 * {@link #closeDialog()}.
 */
public class CTDialog extends JDialog {

  /**
   * Placed at the top of the content pane by init. Subclasses may remove it.
   */
  private final CTLogoPanel logoPanel = new CTLogoPanel();

  /**
   * A modeless dialog without owner.
   */
  public CTDialog() {
    super();
    init();
  }

  /**
   * A dialog owned by the desktop frame.
   */
  public CTDialog(boolean modal) {
    // Owned by the desktop frame of the toolkit.
    this(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), modal);
  }

  public CTDialog(Frame owner, boolean modal) {
    super(owner, modal);
    init();
  }

  public CTDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    init();
  }

  public CTDialog(Dialog owner, boolean modal) {
    super(owner, modal);
    init();
  }

  private void init() {
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(logoPanel, BorderLayout.NORTH);
    // The close button does nothing by itself. The listener routes it through closeDialog, so an
    // override there also governs closing by the window's button.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeDialog();
      }
    });
    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has focus.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ctclose");
    getRootPane().getActionMap().put("ctclose", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        closeDialog();
      }
    });
  }

  /**
   * Hides and disposes the dialog. Subclasses read their result first, then call this.
   */
  public void closeDialog() {
    // Hiding first returns control to a caller blocked on a modal setVisible(true).
    setVisible(false);
    dispose();
  }

  /**
   * Same as {@link #closeDialog()}; for window listeners.
   */
  public void closeDialog(WindowEvent event) {
    closeDialog();
  }

  /**
   * @return the banner at the top of the dialog
   */
  protected CTLogoPanel getLogoPanel() {
    return logoPanel;
  }

  /**
   * Centres the dialog over its owner, or on the screen.
   */
  public void center() {
    CTWindowHelper.centerOnWindow(this, getOwner());
  }

  /**
   * @return the window holding the component, or the desktop frame
   */
  protected static Window windowOf(java.awt.Component c) {
    // A Window is used as it is. Otherwise its window ancestor is used. A null component, or one
    // not yet in a window, falls back to the desktop frame.
    Window w = c == null ? null : (c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c));
    if (w == null)
      w = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
    return w;
  }
}
