package com.caldazo.sm.provisioning.ui;

import javax.swing.ImageIcon;

/**
 * Panel shown by the application, with icon, titles and activation callbacks.
 */
public interface ApplicationPanel
{
    public ImageIcon getIcon();
    /**
     * return the long panel title
     */
    public String getTitle();

    public String getShortTitle();
    /**
     * called by system when the panel is selected
     */
    public void activate();

    /**
     * called by system when the panel looses focus;
     * called once after the last call to activate
     */
    public void deactivate();

    public String getVersion();

    /**
     * Panels are copied through clone.
     */
    public Object clone();
}
