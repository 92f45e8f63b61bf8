package com.caldazo.gui.form;

import com.caldazo.gui.control.CTLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * A panel with a title bar (title, optional icon and tool bar) above its content. A selected
 * panel shows its title bar highlighted.
 */
public class CTTitlePanel extends CTPanel {

  private final CTPanel titleBar = new CTPanel(new BorderLayout());
  private final CTLabel titleLabel = new CTLabel();
  private Component content = null;
  private JToolBar toolBar = null;
  private boolean selected = false;

  public CTTitlePanel(String title) {
    this(title, null, null);
  }

  public CTTitlePanel(Icon icon, String title) {
    this(title, icon, null);
  }

  /**
   * @param title the title
   * @param icon the icon of the title, may be null
   * @param content the content, may be null
   */
  public CTTitlePanel(String title, Icon icon, Component content) {
    super(new BorderLayout());
    titleLabel.setText(title);
    titleLabel.setIcon(icon);
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    titleBar.add(titleLabel, BorderLayout.CENTER);
    // Opaque so that the background set by setSelected is painted.
    titleBar.setOpaque(true);
    add(titleBar, BorderLayout.NORTH);
    setBorder(BorderFactory.createLineBorder(Color.gray));
    // Paints the title bar in the unselected colors from the start.
    setSelected(false);
    if (content != null)
      setContent(content);
  }

  public void setTitle(String title) {
    titleLabel.setText(title);
  }

  public String getTitle() {
    return titleLabel.getText();
  }

  /**
   * Replaces the content below the title bar.
   */
  public void setContent(Component c) {
    // Holds at most one content: the previous one leaves the center before the new one goes in.
    // Null leaves the center empty.
    if (content != null)
      remove(content);
    content = c;
    if (c != null)
      add(c, BorderLayout.CENTER);
    // The component tree changed, possibly while shown, so layout and painting are redone.
    revalidate();
    repaint();
  }

  public Component getContent() {
    return content;
  }

  /**
   * Puts a tool bar on the right of the title bar.
   */
  public void setToolBar(JToolBar bar) {
    if (toolBar != null)
      titleBar.remove(toolBar);
    toolBar = bar;
    if (bar != null) {
      // The bar is made transparent, fixed and borderless, so the title bar's highlight shows
      // through it.
      bar.setOpaque(false);
      bar.setFloatable(false);
      bar.setBorderPainted(false);
      titleBar.add(bar, BorderLayout.EAST);
    }
    titleBar.revalidate();
  }

  /**
   * Highlights the title bar of a selected panel.
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
    // Colors come from the look and feel. The fixed colors below are used only where it defines no
    // such key.
    Color bg = selected ? UIManager.getColor("textHighlight") : UIManager.getColor("control");
    Color fg = selected ? UIManager.getColor("textHighlightText") : UIManager.getColor("Label.foreground");
    titleBar.setBackground(bg == null ? (selected ? new Color(49, 106, 197) : Color.lightGray) : bg);
    titleLabel.setForeground(fg == null ? (selected ? Color.white : Color.black) : fg);
    titleBar.repaint();
  }

  public boolean isSelected() {
    return selected;
  }
}
