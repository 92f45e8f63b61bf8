/*
 * Menu of radio items, one per policy passed in and in that order, that picks the display policy
 * of the application found by its class. A pick writes a user preference holding the current time
 * zone preference's constituents plus the new policy under the application's name, and saves it
 * through the preference service. With no service, or a save that returns false, the policy is set
 * on the application's manager directly. The menu also listens to that manager, so the checked
 * item follows the current policy whoever changed it.
 */
package com.caldazo.gui.desktop.timezone.control;

import com.caldazo.gui.control.CTMenu;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.CTTZDisplayPolicy;
import com.caldazo.gui.desktop.timezone.CTTZPolicy;
import com.caldazo.gui.desktop.timezone.CTTimeZoneListener;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTResourceHelper;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.transfer.UserPreference;
import com.caldazo.prefs.ui.desktop.timezone.TZPreferences;
import com.caldazo.prefs.ui.service.PreferenceService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

/**
 * A menu choosing the time zone display policy of an application. The choice is saved in the
 * time zone preference (by application name), whose listeners (the application) apply it.
 */
public class CTTimeZonePoliciesItem extends CTMenu implements CTTimeZoneListener {

  private final CTUIApplication application;
  private final CTTZPolicy[] policies;
  private final JRadioButtonMenuItem[] items;

  public CTTimeZonePoliciesItem(Class applicationClass, CTTZPolicy[] policies) {
    super();
    loadResources(CTTZStatusLabel.TZ_BUNDLE, "menu");
    this.application = CTDesktopToolkit.getDesktopToolkit().getApplicationManager().lookupApplication(applicationClass);
    this.policies = policies;
    this.items = new JRadioButtonMenuItem[policies.length];
    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < policies.length; i++) {
      // Copied into a final local so each item's listener calls choose with its own policy rather
      // than the loop's last one.
      final CTTZPolicy policy = policies[i];
      String text = CTResourceHelper.loadString(CTTZStatusLabel.TZ_BUNDLE, "policy." + policy.getName());
      items[i] = new JRadioButtonMenuItem(text == null ? policy.getName() : text);
      items[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          choose(policy);
        }
      });
      group.add(items[i]);
      add(items[i]);
    }
    if (application != null && application.getTimeZoneManager() != null) {
      application.getTimeZoneManager().addTimeZoneListener(this);
      // Checks the item of the current policy straight away; this menu ignores the abbreviation
      // flag passed here.
      displayPolicyChanged(true, application.getTimeZoneManager().getCurrentPolicy());
    }
  }

  private void choose(CTTZPolicy policy) {
    // When the application is not loaded, the items are still shown but choosing one does nothing.
    if (application == null)
      return;
    CTTZDisplayPolicy display = new CTTZDisplayPolicy(policy);
    PreferenceService service = (PreferenceService) ServiceManager.getServiceManager().lookupService(PreferenceService.class);
    Preference pref = service == null ? null : service.lookupPreference(TZPreferences.getTimeZonePreferenceContext());
    UserPreference saved = new UserPreference(TZPreferences.getTimeZonePreferenceContext());
    // Copying the existing constituents keeps the policies of other applications, stored under
    // their own names, when this one is written.
    if (pref != null)
      saved.getConstituents().putAll(pref.getConstituents());
    saved.setPreference(application.getName(), display);
    // saving tells the application (a listener of the time zone preference); without the
    // service the policy is applied directly
    if (service == null || !service.savePreference(saved))
      application.getTimeZoneManager().setCurrentPolicy(display);
  }

  public void displayPolicyChanged(boolean abbrevOffset, CTTZDisplayPolicy displayPolicy) {
    // Comparing by identity works because CTTZPolicy resolves deserialized copies back to its
    // single instances; a policy missing from the array leaves every item unchecked.
    for (int i = 0; i < policies.length; i++)
      items[i].setSelected(policies[i] == displayPolicy.getPolicy());
  }
}
