/*
 * Builds a dialog with one tab per PreferencePanel and a row of OK, Apply, Reset and Cancel
 * buttons. A tab reports a change through preferencesModified, which enables Apply. OK and Apply
 * run save, which validates every panel and shows the collected messages if any fails; otherwise
 * savePreferences stores each panel's preference through the PreferenceService and clears its
 * modified flag. OK closes only after a successful save, Reset acts on the selected tab alone, and
 * Cancel closes without saving.
 */
package com.caldazo.prefs.ui.dialog;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTTabbedPane;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.ui.PreferenceUIBundle;
import com.caldazo.prefs.ui.service.PreferenceService;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A dialog of preference tabs ({@link PreferencePanel}) with OK, Apply, Reset and Cancel.
 * Saving checks every tab, then saves each tab's preference through the
 * {@link PreferenceService}.
 */
public class PreferenceDialog extends CTDialog {

  /** The tabs. */
  protected CTTabbedPane tabbedPane = new CTTabbedPane();

  /**
   * Panels in the order they were added; save validates and stores them in this order.
   */
  private final List panels = new ArrayList();
  /**
   * Kept as a field because preferencesModified and save switch it on and off after construction.
   */
  private final CTButton apply = CTButtonHelper.createButton("apply");

  public PreferenceDialog(Frame owner, boolean modal) {
    super(owner, modal);
    setTitle(PreferenceUIBundle.getLocalUIBundle().loadString("preference.dialog.title"));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tabbedPane, BorderLayout.CENTER);
    CTButton ok = CTButtonHelper.createButton("ok");
    CTButton reset = CTButtonHelper.createButton("reset");
    CTButton cancel = CTButtonHelper.createButton("cancel");
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (save())
          closeDialog();
      }
    });
    apply.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
      }
    });
    reset.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Null when there is no tab, in which case nothing is reset.
        PreferencePanel p = (PreferencePanel) tabbedPane.getSelectedComponent();
        if (p != null)
          p.reset();
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeDialog();
      }
    });
    // Apply stays off until some tab reports a change.
    apply.setEnabled(false);
    CTCommandPanel commands = new CTCommandPanel();
    CTCommandGroupPanel group = new CTCommandGroupPanel();
    group.addItem(ok);
    group.addSeparator();
    group.addItem(apply);
    group.addSeparator();
    group.addItem(reset);
    group.addSeparator();
    group.addItem(cancel);
    // Indices 0, 2, 4 and 6 are the four buttons; the odd positions are the separators between
    // them.
    group.makeSameSize(new int[] {0, 2, 4, 6});
    commands.add(group);
    getContentPane().add(commands, BorderLayout.SOUTH);
  }

  /**
   * Adds a tab.
   */
  public void addPreferencePanel(PreferencePanel panel) {
    panels.add(panel);
    // The panel needs its dialog before any control event, so that its changes can enable Apply.
    panel.setDialog(this);
    tabbedPane.addTab(panel.getLocalName(), panel);
  }

  /**
   * Called by a tab whose values changed.
   */
  void preferencesModified() {
    apply.setEnabled(true);
  }

  private boolean save() {
    List messages = new ArrayList();
    boolean valid = true;
    for (Iterator it = panels.iterator(); it.hasNext();)
      valid &= ((PreferencePanel) it.next()).validate(messages);
    if (!valid) {
      CTMessageDialog.createInstance(this, true).showErrorMessage(getTitle(), messages);
      return false;
    }
    savePreferences();
    // Apply goes off again only after a successful save.
    apply.setEnabled(false);
    return true;
  }

  /**
   * Saves the preference of each modified tab. Subclasses refresh what the preferences drive
   * after calling this.
   */
  protected void savePreferences() {
    PreferenceService service = (PreferenceService) ServiceManager.getServiceManager().lookupService(PreferenceService.class);
    for (Iterator it = panels.iterator(); it.hasNext();) {
      PreferencePanel p = (PreferencePanel) it.next();
      Preference pref = p.getPreferences();
      // Every panel is visited, modified or not. A null preference or a missing service skips the
      // save, yet the panel is still marked unmodified.
      if (pref != null && service != null)
        service.savePreference(pref);
      p.setModified(false);
    }
  }
}
