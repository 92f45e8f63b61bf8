package com.caldazo.gui.control.toolbar;

public class CTPopupButton extends javax.swing.JPanel {
}
