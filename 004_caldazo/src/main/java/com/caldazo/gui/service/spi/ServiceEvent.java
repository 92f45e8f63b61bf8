package com.caldazo.gui.service.spi;

public class ServiceEvent extends java.util.EventObject {
}
