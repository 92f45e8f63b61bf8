package com.caldazo.gui.application.controller;

public abstract class CTDetailViewController {
}
