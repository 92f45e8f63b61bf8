package com.caldazo.gui.layout;

public class CTVerticalFlowLayout extends java.awt.FlowLayout {
}
