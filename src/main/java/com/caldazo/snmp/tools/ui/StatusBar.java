package com.caldazo.snmp.tools.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class StatusBar extends JLabel {


    
	private static final long serialVersionUID = 3738059320635280222L;

	/**
     * Creates a <code>StatusBar</code> with no text and empty icon.
     */
    public StatusBar()
    {
        // A single blank instead of empty text keeps the label at full line height while nothing
        // is shown.
        this(" ", null, SwingConstants.LEFT);
    }

    /**
     * Creates a <code>StatusBar</code>.
     *
     * @param image The image displayed by the status bar.
     */
    public StatusBar(Icon image)
    {
        this(" ", image, SwingConstants.LEFT);
    }

    /**
     * Creates a <code>StatusBar</code>.
     *
     * @param image The image displayed by the status bar.
     * @param horizontalAlignment One of the following constants
     *           defined in <code>SwingConstants</code>: 
     *           <code>RIGHT</code>, <code>LEFT</code>, or <code>CENTER</code>.
     */
    public StatusBar(Icon image, int horizontalAlignment)
    {
        this(" ", image, horizontalAlignment);
    }

    private StatusBar(String text, Icon icon, int horizontalAlignment)
    {
        super(text, icon, horizontalAlignment);
        // Outer 2 px gap, a gray line, then 2 px inner padding around the text.
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(2, 2, 2, 2),
                BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(Color.GRAY),
                        BorderFactory.createEmptyBorder(2, 2, 2, 2))));
    }

    /**
     * Sets the text of this component. A <code>null</code> or empty text is shown as a single blank.
     */
    public void setText(String text)
    {
        // Null or empty text would collapse the label's height, so it is replaced by a blank.
        super.setText((text == null || text.length() == 0) ? " " : text);
    }

}
