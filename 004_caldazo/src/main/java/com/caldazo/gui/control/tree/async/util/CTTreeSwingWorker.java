package com.caldazo.gui.control.tree.async.util;

public abstract class CTTreeSwingWorker extends com.caldazo.gui.util.CTSwingWorker {
}
