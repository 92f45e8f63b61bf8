package com.caldazo.gui.plaf.basic;

public class CTTabbedPaneUI extends javax.swing.plaf.basic.BasicTabbedPaneUI {
}
