package com.caldazo.gui.service.status;

public class ServiceStatusProvider {
}
