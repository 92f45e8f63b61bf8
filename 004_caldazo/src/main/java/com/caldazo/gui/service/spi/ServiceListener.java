package com.caldazo.gui.service.spi;

public interface ServiceListener extends java.util.EventListener {
}
