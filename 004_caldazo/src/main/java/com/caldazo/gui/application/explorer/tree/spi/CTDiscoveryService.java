package com.caldazo.gui.application.explorer.tree.spi;

public interface CTDiscoveryService {
}
