package com.caldazo.prefs.service.spi.transfer;

public interface PreferenceContext extends java.io.Serializable {
}
