package com.caldazo.gui.dialog.async;

public abstract class AbstractAsyncShortTask extends com.caldazo.gui.dialog.async.AbstractAsyncTask {
}
