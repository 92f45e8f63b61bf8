package com.valvalia.sqm.svc.model.ui.wizard.panel;

import javax.swing.ImageIcon;

/**
 * Checks of the images chosen for service models and elements.
 */
public final class ImageEditor {

    /** The largest side, in pixels, of an image of size class 1 (node images). */
    public static final int NODE_IMAGE_SIZE = 64;

    private ImageEditor() {
    }

    /** Whether the image loaded and fits the size class (1: node images; 2: backgrounds, twice as large per step). */
    public static boolean checkSize(ImageIcon icon, int sizeClass) {
        // The limit doubles with each size class: class 1 gives 64, class 2 gives 128, class 3
        // gives 256.
        int max = NODE_IMAGE_SIZE << (sizeClass - 1);
        // An image that failed to load reports a width of -1, so width > 0 rejects it.
        return icon != null && icon.getIconWidth() > 0 && icon.getIconWidth() <= max && icon.getIconHeight() <= max;
    }
}
