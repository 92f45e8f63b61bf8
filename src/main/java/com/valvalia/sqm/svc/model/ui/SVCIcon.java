package com.valvalia.sqm.svc.model.ui;

import com.caldazo.gui.util.CTResourceHelper;

import javax.swing.ImageIcon;

/**
 * The icons of the service model screens, by name (bundle sqm/svc/model/ui/SVCIcon).
 */
public final class SVCIcon {

    public static final String ICON_BUNDLE = "sqm/svc/model/ui/SVCIcon";

    private SVCIcon() {
    }

    public static ImageIcon getIcon(String name) {
        // The bundle entry for the name gives the string that loadIcon loads.
        return CTResourceHelper.loadIcon(CTResourceHelper.loadString(ICON_BUNDLE, name));
    }
}
