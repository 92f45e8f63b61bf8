package com.caldazo.gui.plaf.basic;

public class CTTreeTableUI extends javax.swing.plaf.basic.BasicTableUI {
}
