package com.caldazo.gui.control.tree.async.util;

public class CTTimeoutException extends java.lang.Exception {
}
