package com.caldazo.gui.control;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A status line: a message whose colour tells its kind, and extra components on its right.
 */
public class CTStatus extends JPanel {

  /** A failure. */
  public static final int ERROR = 0;
  /** A warning (e.g. an interrupted task). */
  public static final int WARNING = 1;
  /** A plain information. */
  public static final int INFORMATION = 2;

  private final CTLabel message = new CTLabel(" ");
  private final JPanel extras = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));

  public CTStatus() {
    super(new java.awt.BorderLayout());
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
        BorderFactory.createEmptyBorder(1, 4, 1, 4)));
    // Transparent so the status line's background shows behind the extras.
    extras.setOpaque(false);
    add(message, java.awt.BorderLayout.CENTER);
    add(extras, java.awt.BorderLayout.EAST);
  }

  /**
   * Shows a message.
   *
   * @param text the message
   * @param status {@link #ERROR}, {@link #WARNING} or {@link #INFORMATION}
   */
  public void setStatus(String text, int status) {
    // A null or empty text becomes a space so the label keeps its height.
    message.setText(text == null || text.length() == 0 ? " " : text);
    Color c;
    switch (status) {
      case ERROR:
        c = Color.red.darker();
        message.setIcon(CTIcon.getIcon("icon.critical"));
        break;
      case WARNING:
        c = new Color(160, 110, 0);
        message.setIcon(CTIcon.getIcon("icon.warning"));
        break;
      // Any unknown kind is shown as information.
      default:
        // The look and feel colour keeps plain messages like other labels.
        c = UIManager.getColor("Label.foreground");
        message.setIcon(null);
    }
    message.setForeground(c);
  }

  /**
   * Shows an information message.
   */
  public void setText(String text) {
    setStatus(text, INFORMATION);
  }

  /**
   * Shows a message with an icon.
   */
  public void setText(String text, javax.swing.Icon icon) {
    // The icon is set after setStatus, because the information kind clears it.
    setStatus(text, INFORMATION);
    message.setIcon(icon);
  }

  /**
   * Clears the message.
   */
  public void reset() {
    // A null message shows as a blank line with no icon.
    setStatus(null, INFORMATION);
  }

  /**
   * Adds a component on the right of the status line.
   */
  public void addComponent(JComponent c) {
    extras.add(c);
    // Revalidating makes the layout take in the added component.
    revalidate();
  }
}
