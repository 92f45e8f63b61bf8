package com.caldazo.prefs.service.spi.transfer;

public interface Preference extends java.io.Serializable {
}
