package com.caldazo.gui.application.explorer.controller;

public abstract class CTTreeController {
}
