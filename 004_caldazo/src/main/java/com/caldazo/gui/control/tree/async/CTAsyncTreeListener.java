package com.caldazo.gui.control.tree.async;

public interface CTAsyncTreeListener {
}
