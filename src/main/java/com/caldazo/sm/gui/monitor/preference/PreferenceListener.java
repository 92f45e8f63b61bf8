package com.caldazo.sm.gui.monitor.preference;

/**
 * Observer for the preference manager.
 */
public interface PreferenceListener
{
    /**
     * Warn the observer that preferences changed.
     */
    public void preferenceChanged();
}
