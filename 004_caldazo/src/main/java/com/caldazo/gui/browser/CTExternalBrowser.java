package com.caldazo.gui.browser;

public class CTExternalBrowser {
}
