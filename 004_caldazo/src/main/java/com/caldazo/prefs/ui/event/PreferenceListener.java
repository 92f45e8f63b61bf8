package com.caldazo.prefs.ui.event;

public interface PreferenceListener extends java.util.EventListener {
}
