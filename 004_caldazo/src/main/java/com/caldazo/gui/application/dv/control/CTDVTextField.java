package com.caldazo.gui.application.dv.control;

public class CTDVTextField extends javax.swing.JTextField {
}
