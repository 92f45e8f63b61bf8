package com.caldazo.gui.dialog;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A dialog showing an information or an error message, optionally with the details of an
 * exception or a list of lines.
 */
public class CTMessageDialog extends CTDialog {

  private final CTLabel iconLabel = new CTLabel();
  private final JTextArea messageArea = new JTextArea();
  private final JTextArea detailArea = new JTextArea();
  private final CTScrollPane detailPane = new CTScrollPane(detailArea);
  private final CTButton detailButton = new CTButton();

  /**
   * A message dialog owned by the desktop frame.
   */
  public CTMessageDialog(boolean modal) {
    super(modal);
    build();
  }

  public CTMessageDialog(Frame owner, boolean modal) {
    super(owner, modal);
    build();
  }

  public CTMessageDialog(Dialog owner, boolean modal) {
    super(owner, modal);
    build();
  }

  /**
   * Creates a message dialog owned by the window of a component.
   *
   * @param c any component, may be null (the desktop frame owns the dialog then)
   * @param modal whether the dialog is modal
   */
  public static CTMessageDialog createInstance(Component c, boolean modal) {
    // The owner is taken from the component's window, so the dialog stays above that window.
    Window w = windowOf(c);
    // A Dialog owner is needed when the caller is itself a dialog; with a Frame owner the message
    // could fall behind that dialog.
    if (w instanceof Dialog)
      return new CTMessageDialog((Dialog) w, modal);
    // A window that is neither a Dialog nor a Frame, or no window at all, gives a null Frame
    // owner.
    return new CTMessageDialog((Frame) (w instanceof Frame ? w : null), modal);
  }

  private void build() {

    // The message area behaves like a label: read only, transparent, in the label font, and
    // wrapped at word boundaries.
    messageArea.setEditable(false);
    messageArea.setOpaque(false);
    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);
    messageArea.setFont(UIManager.getFont("Label.font"));
    // Forty columns fix the preferred width, so pack() wraps a long message into more lines
    // instead of widening the dialog.
    messageArea.setColumns(40);
    detailArea.setEditable(false);
    detailArea.setRows(10);
    // The details stay hidden until the details button is pressed.
    detailPane.setVisible(false);

    CTPanel center = new CTPanel(new BorderLayout(10, 10));
    center.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    iconLabel.setVerticalAlignment(CTLabel.TOP);
    center.add(iconLabel, BorderLayout.WEST);
    center.add(messageArea, BorderLayout.CENTER);
    center.add(detailPane, BorderLayout.SOUTH);
    getContentPane().add(center, BorderLayout.CENTER);

    CTButton ok = CTButtonHelper.createButton("ok");
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeDialog();
      }
    });
    CTButtonHelper.loadResources(detailButton, "details");
    detailButton.setVisible(false);
    detailButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // pack() after each toggle lets the dialog grow to show the details and shrink again when
        // they are hidden.
        detailPane.setVisible(!detailPane.isVisible());
        pack();
      }
    });
    CTCommandPanel commands = new CTCommandPanel();
    CTCommandGroupPanel group = new CTCommandGroupPanel();
    group.addItem(detailButton);
    group.addSeparator();
    group.addItem(ok);
    // Index 0 is the details button and index 2 is OK; index 1 is the separator strut. Adding
    // items before these shifts the indexes.
    group.makeSameSize(new int[] {0, 2});
    commands.add(group);
    getContentPane().add(commands, BorderLayout.SOUTH);
    // Enter presses OK.
    getRootPane().setDefaultButton(ok);
  }

  /**
   * Shows an information message.
   */
  public void showMessage(String title, String message) {
    show(title, message, UIManager.getIcon("OptionPane.informationIcon"), null);
  }

  /**
   * Shows an error message.
   */
  public void showErrorMessage(String message) {
    showErrorMessage(null, message);
  }

  public void showErrorMessage(String title, String message) {
    show(title, message, UIManager.getIcon("OptionPane.errorIcon"), null);
  }

  /**
   * Shows an error message with the exception's stack trace as details.
   */
  public void showErrorMessage(String title, String message, Exception e) {
    show(title, message, UIManager.getIcon("OptionPane.errorIcon"), stackTrace(e));
  }

  /**
   * Shows an exception: its message, with its stack trace as details.
   */
  public void showErrorMessage(String title, Exception e) {
    // When the exception has no message, its toString is shown instead. A null exception gives an
    // empty message and no details.
    show(title, e == null ? null : String.valueOf(e.getMessage() == null ? e : e.getMessage()),
        UIManager.getIcon("OptionPane.errorIcon"), stackTrace(e));
  }

  /**
   * Shows an error message with a list of lines (e.g. the failures found) as details.
   */
  public void showErrorMessage(String message, List lines) {
    // Each element is written through its toString, one per line. The final trim drops the last
    // newline. A null list throws.
    StringBuffer sb = new StringBuffer();
    for (Iterator it = lines.iterator(); it.hasNext();)
      sb.append(it.next()).append('\n');
    // When there is a message, a blank line separates it from the lines.
    show(null, message == null ? sb.toString().trim() : message + "\n\n" + sb.toString().trim(),
        UIManager.getIcon("OptionPane.errorIcon"), null);
  }

  /**
   * Shows a list of error lines.
   */
  public void showErrorMessage(List lines) {
    StringBuffer sb = new StringBuffer();
    for (Iterator it = lines.iterator(); it.hasNext();)
      sb.append(it.next()).append('\n');
    show(null, sb.toString().trim(), UIManager.getIcon("OptionPane.errorIcon"), null);
  }

  private static String stackTrace(Throwable e) {
    if (e == null)
      return null;
    StringWriter sw = new StringWriter();
    e.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }

  private void show(String title, String message, Icon icon, String details) {
    // A null title keeps the title and info line already set.
    if (title != null) {
      setTitle(title);
      getLogoPanel().setInfoLabel(title);
    }
    iconLabel.setIcon(icon);
    messageArea.setText(message == null ? "" : message);
    detailArea.setText(details == null ? "" : details);
    // setText leaves the caret at the end of a long trace; moving it to 0 scrolls the details to
    // their first line.
    detailArea.setCaretPosition(0);
    // The details button is shown only when there are details.
    detailButton.setVisible(details != null);
    pack();
    Dimension d = getSize();
    // The dialog is at least 380 pixels wide and keeps the height pack() gave it.
    setSize(Math.max(d.width, 380), d.height);
    center();
    // For a modal dialog this returns only once the dialog is closed.
    setVisible(true);
  }
}
