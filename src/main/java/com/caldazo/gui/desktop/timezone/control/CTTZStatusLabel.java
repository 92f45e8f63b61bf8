/*
 * Label naming the current time zone display policy of the application found by its class. When
 * that application and its time zone manager exist, the label registers as a listener and updates
 * on each change. Otherwise it shows the default server policy once and never changes.
 */
package com.caldazo.gui.desktop.timezone.control;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.CTTZDisplayPolicy;
import com.caldazo.gui.desktop.timezone.CTTimeZoneListener;
import com.caldazo.gui.util.CTResourceHelper;

/**
 * A status bar label showing the time zone display policy of an application.
 */
public class CTTZStatusLabel extends CTLabel implements CTTimeZoneListener {

  /** The bundle of the policy names. */
  public static final String TZ_BUNDLE = "gui/desktop/timezone/TimeZone";

  /**
   * @param applicationClass the application whose policy is shown
   */
  public CTTZStatusLabel(Class applicationClass) {
    super();
    setIcon(CTIcon.getIcon("icon.clock"));
    CTUIApplication app = CTDesktopToolkit.getDesktopToolkit().getApplicationManager().lookupApplication(applicationClass);
    if (app != null && app.getTimeZoneManager() != null) {
      app.getTimeZoneManager().addTimeZoneListener(this);
      show(app.getTimeZoneManager().getCurrentPolicy());
    }
    else
      show(new CTTZDisplayPolicy());
  }

  public void displayPolicyChanged(boolean abbrevOffset, CTTZDisplayPolicy displayPolicy) {
    show(displayPolicy);
  }

  private void show(CTTZDisplayPolicy policy) {
    // The text comes from the bundle key "policy." plus the policy name, e.g. "policy.client" for
    // the client policy; a missing entry falls back to the bare name.
    String text = CTResourceHelper.loadString(TZ_BUNDLE, "policy." + policy.getPolicy().getName());
    setText(text == null ? policy.getPolicy().getName() : text);
  }
}
