package com.caldazo.gui.desktop.timezone;

public class CTTZPolicy implements java.io.Serializable {
}
