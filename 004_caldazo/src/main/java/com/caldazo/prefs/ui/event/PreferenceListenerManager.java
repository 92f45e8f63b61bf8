package com.caldazo.prefs.ui.event;

public class PreferenceListenerManager {
}
