package com.caldazo.gui.control.tree.async.util;

public class CTFutureResult {
}
