package com.caldazo.gui.service;

public class ServiceManager {
}
