/*
 * Shows one detail panel at a time inside a frame and lets the user move up to ancestors and down
 * to descendants in a tree of parent and child panels. setPanel swaps the shown panel, records
 * itself as that panel's navigation panel and refreshes the toolbar. The up and down buttons each
 * carry a popup menu that lists ancestors root first or descendants depth first, indented by
 * depth. Button clicks and menu choices all go through setPanel, which also copies the shown
 * panel's title and icon onto its frame.
 */
package com.caldazo.sm.gui.monitor.detail;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.control.CTToolBar;
import com.caldazo.gui.control.toolbar.CTPopupButton;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;

/**
 * Creates the navigation panel to navigate between detailed views.
 * 
 */
public final class DetailNavigationPanel extends CTPanel implements
    ActionListener {

  /**
   * the active panel
   */
  private DetailPanel currentPanel;

  /**
   * Button for navigating down the selected panel.
   */
  private CTButton downButton = null;

  private CTPopupButton downDefaultAndPopup = null;

  /**
   * Popup menu for navigating down the selected panel.
   */
  private JPopupMenu downPopup = null;

  /**
   * Button for navigating up the selected panel.
   */
  private CTButton upButton = null;


  private CTPopupButton upDefaultAndPopup = null;

  /**
   * Popup menu for navigating up the selected panel.
   */
  private JPopupMenu upPopup = null;

  /**
   * Message patterns formatted with a parent or child panel title as argument 0 to make the button
   * tooltips; they are loaded once for all instances.
   */
  private static String upTooltip = DetailBundle.getString("navigation.up.tooltip");
  private static String downTooltip = DetailBundle.getString("navigation.down.tooltip");

  public DetailNavigationPanel(CTApplicationFrame container) {

    super();
    initComponent();

  }

  /**
   * initialize all the UI componenents of the navigation panel
   */
  public void initComponent() {

    // Builds a non-floating toolbar holding the up and down buttons, each paired with its popup
    // menu and separated by a 10-pixel gap, and places it at the top of this panel. The detail
    // panel later goes in the center.
    CTToolBar toolbar = new CTToolBar();
    toolbar.setFloatable(false);

    upButton = new CTButton(DetailBundle.getString("navigation.up.text"));
    upButton.setIcon(CTIcon.getIcon("icon.up"));
    upButton.addActionListener(this);
    upButton.setMargin(new Insets(0,0,0,0));
    downButton = 
      new CTButton(DetailBundle.getString("navigation.down.text"));
    downButton.addActionListener(this);
    downButton.setIcon(CTIcon.getIcon("icon.down"));
    this.setLayout(new BorderLayout());

    // The popups must exist before the popup buttons are built from them; with no current panel
    // yet, they start empty.
    buildupPopup();
    builddownPopup();
    upDefaultAndPopup = new CTPopupButton(upButton, upPopup);
    upDefaultAndPopup.addTo(toolbar);
    
    downDefaultAndPopup = new CTPopupButton(downButton, downPopup);
    upDefaultAndPopup.addTo(toolbar);

    toolbar.addGap(10);

    downDefaultAndPopup.addTo(toolbar);
    toolbar.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    add(toolbar, BorderLayout.PAGE_START);
  }

  /**
   * Put the specified panel in the top of the context panel. There is an
   * action buttons to close the panel.
   * 
   * @param panel
   *          Panel to put in the context panel.
   */
  public void setPanel(DetailPanel panel) {

    // Only one panel is shown at a time, so the previous one is taken out of the center first.
    if (currentPanel != null) {
      this.remove(currentPanel);
    }
    currentPanel = panel;
    // DetailDialogFactory checks this back-reference when a cached navigable panel is requested
    // again, and child panels take it over as their own navigation panel.
    currentPanel.navigationPanel = this;
    this.add(currentPanel, BorderLayout.CENTER);

    // Runs after the swap, so the buttons reflect the new panel's parent and children.
    updateNavigation();

    ((DetailPanel) currentPanel).container.setTitle(currentPanel.getTitle());
    
    ((DetailPanel) currentPanel).container.setFrameIcon(currentPanel.getIcon());
    this.repaint();
  }

  /**
   * Enables the up button only when the current panel has a parent, and the down button only when
   * it has children, rebuilding the matching popup and tooltip each time. With no current panel,
   * both are disabled.
   */
  private void updateNavigation() {

    
    if (currentPanel == null) {
      this.upDefaultAndPopup.setEnabled(false);
      this.downDefaultAndPopup.setEnabled(false);
    } else {
      // Evaluate the up button.
      if (currentPanel.getParentPanel() == null) {
        this.upDefaultAndPopup.setEnabled(false);
        this.upButton.setToolTipText(null);
      } else {
        buildupPopup();
        Object args[] = {currentPanel.parentPanel.getTitle()};
        this.upButton.setToolTipText(MessageFormat.format(this.upTooltip, args));
        this.upDefaultAndPopup.setEnabled(true);
      }
      // Evaluate the down button
      if (currentPanel.getChildPanels().size() == 0) {
        this.downButton.setToolTipText(null);
        this.downDefaultAndPopup.setEnabled(false);
      } else {
        builddownPopup();
        DetailPanel childPanel = this.getChild();
        Object args[] = {childPanel.getTitle()};
        this.downButton.setToolTipText(MessageFormat.format(this.downTooltip, args));
        this.downDefaultAndPopup.setEnabled(true);
      }
    }
  }

  /**
   * Returns the last non-null child in list order, or null when there is none. For children [A,
   * null, B] it returns B, the same panel the down button ends on.
   */
  private DetailPanel getChild() {

    DetailPanel child = null;
    List children = currentPanel.getChildPanels();
    DetailPanel childPanel;
    for (Iterator it = children.iterator(); it.hasNext();) {
      childPanel = (DetailPanel) it.next();
      if (childPanel != null) {
        child = childPanel;
      }
    }
    return child;
  }

  /**
   * implementation of the actionListener interface. Called by the action
   * components defined in this class
   * 
   * @param e
   *          action event.
   */
  public void actionPerformed(ActionEvent e) {

    
    // Handle the up button
    if (e.getSource().equals(upButton)) {
      // The up button moves one level, to the direct parent; deeper ancestors are reached through
      // the popup.
      DetailPanel parentPanel = currentPanel.getParentPanel();
      if (parentPanel != null) {
        this.setPanel(parentPanel);
      }
    }

    // Handle the down button
    if (e.getSource().equals(downButton)) {
      // setPanel is called for each non-null child in turn, so the panel left showing is the last
      // non-null child, the one named in the down tooltip.
      List children = currentPanel.getChildPanels();
      DetailPanel childPanel;
      for (Iterator it = children.iterator(); it.hasNext();) {
        childPanel = (DetailPanel) it.next();
        if (childPanel != null) {
          this.setPanel(childPanel);
        }
      }
    }

  }

  /**
   * Rebuilds the up popup from scratch while reusing the menu object. Ancestors are found by
   * following parent links and inserted at the front, so the root comes first. For C under B under
   * A, the list is [A, B], with A at level 0 and B at level 1.
   */
  private void buildupPopup() {
    if (this.upPopup == null) {
      this.upPopup = new JPopupMenu();
    } else {
      this.upPopup.removeAll();
    }
    if (this.currentPanel != null) {
      ArrayList<DetailPanel> tmp = new ArrayList<DetailPanel>();
      DetailPanel parentPanel = currentPanel.getParentPanel();
      
      while (parentPanel != null) {
        tmp.add(0,parentPanel);
        parentPanel = parentPanel.getParentPanel();
      }
      
      
      int tmpLevel = 0;
      for (Iterator<DetailPanel> iter = tmp.iterator(); iter.hasNext();){
        this.upPopup.add(new PanelNavigationMenuItem(iter.next(), tmpLevel++));
      }

    }
  }

  /**
   * Clears and refills the down popup with every descendant of the current panel, direct children
   * at level 0.
   */
  private void builddownPopup() {

    if (this.downPopup == null) {
      this.downPopup = new JPopupMenu();
    } else {
      this.downPopup.removeAll();
    }
    if (this.currentPanel != null) {
      addChildToMenu(this.downPopup, currentPanel, 0);
    }
  }

  /**
   * Adds each non-null child followed by its own descendants, depth first, one level deeper per
   * generation. For A with children B (which has child D) and C, the order is B at level 0, D at
   * level 1, then C at level 0.
   */
  private void addChildToMenu(JPopupMenu menu, DetailPanel parent, int level) {

    if (parent == null) {
      return;
    }

    List children = parent.getChildPanels();
    DetailPanel childPanel;
    for (Iterator it = children.iterator(); it.hasNext();) {
      childPanel = (DetailPanel) it.next();
      if (childPanel != null) {
        new PanelNavigationMenuItem(childPanel, level);
        menu.add(new PanelNavigationMenuItem(childPanel, level));

        addChildToMenu(menu, childPanel, level + 1);

      }
    }
  }

  /**
   * Menu entry showing a panel's title and icon; choosing it shows that panel in the enclosing
   * navigation panel.
   */
  class PanelNavigationMenuItem extends CTMenuItem implements
      ActionListener {

    private DetailPanel panel = null;

    protected PanelNavigationMenuItem(DetailPanel detailPanel, int level) {

      setText(detailPanel.getTitle());
      setIcon(detailPanel.getIcon());

      panel = detailPanel;
      addActionListener(this);
      // Adds a left inset of 10 pixels per level inside the item's existing border; level 2 gives
      // 20 pixels.
      this.setBorder(BorderFactory.createCompoundBorder(this.getBorder(), BorderFactory.createEmptyBorder(0,10*level,0,0)));
    }

    public void actionPerformed(ActionEvent event) {

      if (Trace.isDebug3On()) {
        Trace.debug3("Navigating to panel " + this.panel.getKey());
      }

      if (this.panel != null) {
        DetailNavigationPanel.this.setPanel(this.panel);
      }

    }

  }

}
