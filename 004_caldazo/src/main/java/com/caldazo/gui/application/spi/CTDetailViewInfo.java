package com.caldazo.gui.application.spi;

public interface CTDetailViewInfo {
}
