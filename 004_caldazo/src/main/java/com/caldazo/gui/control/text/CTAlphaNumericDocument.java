package com.caldazo.gui.control.text;

public class CTAlphaNumericDocument extends com.caldazo.gui.control.text.CTSizeDocument {
}
