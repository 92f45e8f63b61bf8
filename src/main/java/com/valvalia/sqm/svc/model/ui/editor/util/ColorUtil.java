/*
 * Static helper that copies a colour's red, green and blue with a new alpha.
 */
package com.valvalia.sqm.svc.model.ui.editor.util;

import java.awt.Color;

public final class ColorUtil {

    private ColorUtil() {
    }

    /** The colour with that alpha (0 to 255). */
    public static Color getAlphaColor(Color color, int alpha) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }
}
