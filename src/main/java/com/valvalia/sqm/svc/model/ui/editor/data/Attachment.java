/*
 * Immutable bundle of an icon, a name, a value text and a tool tip shown with a node; each field
 * is set once in the constructor, and none is checked for null.
 */
package com.valvalia.sqm.svc.model.ui.editor.data;

import javax.swing.ImageIcon;

/**
 * A value shown with a node: icon, name, value text and tool tip.
 */
public class Attachment {

    private final ImageIcon icon;
    private final String name;
    private final String value;
    private final String toolTip;

    public Attachment(ImageIcon icon, String name, String value, String toolTip) {
        this.icon = icon;
        this.name = name;
        this.value = value;
        this.toolTip = toolTip;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getToolTip() {
        return toolTip;
    }
}
