package com.caldazo.gui.dialog.async;

public abstract class AbstractAsyncTask implements com.caldazo.gui.dialog.async.AsyncTask {
}
