package com.valvalia.sqm.svc.model.ui.editor.data;

import java.awt.Color;

/**
 * A status count of a node: its kind (the colour it is shown in) and the number of clause
 * elements in it.
 */
public class Status {

    /**
     * AbstractCanvasSDMModel draws a status with a null type in grey.
     */
    private final Color type;
    private final int value;

    public Status(Color type, int value) {
        this.type = type;
        this.value = value;
    }

    public Color getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
