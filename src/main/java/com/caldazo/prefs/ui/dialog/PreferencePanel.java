package com.caldazo.prefs.ui.dialog;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.prefs.service.spi.transfer.Preference;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tab of a {@link PreferenceDialog}. Controls report their changes to the panel (it listens to
 * actions, items and changes), which marks itself modified and tells the dialog.
 */
public abstract class PreferencePanel extends CTPanel implements ActionListener, ItemListener, ChangeListener {

  /**
   * Set by any control event or by setModified; only setModified clears it.
   */
  private boolean modified = false;
  private PreferenceDialog dialog = null;

  public PreferencePanel() {
    super();
  }

  /** @return the tab title */
  public abstract String getLocalName();

  /** @return the preference to save */
  public abstract Preference getPreferences();

  /** Shows the values of a preference. */
  public abstract void setPreferences(Preference preference);

  /** Restores the default values. */
  public abstract void reset();

  /**
   * Checks the values and keeps them; adds a message to the list for each wrong one.
   *
   * @return whether the values are right
   */
  public abstract boolean validate(List messages);

  /**
   * Package private, for the dialog to register itself. Until it does, changes mark only the
   * panel.
   */
  void setDialog(PreferenceDialog dialog) {
    this.dialog = dialog;
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * Marks the panel modified and enables the dialog's apply button.
   */
  public void preferencesModified() {
    modified = true;
    if (dialog != null)
      dialog.preferencesModified();
  }

  /**
   * Every event counts as a change, whatever it carries; the event is not read.
   */
  public void actionPerformed(ActionEvent e) {
    preferencesModified();
  }

  public void itemStateChanged(ItemEvent e) {
    preferencesModified();
  }

  public void stateChanged(ChangeEvent e) {
    preferencesModified();
  }
}
