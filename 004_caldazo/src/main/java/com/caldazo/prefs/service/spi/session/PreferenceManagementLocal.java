package com.caldazo.prefs.service.spi.session;

public interface PreferenceManagementLocal {
}
