package com.caldazo.gui.desktop.timezone;

public class CTTZDisplayPolicy implements java.io.Serializable {
}
