package com.caldazo.gui.editor;

public class CTSyntaxTextArea extends javax.swing.JTextPane {
}
