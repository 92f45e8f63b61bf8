package com.caldazo.gui.application.spi;

/**
 * What a detail view is asked to show (each view defines its own).
 */
public interface CTDetailViewInfo {
}
