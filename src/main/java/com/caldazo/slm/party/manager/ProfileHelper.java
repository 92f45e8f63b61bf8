package com.caldazo.slm.party.manager;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.util.CTResourceHelper;

/**
 * The icon names (CTIcon) of the party profiles: "icon.customer" followed by the profile where
 * such an icon is listed, else "icon.customer".
 */
public final class ProfileHelper {

  private static final ProfileHelper INSTANCE = new ProfileHelper();

  private ProfileHelper() {
  }

  public static ProfileHelper getInstance() {
    return INSTANCE;
  }

  public String getProfileIcon(String profile) {
    // Example: profile "Gold" gives "icon.customerGold"; a null profile gives plain
    // "icon.customer".
    String name = "icon.customer" + (profile == null ? "" : profile);
    // Falls back when the icon bundle has no such key.
    return CTResourceHelper.loadString(CTIcon.ICON_BUNDLE, name) != null ? name : "icon.customer";
  }
}
