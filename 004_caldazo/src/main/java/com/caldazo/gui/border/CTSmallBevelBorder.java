package com.caldazo.gui.border;

public class CTSmallBevelBorder extends javax.swing.border.AbstractBorder {
}
