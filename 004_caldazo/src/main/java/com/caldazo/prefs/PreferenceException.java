package com.caldazo.prefs;

public class PreferenceException extends java.lang.Exception {
}
