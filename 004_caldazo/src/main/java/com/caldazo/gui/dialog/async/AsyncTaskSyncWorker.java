package com.caldazo.gui.dialog.async;

public class AsyncTaskSyncWorker {
}
