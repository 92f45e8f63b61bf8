package com.caldazo.gui.dialog.async;

public interface AsyncTask {
}
