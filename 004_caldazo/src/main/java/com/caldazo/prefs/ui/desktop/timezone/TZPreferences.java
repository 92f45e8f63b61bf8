package com.caldazo.prefs.ui.desktop.timezone;

public class TZPreferences {
}
