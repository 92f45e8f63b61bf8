package com.caldazo.gui.control.text;

public class CTFlexibleAlphaNumericDocument extends com.caldazo.gui.control.text.CTSizeDocument {
}
