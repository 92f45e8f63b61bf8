package com.caldazo.gui.control.text;

public class CTSizeDocument extends javax.swing.text.PlainDocument {
}
