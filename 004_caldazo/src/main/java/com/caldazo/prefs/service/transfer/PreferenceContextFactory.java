package com.caldazo.prefs.service.transfer;

public class PreferenceContextFactory {
}
