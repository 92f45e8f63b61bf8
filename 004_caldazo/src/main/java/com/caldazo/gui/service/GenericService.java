package com.caldazo.gui.service;

public abstract class GenericService {
}
