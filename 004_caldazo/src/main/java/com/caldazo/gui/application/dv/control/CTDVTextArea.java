package com.caldazo.gui.application.dv.control;

public class CTDVTextArea extends javax.swing.JTextArea {
}
