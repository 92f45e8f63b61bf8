package com.caldazo.gui.plaf.basic;

public class CTSplitpaneUI extends javax.swing.plaf.basic.BasicSplitPaneUI {
}
