package com.valvalia.sqm.svc.model.ui.control;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * A glass pane that, when visible, greys the pane below and takes its mouse input.
 */
public class GlassPane extends JComponent {

    public GlassPane() {
        // An empty listener is enough for Swing to deliver clicks here, not to the components
        // below.
        addMouseListener(new MouseAdapter() {
        });
        setFocusable(true);
    }

    protected void paintComponent(Graphics g) {
        // Alpha 80 of 255 lays about a third of grey over the pane.
        g.setColor(new Color(128, 128, 128, 80));
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
